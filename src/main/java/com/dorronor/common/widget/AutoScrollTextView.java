/*
 * Single-line TextView that marquee-scrolls overflowing text without end; it reports itself as
 * always focused, so scrolling does not depend on real focus.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 单行跑马灯文本：不需要获得焦点即自动滚动显示过长的文字
 */
public class AutoScrollTextView extends AppCompatTextView {

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without limit.
        setMarqueeRepeatLimit(-1);
        // Lets text wider than the view lay out on one line, so there is something to scroll.
        setHorizontallyScrolling(true);
    }

    @Override
    public boolean isFocused() {
        // 跑马灯只在获得焦点时滚动，这里始终视为已获得焦点
        return true;
    }
}
