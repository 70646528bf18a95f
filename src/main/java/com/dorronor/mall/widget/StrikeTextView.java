/*
 * TextView that draws its text struck through from construction onward.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带删除线的文字（商品原价）
 */
public class StrikeTextView extends AppCompatTextView {

    public StrikeTextView(Context context) {
        this(context, null);
    }

    public StrikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Flags are ORed onto the existing ones, so current paint flags stay, and anti-aliasing
        // smooths the line.
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
