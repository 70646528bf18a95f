/*
 * Shows a swipeable full-screen gallery of the photos passed in the "photos" string list extra,
 * with a title that reads current/total. onCreate binds the views and fills the title. It then
 * hands the list to the inner pager adapter and updates the counter from the pager's scroll
 * callbacks. The adapter builds a zoomable PhotoView for each page on demand, loads it with Glide,
 * and removes it when the pager discards that page. Tapping the back icon finishes the activity.
 */
package com.dorronor.waimai.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.dorronor.common.widget.HackyViewPager;
import com.dorronor.waimai.R;

import java.util.ArrayList;

public class MyPhotoViewPageActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(com.wohou.waimai.R.id.back_iv)
    ImageView titleBack;
    @BindView(com.wohou.waimai.R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.pt_viewpager)
    HackyViewPager ptViewpager;

    private Context context;

    /**
     * Overwritten with the zero-based page position by the scroll listener before it is ever read;
     * the title displays num + 1.
     */
    private int num = 1;
    /**
     * Photo count used as the title's denominator; stays 0 when the extra is missing or empty, and
     * in that case the title is not set here.
     */
    private int size;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo_view_page);
        ButterKnife.bind(this);
        context = this;
        titleBack.setOnClickListener(this);
        String photos = "photos";
        ArrayList<String> filePaths = getIntent().getStringArrayListExtra(photos);
        if (filePaths != null) {
            // Example: three paths give size 3 and the title "1/3".
            if (filePaths.size() > 0 ) {
                size = filePaths.size();
                titleTv.setText("1/" + size);
            }
        }
        SamplePagerAdapter pagerAdapter = new SamplePagerAdapter(this);
        ptViewpager.setAdapter(pagerAdapter);
        // setData runs after setAdapter and calls notifyDataSetChanged, so the pager re-reads
        // getCount; a null list gives zero pages.
        pagerAdapter.setData(filePaths);
        ptViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                num = position;
                titleTv.setText((num + 1) + "/" + size);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.wohou.waimai.R.id.back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    class SamplePagerAdapter extends PagerAdapter {

        private ArrayList<String> sDrawables;

        private final Context context;

        public SamplePagerAdapter(Context context) {
            this.context = context;
        }

        public void setData(ArrayList<String> sDrawables) {
            this.sDrawables = sDrawables;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages, so instantiateItem is never asked for a position
            // before setData supplies photos.
            return sDrawables == null ? 0 : sDrawables.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page gets a new PhotoView, which handles pinch zoom itself; no view is reused
            // between pages.
            PhotoView photoView = new PhotoView(context);
            Glide.with(context).load(sDrawables.get(position)).into(photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // The object is the PhotoView returned by instantiateItem, so it can be removed from
            // the container directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the view itself, matching what instantiateItem returns.
            return view == object;
        }

    }
}
