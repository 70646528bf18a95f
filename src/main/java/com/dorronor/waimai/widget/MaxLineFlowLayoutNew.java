/*
 * Subclass of MaxLineFlowLayout that adds nothing: both constructors only pass their arguments to
 * the parent, so all its behaviour comes from MaxLineFlowLayout.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 店铺页活动标签区用的最多行流式布局，即 {@link MaxLineFlowLayout}（布局与绑定沿用这个名字）
 */
public class MaxLineFlowLayoutNew extends MaxLineFlowLayout {

    public MaxLineFlowLayoutNew(Context context) {
        super(context);
    }

    public MaxLineFlowLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
