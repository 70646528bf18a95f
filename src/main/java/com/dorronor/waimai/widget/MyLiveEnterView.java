/*
 * Wraps an inflated layout holding a text and a tag image in a LinearLayout. Every constructor
 * runs the same init, which inflates the layout, picks the tag image from a styled attribute and
 * adds the result as a child. After construction, callers change only the text.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.waimai.R;

/**
 * Description : 进入直播间 气泡view
 */
public class MyLiveEnterView extends LinearLayout {
    private TextView mTvDesc;
    private View mView;
    private ImageView mTagImg;


    public MyLiveEnterView(Context context) {
        super(context);
        init(context, null);
    }


    public MyLiveEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public MyLiveEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MyLiveEnterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mView = LayoutInflater.from(context).inflate(R.layout.live_enter_view, this, false);
        mTvDesc = mView.findViewById(R.id.tv_desc);
        mTagImg = mView.findViewById(R.id.tag_img);
        // With the one-argument constructor attrs is null, so no XML value is found and the
        // default icon below is used. Index 0 is the first attribute declared in the
        // MyLiveEnterView styleable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyLiveEnterView);
        int img = typedArray.getResourceId(0, R.mipmap.icon_live_enter);
        mTagImg.setImageResource(img);
        typedArray.recycle();
        addView(mView);

    }

    public void setDescText(String desc) {
        mTvDesc.setText(desc);
    }

}
