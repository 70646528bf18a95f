/*
 * Makes a GridView report the height of all its rows, so that an enclosing scroll container does
 * the scrolling instead of the grid.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在 ScrollView / 列表中的 GridView：按全部内容测量高度，不自己滚动
 */
public class GridViewForScrollView extends GridView {

    public GridViewForScrollView(Context context) {
        super(context);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec holds its size in 30 bits, so shifting right by 2 keeps the value within
        // that range while leaving it larger than any real content. AT_MOST then lets GridView
        // measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
