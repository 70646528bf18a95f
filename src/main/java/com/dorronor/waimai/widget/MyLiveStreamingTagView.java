/*
 * Builds a tag bubble from an inflated layout holding a description text and a tag image. init,
 * shared by all four constructors, reads the text and its color from styled attributes, adds the
 * inflated layout as a child and starts the image's frame animation. setDescText later replaces
 * the text.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.waimai.R;

/**
 * Description :直播中间视图下方 气泡view
 */
public class MyLiveStreamingTagView extends LinearLayout {
    private TextView mTvDesc;
    private View mView;
    private ImageView mTagImg;


    public MyLiveStreamingTagView(Context context) {
        super(context);
        init(context, null);
    }


    public MyLiveStreamingTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public MyLiveStreamingTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MyLiveStreamingTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mView = LayoutInflater.from(context).inflate(R.layout.live_streaming_tagview, this, false);
        mTvDesc = mView.findViewById(R.id.tv_desc);
        mTagImg = mView.findViewById(R.id.tag_img);
        // Index 0 is read as the text and index 1 as the color, following the order of attributes
        // in the MyLiveStreamingTagView styleable. When no color is set, it falls back to white.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyLiveStreamingTagView);
        String string = typedArray.getString(0);
        int color = typedArray.getColor(1, Color.WHITE);
        mTvDesc.setText(string);
        mTvDesc.setTextColor(color);

        typedArray.recycle();
        addView(mView);

        // The tag image's background must be an AnimationDrawable or null, otherwise this cast
        // throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) mTagImg.getBackground();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    public void setDescText(String desc) {
        mTvDesc.setText(desc);
    }
}
