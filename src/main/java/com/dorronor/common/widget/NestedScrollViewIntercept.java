/*
 * Splits vertical scrolling between this container and a nested scrolling child around the
 * threshold set by setInterceptHeight. Touch interception stops once the scroll reaches the
 * threshold. Below it, upward nested pre-scrolls are taken by this view first.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * 店铺商品页的外层滚动容器：头部（广告、推荐）还没滚出去之前由自己拦截滑动；
 * 滚动距离到达 {@link #setInterceptHeight(int)} 给出的高度（商品区顶到顶部）后不再拦截，交给里面的商品列表滚动，
 * 列表滑到顶后再通过嵌套滚动把头部拉回来。
 */
public class NestedScrollViewIntercept extends NestedScrollView {

    /**
     * Zero, the default, turns off both the interception cutoff and the pre-scroll consumption,
     * which leaves plain NestedScrollView behaviour.
     */
    private int interceptHeight;

    public NestedScrollViewIntercept(Context context) {
        super(context);
    }

    public NestedScrollViewIntercept(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptHeight(int interceptHeight) {
        this.interceptHeight = interceptHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets the child receive the whole gesture once the scroll is at or past
        // the threshold.
        if (interceptHeight > 0 && getScrollY() >= interceptHeight) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // 头部未完全滚出时，商品列表上滑先把外层滚到商品区顶部
        int selfConsumed = 0;
        if (dy > 0 && interceptHeight > 0 && getScrollY() < interceptHeight) {
            // Takes only what is left up to the threshold. With a threshold of 300, scrollY 250
            // and dy 80, this view scrolls 50 and passes the remaining 30 up to its own parent.
            selfConsumed = Math.min(dy, interceptHeight - getScrollY());
            scrollBy(0, selfConsumed);
        }
        // A separate array collects the parent's share, so that both amounts can be added to what
        // the caller's consumed array already holds.
        int[] parentConsumed = new int[2];
        super.onNestedPreScroll(target, dx, dy - selfConsumed, parentConsumed, type);
        consumed[0] += parentConsumed[0];
        consumed[1] += selfConsumed + parentConsumed[1];
    }
}
