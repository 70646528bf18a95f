/*
 * Shows image URLs from the launching Intent in a swipeable pager, with a "current/total" counter
 * and a button that saves the image on screen. buildIntent packs the list and the start index, and
 * onCreate reads them back and clamps them before wiring the adapter and listeners. mPosition is
 * the state the page listener, the counter and the save button share.
 */
package com.dorronor.waimai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorronor.common.utils.SaveBitmapTarget;
import com.dorronor.common.widget.HackyViewPager;
import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.SamplePagerAdapter;

import java.util.ArrayList;

/**
 * 图片预览：全屏左右滑动查看图片，单击图片关闭，可保存当前图片到相册
 */
public class PicturePreviewActivity extends AppCompatActivity {
    /**
     * Keys shared by buildIntent and onCreate; a change to either string must be made on both
     * sides.
     */
    public static final String IMAGES = "images";
    public static final String POSITION = "position";

    @BindView(R.id.view_pager)
    HackyViewPager viewPager;
    @BindView(R.id.tab_viewpager)
    TextView tabViewpager;
    @BindView(R.id.save)
    TextView save;

    /**
     * Never null once onCreate has run; a missing extra becomes an empty list.
     */
    private ArrayList<String> mImageList;
    /**
     * Zero-based index of the page on screen, kept current by the page listener; it is 0 even when
     * the list is empty, so readers check isEmpty first.
     */
    private int mPosition;

    public static Intent buildIntent(Context context, ArrayList<String> images, int position) {
        Intent intent = new Intent(context, PicturePreviewActivity.class);
        intent.putStringArrayListExtra(IMAGES, images);
        intent.putExtra(POSITION, position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);
        ButterKnife.bind(this);

        mImageList = getIntent().getStringArrayListExtra(IMAGES);
        if (mImageList == null) {
            mImageList = new ArrayList<>();
        }
        mPosition = getIntent().getIntExtra(POSITION, 0);
        // An out-of-range start falls back to the first image: position 5 with 3 images opens page
        // 0 and shows "1/3".
        if (mPosition < 0 || mPosition >= mImageList.size()) {
            mPosition = 0;
        }

        SamplePagerAdapter adapter = new SamplePagerAdapter(this, mImageList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(mPosition);
        showIndicator();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps mPosition in step with swipes so the counter and the save button follow
                // the visible page.
                mPosition = position;
                showIndicator();
            }
        });

        save.setOnClickListener(v -> {
            if (mImageList.isEmpty()) {
                return;
            }
            // Safe index here because the list is non-empty and mPosition is either clamped or a
            // page the pager reported.
            String url = mImageList.get(mPosition);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Decodes the URL as a bitmap and hands it to SaveBitmapTarget.
            Glide.with(PicturePreviewActivity.this).asBitmap().load(url)
                    .into(new SaveBitmapTarget(PicturePreviewActivity.this));
        });
    }

    /**
     * Turns the zero-based index into a one-based label, for example index 2 of 5 images gives
     * "3/5"; an empty list shows no text.
     */
    private void showIndicator() {
        if (mImageList.isEmpty()) {
            tabViewpager.setText("");
        } else {
            tabViewpager.setText((mPosition + 1) + "/" + mImageList.size());
        }
    }
}
