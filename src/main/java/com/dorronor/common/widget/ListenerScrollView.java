/*
 * A ScrollView that forwards each change of scroll position to a single optional listener, passing
 * only the new and old vertical positions.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把滚动位置的变化通知给监听者的 ScrollView（用于随滚动改变标题栏透明度等）
 */
public class ListenerScrollView extends ScrollView {

    /**
     * Holds one listener at a time: setting another one replaces it, and setting null stops the
     * callbacks.
     */
    private OnScrollListener onScrollListener;

    public ListenerScrollView(Context context) {
        super(context);
    }

    public ListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first, so the view's own scroll handling is done before the listener reacts.
        // The horizontal offsets l and oldl are not passed on.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t, oldt);
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY, int oldScrollY);
    }
}
