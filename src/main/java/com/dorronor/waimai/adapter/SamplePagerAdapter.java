/*
 * Pages through a list of image paths for a preview screen, creating one zoomable PhotoView per
 * page and loading the image into it with Glide. The pager asks for pages with instantiateItem,
 * matches them with isViewFromObject and removes them with destroyItem, so the view itself is the
 * page key. Tapping any page finishes the owning preview activity.
 */
package com.dorronor.waimai.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.PicturePreviewActivity;

import java.util.ArrayList;

public class SamplePagerAdapter extends PagerAdapter {
    private final ArrayList<String> imageList;
    private final PicturePreviewActivity activity;

    public SamplePagerAdapter(PicturePreviewActivity activity, ArrayList<String> imageList) {
        this.activity = activity;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages rather than throwing.
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        PhotoView photoView = new PhotoView(container.getContext());
        // Images fall back to the default banner on error and are sized to full screen width by
        // half screen height, for example 1080×2340 gives 1080×1170.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.home_banner_default)
                .override(Utils.getScreenW(activity), (int) (Utils.getScreenH(activity) * 0.5f));
        // Only paths containing "http:" take this branch; an "https:" URL does not contain that
        // substring and goes to the else branch.
        if (imageList.get(position).contains("http:")) {
            Utils.LoadStrPicture(activity,imageList.get(position),photoView);
            Glide.with(activity).load(imageList.get(position)).apply(options).into(photoView);
        } else {
            Glide.with(activity).load("" + imageList.get(position)).apply(options).into(photoView);
        }
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Tapping an image closes the preview activity.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity comparison is enough to match a
        // page.
        return view == object;
    }

}
