/*
 * FrameLayout that adds one circle-cropped ImageView per url, shifting each by a fixed step so
 * neighbours overlap. Image size and overlap come from XML attributes or default to 20dp and 6dp.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorronor.waimai.R;

import java.util.List;

/**
 * 一排相互叠压的圆形头像（拼团参与者）：最多显示 maxCount 个，后一个压住前一个的一部分
 */
public class MultiImageLayout extends FrameLayout {

    private final int imageSize;
    private final int overlap;

    public MultiImageLayout(Context context) {
        this(context, null);
    }

    public MultiImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Truncated to whole pixels; e.g. density 3 gives 60 px and 18 px.
        int size = (int) (20 * density);
        int cover = (int) (6 * density);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiImageLayout);
            size = a.getDimensionPixelSize(R.styleable.MultiImageLayout_mil_imageSize, size);
            cover = a.getDimensionPixelSize(R.styleable.MultiImageLayout_mil_overlap, cover);
            // Recycled right after reading, since TypedArray instances are pooled.
            a.recycle();
        }
        imageSize = size;
        overlap = cover;
    }

    /**
     * @param urls     头像地址
     * @param maxCount 最多显示几个
     */
    public void setAdapter(List<String> urls, int maxCount) {
        // Views are removed first, so each call replaces the row and a null list leaves it empty.
        removeAllViews();
        if (urls == null) {
            return;
        }
        // A maxCount of zero or below shows nothing.
        int count = Math.min(urls.size(), maxCount);
        RequestOptions options = RequestOptions.circleCropTransform();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(imageSize, imageSize);
            // The step is size minus overlap: with 60 and 18 the margins are 0, 42, 84, and later
            // children draw on top of earlier ones.
            params.leftMargin = i * (imageSize - overlap);
            addView(imageView, params);
            Glide.with(this).load(urls.get(i)).apply(options).into(imageView);
        }
    }
}
