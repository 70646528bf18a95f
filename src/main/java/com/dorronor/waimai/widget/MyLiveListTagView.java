/*
 * Shows a live-list tag in one of three enum states, with exactly one of the living group, the
 * not-started text and the replay text visible at a time. init inflates and adds the layout,
 * starts the tag image's frame animation and applies the current status, which starts as LIVING.
 * setCurrentStatus stores a new status and reapplies the visibility. The description text and its
 * visibility are set separately.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorronor.waimai.R;

public class MyLiveListTagView extends LinearLayout {
    private View mView;
    private TextView mTvDesc;
    private ImageView mTagImg;
    private LinearLayout mLlLiving;
    private TextView mTvWellLive;
    private TextView mTvReplay;
    private TextView mTvTagDesc;

    /**
     * Because the default is LIVING, a freshly built view shows the living group until
     * setCurrentStatus is called.
     */
    private TagStatus currentStatus = TagStatus.LIVING;

    public MyLiveListTagView(Context context) {
        super(context);
        init(context, null);
    }


    public MyLiveListTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public MyLiveListTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MyLiveListTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mView = LayoutInflater.from(context).inflate(R.layout.live_list_tagview, this, false);
        mTvDesc = mView.findViewById(R.id.tv_desc);
        mTagImg = mView.findViewById(R.id.tag_img);
        mLlLiving = mView.findViewById(R.id.ll_living);
        mTvWellLive = mView.findViewById(com.wohou.waimai.R.id.tv_well_live);
        mTvReplay = mView.findViewById(R.id.tv_live_replay);

        mTvTagDesc = mView.findViewById(R.id.tv_tagdesc);

        addView(mView);

        // The tag image's background must be an AnimationDrawable or null; any other drawable
        // makes this cast throw.
        AnimationDrawable animationDrawable = (AnimationDrawable) mTagImg.getBackground();
        if (animationDrawable != null) {
            animationDrawable.start();
        }

        initStatus();
    }

    private void initStatus() {
        // Each case shows one view and hides the other two with GONE, so the hidden views take no
        // space in the layout.
        switch (currentStatus) {
            case LIVING:
                mLlLiving.setVisibility(View.VISIBLE);
                mTvWellLive.setVisibility(View.GONE);
                mTvReplay.setVisibility(View.GONE);

                break;
            case NOSTART:
                mTvWellLive.setVisibility(View.VISIBLE);
                mLlLiving.setVisibility(View.GONE);
                mTvReplay.setVisibility(View.GONE);

                break;
            case REPLAY:
                mTvReplay.setVisibility(View.VISIBLE);

                mTvWellLive.setVisibility(View.GONE);
                mLlLiving.setVisibility(View.GONE);

                break;
        }
    }

    public void setCurrentStatus(TagStatus status) {
        // A null status is ignored, so the previous status and visibility stay unchanged.
        if (status == null)
            return;
        currentStatus = status;
        initStatus();
    }

    public void setDescText(String desc) {
        mTvTagDesc.setText(desc);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setDescTextVisibility(int state) {
        mTvTagDesc.setVisibility(state);
    }

    public enum TagStatus {
        //正在直播
        LIVING,
        //未开始直播
        NOSTART,
        //回放
        REPLAY
    }


}
