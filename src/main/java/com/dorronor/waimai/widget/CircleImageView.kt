/*
 * ImageView that paints its normal content clipped to a circle and outlined with a stroke ring.
 * Each onDraw call renders the superclass into an offscreen bitmap and uses it as a shader to fill
 * the circle. It then draws the ring over it. The ring's colour and width come from the
 * CircleImageView styleable attributes at indexes 0 and 1, defaulting to white and 5dp.
 */
package com.dorronor.waimai.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView

import com.dorronor.waimai.R

open class CircleImageView(context: Context, attributes: AttributeSet?, defStyleAttr: Int) : ImageView(context, attributes, defStyleAttr) {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    /**
     * The paint is lazy, so it takes strokeColor at first draw; changes to strokeColor after that
     * do not reach the paint.
     */
    private val strokePaint by lazy {
        Paint().apply {
            color = strokeColor
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
    }

    private val bitmapPaint by lazy {
        Paint().apply {
            isAntiAlias = true
        }
    }

    internal var strokeColor = Color.WHITE

    private val strokeWidth: Float

    init {
        val array = context.obtainStyledAttributes(attributes, R.styleable.CircleImageView)
        strokeColor = array.getColor(0, Color.WHITE)
        // The default is 5dp converted to pixels; at density 2 it is 10px.
        strokeWidth = array.getDimension(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, context.resources.displayMetrics))
        array.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        // A new bitmap is allocated on every draw, so the view needs a nonzero width and height.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        val drawingCanvas = Canvas(bitmap)
        super.onDraw(drawingCanvas)

        val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        bitmapPaint.shader = bitmapShader
        // The centre and radius use the width only. The radius leaves a strokeWidth margin, so
        // width 100 with stroke 10 gives radius 40.
        canvas?.drawCircle((width / 2).toFloat(), (width / 2).toFloat(), (width - 2 * strokeWidth) / 2, bitmapPaint)
        strokePaint.strokeWidth = strokeWidth
        canvas?.drawArc(getStrokeArea(), 0f, 360f, false, strokePaint)
    }


    /**
     * This returns a square of side min(width, height) from the top-left corner, inset by half the
     * stroke so the ring stays inside. For 100x120 with stroke 10, the square runs from 5 to 95.
     */
    private fun getStrokeArea(): RectF {
        val radius = Math.min(width, height).toFloat()
        return RectF(strokeWidth / 2, strokeWidth / 2, radius - strokeWidth / 2, radius - strokeWidth / 2)
    }
}
