/*
 * Acts as a nested-scroll parent that takes a child's positive-dy scroll for itself until its own
 * offset reaches mInterceptHeight, after which the child scrolls. The constructors register the
 * view as its own scroll-change listener; onScrollChange pins the offset at mInterceptHeight when
 * moving down past it, then fans the event out to listeners added with addOnScrollChangeListener.
 * setInterceptHeight should be called before scrolling: at the default 0, any downward scroll is
 * pinned at the top.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

public class SuperNestedScrollView extends NestedScrollView implements NestedScrollView.OnScrollChangeListener {
    public static final String TAG = SuperNestedScrollView.class.getSimpleName();
    private List<OnScrollChangeListener> scrollChangeListeners = new ArrayList<>();
    private int mInterceptHeight;

    boolean isTop = false;

    public SuperNestedScrollView(@NonNull Context context) {
        super(context);
        // Registering itself takes NestedScrollView's single listener slot; another
        // setOnScrollChangeListener call would replace it and stop both the pinning and the
        // fan-out.
        setOnScrollChangeListener(this);
    }

    public SuperNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnScrollChangeListener(this);
    }

    public SuperNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollChangeListener(this);
    }

    public void addOnScrollChangeListener(OnScrollChangeListener listener) {

        // contains compares with equals, so adding the same listener twice keeps one entry.
        if (!scrollChangeListeners.contains(listener)) {
            scrollChangeListeners.add(listener);
        }
    }

    public void removeOnScrollChangeListener(OnScrollChangeListener listener) {

        scrollChangeListeners.remove(listener);
    }


    public void setInterceptHeight(int height) {
        mInterceptHeight = height;
    }

    /**
     * Returning false without calling super means this view never flings in reaction to a child's
     * fling.
     */
    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return false;
    }


    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        int oldScrollY = getScrollY();
        // Scrolls by the full dy with no cap; scrollDy records how far the view really moved, and
        // that is what the child is told was consumed.
        if (dy > 0 && getScrollY() < mInterceptHeight) {
            scrollBy(0, dy);
            int scrollDy = getScrollY() - oldScrollY;

            consumed[0] = 0;
            consumed[1] = scrollDy;
        }
        Log.e(TAG, "onNestedPreScroll->height:" + mInterceptHeight + ",dy:" + dy);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        int oldScrollY = getScrollY();

        Log.d(TAG, "onNestedPreScroll2: oldScrollY = " + oldScrollY);
        Log.d(TAG, "onNestedPreScroll2: getScrollY() = " + getScrollY() + " mInterceptHeight = " + mInterceptHeight + " dy:" + dy);
        // Example: mInterceptHeight 300, scrollY 250, dy 80 gives v 50, so the view scrolls 50 to
        // reach 300, reports 50 consumed, and the child scrolls the remaining 30. At scrollY 300,
        // v is 0 and nothing is consumed.
        if (dy > 0 && oldScrollY <= mInterceptHeight) {

            // Consume only up to the intercept height
            float v = mInterceptHeight - oldScrollY;
            Log.d(TAG, "onNestedPreScroll2: 计算前的dy = " + dy + " 计算前的差值 = " + v);
            if (dy > v) {
                dy = (int) v;
            }
            Log.d(TAG, "onNestedPreScroll2: 计算后的dy = " + dy + " 计算后的差值 = " + v);
            scrollBy(0, dy);
            int scrollDy = getScrollY() - oldScrollY;
            Log.d(TAG, "onNestedPreScroll2: scrollDy = " + scrollDy);
            consumed[0] = 0;
            Log.d(TAG, "onNestedPreScroll2: 修正的dy = " + dy);
            consumed[1] = scrollDy;
        }

        Log.e(TAG, "onNestedPreScroll2->height:" + mInterceptHeight + ",dy:" + dy + ",scrollY:" + getScrollY());
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Log.d(TAG, "onScrollChange: " + scrollY);
        // Only downward movement is pinned, so scrolling back up from mInterceptHeight is still
        // allowed.
        if (scrollY > oldScrollY && scrollY >= mInterceptHeight) {
            scrollTo(0, mInterceptHeight);
            Log.d(TAG, "onScrollChange: 停止滑动被调用了...");
        }
        if (scrollChangeListeners.isEmpty()) return;
        for (OnScrollChangeListener listener : scrollChangeListeners) {

            listener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
        }

    }
    private View mCateView;
    private View mClTitleTag;
    private View mRvThreeMenu;
    private View mSrlMain;
    private View mRvShops;

    public void setCateView(View clTitleTag, View cateView, View rvThreeMenu, View srlMain, View rvShops) {
        mClTitleTag = clTitleTag;
        mCateView = cateView;
        mRvThreeMenu = rvThreeMenu;
        mSrlMain = srlMain;
        mRvShops = rvShops;
    }
}
