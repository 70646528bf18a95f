/*
 * Pages through a fixed list of ImageViews. Each page's key is the ImageView itself: it is added
 * to the container when shown and removed when the pager destroys it.
 */
package com.dorronor.waimai.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class GuideAdapter extends PagerAdapter {
    private ArrayList<ImageView> mImageViewList;

    public GuideAdapter(ArrayList<ImageView> imageViewList) {
        mImageViewList = imageViewList;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return mImageViewList == null ? 0 : mImageViewList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity match works because instantiateItem returns the view it adds.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mImageViewList.get(position));
         return mImageViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view lets the same ImageView be added again when its page comes back.
        container.removeView((View) object);
    }
}
