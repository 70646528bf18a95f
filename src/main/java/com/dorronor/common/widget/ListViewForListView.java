/*
 * Adds only the two constructors; all measuring and scrolling behaviour is inherited unchanged
 * from ListViewForScrollView.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 嵌在另一个列表（或滚动容器）中的 ListView：按全部条目测量高度
 */
public class ListViewForListView extends ListViewForScrollView {

    public ListViewForListView(Context context) {
        super(context);
    }

    public ListViewForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
