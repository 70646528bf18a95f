/*
 * Draws the content description as white, centred text over the image once the image itself is
 * drawn. Text size starts at 11sp, converted to pixels once in the constructor, and each onDraw
 * shrinks it to fit the area the image actually covers. Without an image or a description, only
 * the image is drawn.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 只靠图片示意的按钮（返回、关闭、分享……）：在图片上写出它的 contentDescription，图片是占位图时也看得出它做什么
 */
public class WordImageView extends AppCompatImageView {

    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shown = new RectF();
    private final float wordSize;

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wordSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
        wordPaint.setColor(Color.WHITE);
        wordPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable image = getDrawable();
        CharSequence word = getContentDescription();
        if (image == null || word == null) {
            return;
        }
        // 字写在图片实际画出的范围内，放不下时缩小
        shown.set(image.getBounds());
        // The image matrix maps the drawable's bounds to their scaled position, but ImageView
        // applies padding separately, hence the offset.
        getImageMatrix().mapRect(shown);
        shown.offset(getPaddingLeft(), getPaddingTop());
        wordPaint.setTextSize(Math.min(wordSize, shown.height() * 0.6f));
        float width = wordPaint.measureText(word.toString());
        if (width > shown.width() * 0.9f) {
            // For example, text 100px wide over a 50px-wide image (limit 45px) is scaled to 45% of
            // its size.
            wordPaint.setTextSize(wordPaint.getTextSize() * shown.width() * 0.9f / width);
        }
        Paint.FontMetrics metrics = wordPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs
        // vertically.
        canvas.drawText(word.toString(), shown.centerX(), shown.centerY() - (metrics.ascent + metrics.descent) / 2f,
                wordPaint);
    }
}
