/*
 * Bottom sheet behavior that cannot be hidden, so dragging down stops at the peek height; it is
 * created from layout attributes through this constructor.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * 不可隐藏的底部面板：最低停在 peekHeight，可上拉展开（订单详情页地图上方的内容面板）
 */
public class BottomSheetBehavior2<V extends View> extends BottomSheetBehavior<V> {

    public BottomSheetBehavior2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Set after super so it overrides any hideable value read from the XML attributes.
        setHideable(false);
    }
}
