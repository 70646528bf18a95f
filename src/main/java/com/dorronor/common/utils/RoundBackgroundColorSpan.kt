/*
 * Draws a run of text inside a rounded rectangle, with its own text size and color, either
 * outlined or filled. getSize reports the text's tight glyph width plus horizontal padding at the
 * span's size. draw paints the rectangle, then the text, and restores the paint fields it changed
 * so the surrounding text keeps its styling.
 */
package com.dorronor.common.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.style.ReplacementSpan
import kotlin.math.abs

class RoundBackgroundColorSpan(

    val textColor:Int,

    val textSize:Float,

    val backgroundColor:Int,

    val corners:Float = 0f,

    private val horizontalPadding:Int = 0,

    private val verticalPadding:Int = 0,

    val stroke: Boolean = true,

    val strokeWidth:Float = 0f,

    ) : ReplacementSpan() {



    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val originTextSize = paint.textSize
        // Bounds must be measured at the span's own size, so the caller's size is swapped in and
        // then restored before returning.
        paint.textSize = textSize
        val rect = Rect()
        paint.getTextBounds(text.toString(),start,end,rect)
        val totalWidth = rect.width() + horizontalPadding * 2
        paint.textSize = originTextSize
        return totalWidth
    }



    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val backupTextSize = paint.textSize
        val backupStyle = paint.style
        val backupColor = paint.color
        val backupAntiAlias = paint.isAntiAlias

        paint.style = if (stroke) Paint.Style.STROKE else Paint.Style.FILL

        paint.textSize = textSize
        val rect = Rect()
        paint.getTextBounds(text.toString(),start,end,rect)
        val totalHeight = rect.height() + verticalPadding * 2
        val verticalCenter = top + (bottom - top) / 2
        // The box is 10 pixels taller than the text height plus vertical padding, and it is
        // centred on the line's middle. For example, top 0, bottom 40, text height 12 and padding
        // 4 give totalHeight 20 and a box from 5 to 35.
        val bgRect = RectF(
            x,(verticalCenter - (totalHeight + 10) / 2).toFloat(),
            x + rect.width() + horizontalPadding * 2,
            (verticalCenter + ((totalHeight + 10)/2)).toFloat())

        paint.color = backgroundColor
        paint.isAntiAlias = true
        paint.strokeWidth = strokeWidth
        canvas.drawRoundRect(bgRect,corners, corners,paint)

        paint.color = textColor
        paint.style = Paint.Style.FILL
        // rect.top + rect.height()/2 is the glyph centre's offset from the baseline. Adding its
        // magnitude places the glyph centre on verticalCenter.
        val baseline = verticalCenter + abs(rect.top + rect.height()/2)
        canvas.drawText(text!!,start,end,x + horizontalPadding,baseline.toFloat(),paint)

        paint.style = backupStyle
        paint.textSize = backupTextSize
        paint.color = backupColor
        paint.isAntiAlias = backupAntiAlias
    }



}
