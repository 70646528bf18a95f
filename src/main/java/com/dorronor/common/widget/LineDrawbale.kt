/*
 * Draws one straight line, dashed or solid, through the middle of its bounds. The paint is built
 * once in init with the stroke width, colour and a DashPathEffect. onBoundsChange copies the
 * bounds, and draw runs the line across the full width or height, depending on orientation. Alpha
 * and colour filter go straight onto that shared paint.
 */
package com.dorronor.common.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * 自定义虚线的实现方式之一,LineDrawable,实现Drawable方法.
 */
class LineDrawbale(
    val strokeWidth: Int,
    val dashWidth: Float = 0f,
    val dashGap: Float = 0f,
    val orientation: Orientation,
    color: Int
) : Drawable() {


    /**
     * The latest bounds; draw uses only their width and height, measuring from the canvas origin
     * rather than the bounds' left and top.
     */
    val mBounds = Rect()
    lateinit var mPaint: Paint

    init {

        // The pattern alternates dashWidth drawn and dashGap skipped, with a phase of 1 shifting
        // where the pattern starts.
        val pathEffect = DashPathEffect(floatArrayOf(dashWidth, dashGap), 1f)
        mPaint = Paint().apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            this.color = color
            this.strokeWidth = this@LineDrawbale.strokeWidth.toFloat()
            this.pathEffect = pathEffect
        }
    }

    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)
        bounds?.let {
            mBounds.set(bounds)
        }
    }


    override fun draw(canvas: Canvas) {
        when (orientation) {
            Orientation.VERTICAL -> {
                // Vertical: x sits at the horizontal middle by integer division, e.g. width 9
                // gives 9 / 2 = 4, and the line runs from 0 to the full height.
                canvas.drawLine(
                    (mBounds.width() / 2).toFloat(),
                    0f,
                    (mBounds.width() / 2).toFloat(),
                    mBounds.height().toFloat(),
                    mPaint
                )
            }
            Orientation.HORIZONTAL -> {
                // Horizontal: y is height / 2 by integer division, and the line runs from 0 to the
                // full width.
                canvas.drawLine(
                    0f,
                    (mBounds.height() / 2).toFloat(),
                    mBounds.width().toFloat(),
                    (mBounds.height() / 2).toFloat(),
                    mPaint
                )
            }
        }
    }

    override fun setAlpha(alpha: Int) {
        mPaint.alpha = alpha
    }

    /**
     * A null filter leaves the current filter on the paint in place.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        colorFilter?.let {
            mPaint.colorFilter = colorFilter
        }
    }

    /**
     * Always reported as translucent, whatever colour or alpha is set.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

}
