/*
 * Draws a countdown as four boxes for hours, minutes, seconds and tenths of a second, separated by
 * a label string, and tells a listener when it reaches zero. The constructor reads sizes and
 * colors, and the lazy paints and box rectangles are built from those values on first use.
 * setDeadline starts a background timer that lowers the shared millisecondCount by 100 each tick
 * and asks for a redraw. onDraw splits that count into digit strings through getDrawText and
 * centers them in the boxes, and onMeasure sizes the view with the same box and gap arithmetic
 * that rects uses.
 */
package com.dorronor.mall.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.sp2px
import com.dorronor.waimai.R
import java.text.DecimalFormat
import java.util.Timer

class CountdownView : View {
    private val TAG = CountdownView::class.java.simpleName


    /**
     * 数字的颜色
     */
    private var textColor = Color.BLACK
    /**
     * 毫秒的颜色
     */
    private var millisecondTextColor = Color.BLACK
    /**
     * 倒计时的背景
     */
    private var rectBackground = Color.WHITE
    /**
     * 毫秒的背景颜色
     */
    private var millisecondRectBgColor = Color.WHITE
    /**
     * 分隔符的颜色
     */
    private var labelColor = Color.BLACK

    /**
     * 分隔符
     */
    private var label = ":"

    /**
     * Lazy so it reads textSize and textColor only after the constructor has set them; textSize is
     * declared further down with 0f, so building the paint eagerly here would not see the
     * constructor's values.
     */
    private val textPaint by lazy {
        Paint().apply {
            textSize = this@CountdownView.textSize
            color = textColor
            textAlign = Paint.Align.CENTER
        }
    }
    private val millisecondPaint by lazy {
        Paint().apply {
            textSize = this@CountdownView.textSize
            color = millisecondTextColor
            textAlign = Paint.Align.CENTER

        }
    }
    private val backgroundPaint by lazy {
        Paint().apply {
            color = rectBackground
            isAntiAlias = true
        }
    }
    private val millisecondRectBgPaint by lazy {
        Paint().apply {
            color = millisecondRectBgColor
            isAntiAlias = true
        }
    }
    private val labelPaint by lazy {
        Paint().apply {
            textSize = this@CountdownView.textSize
            color = labelColor
            textAlign = Paint.Align.CENTER
        }
    }

    private val numberFormat = DecimalFormat("00")
    private var drawBackground = true

    private var rectCorner = 0f
    private var labelPadding = 0f
    private var verticalPadding = 0f
    private var horizontalPadding = 0f

    // 时、分、秒、毫秒四个方框
    private val rects by lazy {
        // Computed once, on first use, from the padding and text size current at that moment. Each
        // box is the bounds of "00" plus horizontalPadding on both sides and verticalPadding above
        // and below, placed at the view's start and top padding.
        val list = ArrayList<RectF>()
        val textBound = Rect()
        val labelBound = Rect()
        textPaint.getTextBounds("00", 0, 2, textBound)
        textPaint.getTextBounds(label, 0, label.length, labelBound)
        val rectF = RectF(
            paddingStart.toFloat(),
            paddingTop.toFloat(),
            paddingStart + textBound.width() + horizontalPadding * 2,
            paddingTop + textBound.height() + verticalPadding * 2
        )
        for (i in 0..3) {
            Log.e("For",i.toString())
            val temp = RectF(rectF)
            // Box i moves right by i times (box width + label width + 2 × labelPadding). For
            // example, a box 22 wide, a label 4 wide and labelPadding 4 give offsets 0, 30, 60 and
            // 90, leaving a 8-wide gap with the label centered in it.
            temp.offset((rectF.width() + labelBound.width() + labelPadding * 2) * i, 0f)
            list.add(temp)
        }
        list
    }

    /**
     * Called on the UI thread when the count reaches zero, or directly on the caller's thread when
     * setDeadline gets a time already past.
     */
    var listener: OnCountdownCompleteListener? = null

    interface OnCountdownCompleteListener {
        fun onCountdownComplete()
    }

    /**
     * Remaining time in milliseconds. It is written by the timer thread and read by onDraw on the
     * UI thread.
     */
    private var millisecondCount = 0L
    private var timer: Timer? = null

    private var textSize = 0f

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Pixel defaults are set first so that every dimension attribute that is absent falls back to
     * them.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        textSize = sp2px(12, context)
        rectCorner = dp2px(2, context)
        labelPadding = dp2px(2, context)
        verticalPadding = dp2px(5, context)
        horizontalPadding = dp2px(2, context)
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.CountdownView)
            textColor = array.getColor(10, Color.BLACK)
            millisecondTextColor =
                array.getColor(5, Color.BLACK)
            rectBackground = array.getColor(6, Color.WHITE)
            textSize = array.getDimension(11, textSize)
            rectCorner = array.getDimension(7, rectCorner)
            millisecondRectBgColor =
                array.getColor(4, Color.WHITE)
            labelPadding = array.getDimension(3, labelPadding)
            verticalPadding = array.getDimension(9, verticalPadding)
            horizontalPadding =
                array.getDimension(8, horizontalPadding)
            label = array.getString(1) ?: label
            // Falls back to textColor, so this read must stay after textColor is assigned.
            labelColor = array.getColor(2, textColor)
            drawBackground = array.getBoolean(0, true)
            // The TypedArray must be recycled after the reads.
            array.recycle()
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Cancelling the Timer ends its thread, so no ticks or redraws run after the view leaves
        // the window.
        if (timer != null) {
            timer!!.cancel()
        }
    }


    /**
     * dateline is an absolute time in the same epoch milliseconds as System.currentTimeMillis, not
     * a duration. Any running timer is cancelled first, so repeated calls restart the countdown
     * instead of stacking timers.
     */
    fun setDeadline(dateline: Long) {
        if (timer != null) {
            timer!!.cancel()
        }
        val currentTime = System.currentTimeMillis()

        // A deadline that is now or already past shows zeros, notifies at once and starts no
        // timer.
        if (dateline <= currentTime) {
            millisecondCount = 0
            invalidate()
            if (listener != null) {
                listener!!.onCountdownComplete()
            }
            return
        } else {
            millisecondCount = dateline - currentTime
        }
        Log.e(TAG,millisecondCount.toString())
        // With no initial delay, the first tick runs immediately and subtracts 100. The count
        // drops by a fixed 100 per tick rather than re-reading the clock.
        timer = kotlin.concurrent.timer(name = "倒计时", period = 100) {
            millisecondCount -= 100
            if (millisecondCount <= 0) {
                millisecondCount = 0
                // Stops this timer task from running again once the count reaches zero.
                cancel()
                // Ticks run on the timer's own thread, so the listener is posted to the UI thread.
                post {
                    listener?.onCountdownComplete()
                }

            }
            // postInvalidate because invalidate must not be called from this background thread.
            postInvalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val width = measureWidth(widthMode, widthSize)
        Log.e("width",width.toString())
        val height = measureHeight(heightMode, heightSize)
        Log.e("height",height.toString())
        setMeasuredDimension(width, height)
    }

    /**
     * EXACTLY keeps the given size, AT_MOST takes the smaller of that size and the content width,
     * and UNSPECIFIED takes the content width.
     */
    private fun measureWidth(widthMode: Int, widthSize: Int): Int {
        var width = widthSize
        when (widthMode) {
            MeasureSpec.AT_MOST -> width = width.coerceAtMost(computeWidth())
            MeasureSpec.UNSPECIFIED -> width = computeWidth()
        }
        return width
    }

    private fun measureHeight(heightMode: Int, heightSize: Int): Int {
        var height = heightSize
        when (heightMode) {
            MeasureSpec.AT_MOST -> height = height.coerceAtMost(computeHeight())
            MeasureSpec.UNSPECIFIED -> height = computeHeight()
        }
        return height
    }

    private fun computeWidth(): Int {
        val textBound = Rect()
        val labelBound = Rect()
        textPaint.getTextBounds("00", 0, 2, textBound)
        textPaint.getTextBounds(label, 0, label.length, labelBound)
        // Four boxes plus three label gaps, matching rects. For example, "00" 14 wide with
        // horizontalPadding 4 gives 4 × 22 = 88, and a label 4 wide with labelPadding 4 gives 3 ×
        // 12 = 36, so 124 plus the start and end padding.
        val textWidth = (textBound.width() + horizontalPadding * 2) * 4
        val labelWidth = (labelBound.width() + labelPadding * 2) * 3
        return (textWidth + labelWidth + paddingStart + paddingEnd).toInt()
    }

    private fun computeHeight(): Int {
        val textBound = Rect()
        textPaint.getTextBounds("00", 0, 2, textBound)
        // One box height plus the top and bottom padding, because all boxes sit on one row.
        return (textBound.height() + 2 * verticalPadding + paddingTop + paddingBottom).toInt()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (canvas == null) return

        if (drawBackground) {
            drawRectBackground(canvas)
        }
        drawText(canvas)
        drawLabel(canvas)
    }

    /**
     * The three time boxes use the normal background, and only the last box (tenths of a second)
     * uses millisecondRectBgPaint.
     */
    private fun drawRectBackground(canvas: Canvas) {
        for (i in 0 until rects.size) {
            if (i < rects.size - 1) {
                canvas.drawRoundRect(rects[i], rectCorner, rectCorner, backgroundPaint)
            } else {
                canvas.drawRoundRect(rects[i], rectCorner, rectCorner, millisecondRectBgPaint)
            }
        }
    }

    private fun drawText(canvas: Canvas) {
        val drawText = getDrawText()
        val firstRect = rects[0]
        val fontMetrics = textPaint.fontMetrics
        // Puts the baseline so the text's full top-to-bottom extent is centered on the box. For
        // example, top −30 and bottom 8 give 38 / 2 − 8 = 11 below the center line.
        val textY =
            firstRect.centerY() + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
        canvas.drawText(drawText["hour"]!!, firstRect.centerX(), textY, textPaint)
        canvas.drawText(drawText["minute"]!!, rects[1].centerX(), textY, textPaint)
        canvas.drawText(drawText["second"]!!, rects[2].centerX(), textY, textPaint)
        canvas.drawText(drawText["millisecond"]!!, rects[3].centerX(), textY, millisecondPaint)
    }

    private fun drawLabel(canvas: Canvas) {
        val firstRect = rects[0]
        val fontMetrics = textPaint.fontMetrics
        val textY =
            firstRect.centerY() + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
        for (i in 0..2) {
            // Centers each label in the gap between box i and box i + 1.
            val labelX = rects[i].right + (rects[i + 1].left - rects[i].right) / 2
            canvas.drawText(label, labelX, textY, labelPaint)
        }
    }

    /**
     * Splits millisecondCount into fields. For example, 3,723,456 ms gives hour 1, minute 123,456
     * / 60,000 = 2, second 3,456 / 1,000 = 3 and tenth 456 / 100 = 4, shown as "01", "02", "03"
     * and "4".
     */
    private fun getDrawText(): Map<String, String> {
        val drawText = HashMap<String, String>()
        var hour = millisecondCount / 3600000
        val minute = millisecondCount % 3600000 / (60 * 1000)
        val second = millisecondCount % 3600000 % 60000 / 1000
        val millisecond = millisecondCount % 1000 / 100
        // Hours are capped at 99 so they fit the two-digit box.
        if (hour > 99) {
            hour = 99
        }
        drawText["hour"] = numberFormat.format(hour)
        drawText["minute"] = numberFormat.format(minute)
        drawText["second"] = numberFormat.format(second)
        drawText["millisecond"] = millisecond.toString()

        return drawText
    }
}
