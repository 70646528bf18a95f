/*
 * Reports its own size to a single registered listener whenever layout changes that size,
 * including the first layout from zero. Each report is also logged.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

/**
 * Description : 用于获取订单详情 头部高度
 */
public class MyOrderDetailHeadLinearLayout extends LinearLayout {
    public MyOrderDetailHeadLinearLayout(Context context) {
        super(context);
    }

    public MyOrderDetailHeadLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyOrderDetailHeadLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyOrderDetailHeadLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    private static final String TAG = "jyw";

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // super runs first, and the listener then receives only the new width and height, not the
        // old ones.
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged: height = " + h);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h);
        }
    }


    private OnSizeChangedListener onSizeChangedListener;

    /**
     * A later call replaces the earlier listener, and passing null stops the callbacks.
     */
    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h);
    }
}
