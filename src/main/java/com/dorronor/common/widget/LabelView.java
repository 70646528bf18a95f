/*
 * A small rounded TextView label with centered single-line text, whose background color is changed
 * at run time through one GradientDrawable. The defaults for text size, text color and padding
 * apply only when the layout leaves them unset.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 圆角色块标签（如店铺的"品牌"、"新店"标签）：白字，背景色由 {@link #setBgColor(int)} 指定
 */
public class LabelView extends AppCompatTextView {

    /**
     * Kept as a field so that setBgColor can recolor this same drawable without building a new
     * background.
     */
    private final GradientDrawable background = new GradientDrawable();

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        background.setCornerRadius(2 * density);
        background.setColor(Color.RED);
        setBackground(background);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // Checks the raw android-namespace attribute, so a textSize given in the layout wins over
        // the 10sp default. With no attributes at all, the default always applies.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize") == null) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(Color.WHITE);
        }
        // Padding defaults to 4dp at the sides and 1dp at top and bottom, but only when both
        // horizontal paddings are zero. At density 3 this gives 12px and 3px.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            int h = (int) (4 * density);
            int v = (int) density;
            setPadding(h, v, h, v);
        }
    }

    public void setBgColor(@ColorInt int color) {
        background.setColor(color);
        invalidate();
    }
}
