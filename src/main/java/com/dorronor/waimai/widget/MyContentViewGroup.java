/*
 * Sizes a FrameLayout from its children. Every non-GONE child is measured with its margins against
 * the incoming specs, and then each axis is resolved on its own by its mode. On an EXACTLY axis
 * the view takes the spec's size. On an AT_MOST or UNSPECIFIED axis it takes the largest child
 * size, with no padding added. The first child's measured width and height are kept in fields, and
 * placement is left to FrameLayout.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class MyContentViewGroup extends FrameLayout {
    private static final String TAG = "MyContentViewGroup";
    /**
     * Hold the size chosen by the last measure pass; each pass reassigns both, because every mode
     * falls into one of the two branches per axis.
     */
    private int maxWidth = 0;
    private int maxHeight = 0;

    public MyContentViewGroup(Context context) {
        super(context);
    }

    public MyContentViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyContentViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float firstTextWidth = 0;
    private float firstTextHeight = 0;

    /**
     * Children are placed by FrameLayout's gravity rules within the size chosen in onMeasure.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Children are measured first so that the branches below read current measured sizes.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }

        if (widthMode == MeasureSpec.EXACTLY) {
            maxWidth = widthSize;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (i == 0) {
                    firstTextWidth = child.getMeasuredWidth();
                    Log.d(TAG, "onMeasure: firstTextWidth==" + firstTextWidth);
                }
            }
        } else if (widthMode == MeasureSpec.AT_MOST
                || widthMode == MeasureSpec.UNSPECIFIED) {
            // Reset before taking a running maximum. For example, children 120, 200 and 80 pixels
            // wide give maxWidth 200 and firstTextWidth 120, because at index 0 the running
            // maximum still equals the first child's width.
            maxWidth = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                maxWidth = child.getMeasuredWidth() > maxWidth ? child.getMeasuredWidth() : maxWidth;
                if (i == 0) {
                    firstTextWidth = maxWidth;
                    Log.d(TAG, "onMeasure: firstTextWidth==" + firstTextWidth);
                }
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            maxHeight = heightSize;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (i == 0) {
                    firstTextHeight = child.getMeasuredHeight();
                    Log.d(TAG, "onMeasure: firstTextHeight==" + firstTextHeight);
                }
            }
        } else if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            maxHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                maxHeight = child.getMeasuredHeight() > maxHeight ? child.getMeasuredHeight() : maxHeight;
                if (i == 0) {
                    firstTextHeight = child.getMeasuredHeight();
                    Log.d(TAG, "onMeasure: firstTextHeight==" + firstTextHeight);
                }
            }
        }


        // This must be called before onMeasure returns, and super.onMeasure is never called here,
        // so these two values are the view's only measured size.
        setMeasuredDimension(maxWidth, maxHeight);
    }
}
