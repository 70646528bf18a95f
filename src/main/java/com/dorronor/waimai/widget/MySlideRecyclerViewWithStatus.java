/*
 * Order list based on LRecyclerView that plugs in the same SlideMenuHelper as MySlideRecyclerView.
 * In both touch callbacks, the helper runs first and LRecyclerView's own handling runs only when
 * the helper does not consume the event. hideSlideDeleteView closes the open item at once, without
 * animation.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * 带下拉刷新/加载更多（LRecyclerView）的订单列表，条目可左滑露出右侧菜单（删除订单），见 {@link MySlideRecyclerView}
 */
public class MySlideRecyclerViewWithStatus extends LRecyclerView {

    private final MySlideRecyclerView.SlideMenuHelper slideHelper;

    public MySlideRecyclerViewWithStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
        slideHelper = new MySlideRecyclerView.SlideMenuHelper(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return slideHelper.onInterceptTouchEvent(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return slideHelper.onTouchEvent(e) || super.onTouchEvent(e);
    }

    /**
     * 收起已展开的条目（删除订单请求返回后调用）
     */
    public void hideSlideDeleteView() {
        slideHelper.closeOpened(false);
    }
}
