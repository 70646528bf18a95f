/*
 * A ViewPager that catches IllegalArgumentException thrown from its own touch handling and reports
 * that event as neither intercepted nor consumed.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 放可缩放图片的 ViewPager：多指缩放时 ViewPager 可能抛出 "pointerIndex out of range"，这里忽略该异常
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event to the child, such as a zooming image, instead of
            // letting the exception escape touch dispatch.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Applies the same guard to the pager's own drag handling: the failing event is
            // reported as unhandled.
            return false;
        }
    }
}
