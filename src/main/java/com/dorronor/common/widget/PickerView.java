/*
 * Draws a vertical run of strings around a selected index and lets the user drag through them.
 * Dragging builds up a pixel offset. Each time the offset passes half a row, the index steps and
 * the offset is rebased, except at the first and last item. On release, an animator eases the
 * offset back to zero and the listener is told the selected text. onDraw reads selected and offset
 * on every frame. Text sizes come from the view height in onSizeChanged, so nothing is drawn
 * before the first layout.
 */
package com.dorronor.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择一项文字，选中项居中、字号最大，离中间越远字越小越淡；松手后对齐到最近的一项并回调
 */
public class PickerView extends View {

    /** 选中项与相邻项的字号比 */
    private static final float SCALE = 0.6f;
    /** 行高与选中字号的比例 */
    private static final float LINE_SPACING = 1.6f;

    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A valid index into data whenever data is non-empty, and 0 when it is empty; setData,
     * setSelected and the drag loops all keep it in range.
     */
    private int selected;
    private float maxTextSize;
    private float minTextSize;
    private float lastY;
    /** 拖动产生的偏移，正数表示内容向下移 */
    private float offset;
    private ValueAnimator settleAnimator;
    private OnSelectListener onSelectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#333333"));
    }

    public void setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // Keeps the previous index where it still fits: selected 7 with a new list of 5 items
        // becomes 4.
        selected = data.isEmpty() ? 0 : Math.min(selected, data.size() - 1);
        offset = 0;
        invalidate();
    }

    public void setSelected(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public String getSelectedText() {
        return data.isEmpty() ? null : data.get(selected);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 一屏约显示 5 行
        maxTextSize = h / 5f / LINE_SPACING;
        minTextSize = maxTextSize * SCALE;
    }

    private float lineHeight() {
        return maxTextSize * LINE_SPACING;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty() || maxTextSize <= 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float line = lineHeight();
        // Counts the rows needed from the center to an edge, plus one so that partly visible rows
        // are drawn. A 400px view with 80px rows gives 3 rows on each side.
        int visible = (int) (getHeight() / line / 2) + 1;
        for (int i = -visible; i <= visible; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + i * line + offset;
            // Scales each row by its distance from the center relative to half the height. In a
            // 400px view, a row 80px from the center has fraction 0.6, so its size is
            // 30+20*0.6=42px and its alpha is 185.
            float distance = Math.abs(y - centerY) / (getHeight() / 2f);
            float fraction = Math.max(0f, 1f - distance);
            paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * fraction);
            paint.setAlpha((int) (80 + 175 * fraction));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifts the baseline by half of ascent plus descent, so the glyphs are vertically
            // centered on y.
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(data.get(index), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running settle, so that its updates do not overwrite the offset the new
                // drag starts from.
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }
                lastY = event.getY();
                // Keeps scrolling parents from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float line = lineHeight();
                // 拖过半行就切换选中项
                while (offset > line / 2 && selected > 0) {
                    // Each step moves the index and removes a full row from the offset, so the
                    // text stays under the finger. With 80px rows, an offset of 50 becomes index
                    // minus one with offset -30. At either end the loop stops and the offset keeps
                    // growing.
                    selected--;
                    offset -= line;
                }
                while (offset < -line / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += line;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void settle() {
        // Animates from the current offset to zero over 150ms. The selection was already fixed
        // during the drag, so the callback fires at once, not when the animation ends.
        settleAnimator = ValueAnimator.ofFloat(offset, 0f);
        settleAnimator.setDuration(150);
        settleAnimator.addUpdateListener(animation -> {
            offset = (float) animation.getAnimatedValue();
            invalidate();
        });
        settleAnimator.start();
        if (onSelectListener != null) {
            onSelectListener.onSelect(data.get(selected));
        }
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }
}
