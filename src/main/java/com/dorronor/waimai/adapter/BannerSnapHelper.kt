/*
 * Auto-advances a paging RecyclerView. Once attached, a Handler message fires every duration ms
 * (3000 by default), scrolls to the snapped item's position + 1, and schedules the next message. A
 * finger going down clears the pending messages, and lifting it or a cancel schedules a new one.
 * The RecyclerView is held weakly: if it has been collected or has no layout manager, the queue is
 * cleared and the loop stops.
 */
package com.dorronor.waimai.adapter

import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.umeng.socialize.utils.Log
import java.lang.ref.WeakReference

class BannerSnapHelper @JvmOverloads constructor(val duration: Long = 3000) : PagerSnapHelper() {
    private val TAG = BannerSnapHelper::class.java.canonicalName
    /**
     * Being weak, this reference does not keep the view alive for the repeating handler. Once the
     * view is collected, the next tick ends the loop.
     */
    private var weakReference: WeakReference<RecyclerView>? = null
    /**
     * Handler() binds to the looper of the constructing thread, so the helper must be created on a
     * thread that has one. Any message, whatever its what value, triggers snapToNext.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            snapToNext()
        }
    }

    //滚动到下一页并继续定时滚动
    private fun snapToNext() {
        val mRecyclerView = weakReference?.get() ?: let {
            mHandler.removeCallbacksAndMessages(null)
            return
        }
        val layoutManager = mRecyclerView.layoutManager ?: let {
            mHandler.removeCallbacksAndMessages(null)
            return
        }
        // When no snap view is found, this tick does not scroll, but the next tick is still
        // scheduled.
        findSnapView(layoutManager)?.let {
            snapToTargetPosition(layoutManager.getPosition(it) + 1)
        }
        mHandler.sendEmptyMessageDelayed(1, duration)
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        recyclerView?.let {
            weakReference = WeakReference(it)
            it.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    when {
                        e.actionMasked == MotionEvent.ACTION_DOWN -> {
                            Log.e(TAG, "actionDown")
                            //手指按下停止滚动
                            mHandler.removeCallbacksAndMessages(null)
                        }
                        e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL -> {
                            Log.e(TAG, "actionUp")
                            //手指抬起开始滚动
                            mHandler.sendEmptyMessageDelayed(1, duration)
                        }
                    }
                    // This returns the default result, so touches are only observed, never
                    // intercepted.
                    return super.onInterceptTouchEvent(rv, e)
                }
            })
        }
        //开始滚动了
        mHandler.sendEmptyMessageDelayed(1, duration)
    }

    /**
     * 滚动到指定位置
     */
    private fun snapToTargetPosition(targetPosition: Int) {
        weakReference?.get()?.let {
            // SnapHelper's createScroller returns null for layout managers that are not
            // ScrollVectorProvider, and then no scroll starts.
            val layoutManager = it.layoutManager ?: return
            val smoothScroller = createScroller(layoutManager)
            smoothScroller?.let {
                it.targetPosition = targetPosition
                layoutManager.startSmoothScroll(it)
            }
        }
    }
}
