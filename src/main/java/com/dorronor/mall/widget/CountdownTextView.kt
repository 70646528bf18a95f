/*
 * Shows a minutes-and-seconds payment countdown. setPayDeadline starts a one-second timer on a
 * background thread that lowers the remaining seconds, posts each new text to the UI thread, and
 * at zero posts the timeout callback. Detaching the view, or calling cancelTime, stops the timer.
 */
package com.dorronor.mall.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.TextView
import com.dorronor.waimai.R
import java.util.Timer

class CountdownTextView : TextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle)

    /**
     * Remaining seconds. Only the timer thread changes it after setPayDeadline has set it.
     */
    internal var second: Long = 0
    var onTimeoutListener: (() -> Unit)? = null
    private var timer: Timer? = null
    val TAG = CountdownTextView::class.java.simpleName

    fun setPayDeadline(second: Long) {
        Log.e(TAG, "second:" + second)
        this.second = second
        // Stops any earlier countdown, so two timers never lower the same value.
        timer?.cancel()
        // The first tick runs at once with no delay. For example, 125 shows 2 minutes 4 seconds
        // straight away, and an input of 1 fires the timeout on that first tick.
        timer = kotlin.concurrent.timer("倒计时", false, period = 1000, action = {
            this@CountdownTextView.second--
            if (this@CountdownTextView.second <= 0) {//时间到了
                // The timer thread cannot touch the view, so the callback and the text updates are
                // posted to the UI thread.
                post {
                    onTimeoutListener?.invoke()
                }
                // Cancels this repeating task, so the value stops changing after it reaches zero.
                cancel()
            } else {
                val minute = this@CountdownTextView.second / 60
                val s = this@CountdownTextView.second % 60
                val text = context.getString(R.string.mall_pay_format, minute, s)
                post {
                    setText(text)
                }
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops ticking once the view leaves the window.
        cancelTime()
    }

    fun cancelTime() {
        timer?.cancel()
    }
}
