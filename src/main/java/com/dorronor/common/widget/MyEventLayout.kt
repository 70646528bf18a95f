/*
 * A FrameLayout that takes every touch event for itself, then decides which ones its first child
 * sees. onInterceptTouchEvent always intercepts, so the whole gesture arrives in onTouchEvent. On
 * the first move, that method classifies the gesture as vertical or horizontal by comparing the
 * distance from the down point. From then on, a vertical gesture gets false returned. A horizontal
 * gesture, or a tap with no move, is re-sent to child 0, with a synthetic ACTION_DOWN first
 * because the child never received the real one.
 */
package com.dorronor.common.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs

class MyEventLayout :FrameLayout{

    private val TAG= this.javaClass.canonicalName
    /**
     * 按下触发点的X坐标的位置
     */
    private var lastMotionX = 0f

    /**
     * 按下触发点的Y坐标的位置
     */
    private var lastMotionY = 0f

    /**
     * 是否已经确定好了是横向还是纵向滚动
     */
    private var confirmedScrollOrientation = false

    /**
     * 确定好的了，是否是竖向滚动
     */
    private var scrollVertical = false

    /**
     * 手指移动过
     */
    private var isMoved = false


    /**
     * 前一个事件
     */
    private var mLastMoveEvent: MotionEvent? = null

    /**
     * 判断是否需要手动分发ACTION_DOWN事件
     */
    private var needDispatchDown = false

    /**
     * 分发点击事件
     */
    private var dispatchClick = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        Log.e(TAG,"${System.currentTimeMillis()}:onTouchEvent->${ev.action}")
        val action = ev.action
        when(action){
            MotionEvent.ACTION_DOWN->{

                // Resets the per-gesture state. The real down is not forwarded, so
                // needDispatchDown records that the child still needs one.
                needDispatchDown = true
                lastMotionX = ev.x
                lastMotionY = ev.y
                scrollVertical = false
                confirmedScrollOrientation = false
                dispatchClick = false
                isMoved = false
            }

           MotionEvent.ACTION_MOVE->{
                if (!confirmedScrollOrientation) {

                    // 横向滑动或者纵向滑动
                    val moveX = abs(ev.x - lastMotionX)
                    val moveY = abs(ev.y - lastMotionY)
                    // Decided once per gesture, from the first move only. For example, dx 10 and
                    // dy 4 give horizontal, and a tie also counts as horizontal.
                    scrollVertical = moveY > moveX
                    confirmedScrollOrientation = true
                }

                // 标识用户发生了move动作
                isMoved = true
            }
          MotionEvent.ACTION_UP->{
                // 未移动过则视为点击
                dispatchClick = !isMoved
            }

        }

        // Stored before dispatching, so dispatchHorizontalTouchEventToChild reads the current
        // event through this field.
        mLastMoveEvent = ev
        if (confirmedScrollOrientation) {

            // A vertical gesture returns false on each event after its first move and forwards
            // nothing to the child.
            if (scrollVertical) {
                // 纵向滑动,不处理
                return false
            }
            // 横向滚动事件，走后面View的事件处理流程
            dispatchHorizontalTouchEventToChild(ev)
        }

        // A tap is an UP with no MOVE before it. Orientation is still unconfirmed then, so only
        // this branch forwards the tap, preceded by the synthetic down.
        if (dispatchClick) {
            // 点击事件
            dispatchHorizontalTouchEventToChild(ev)
        }

        return true
    }

    private fun dispatchHorizontalTouchEventToChild(current: MotionEvent): Boolean {
        var consumed = false
        if (mLastMoveEvent != null) {
            if (needDispatchDown) {
                // mLastMoveEvent is the current event here, so the synthetic down carries its down
                // time, event time, x, y and meta state. Clearing needDispatchDown keeps it to one
                // down per gesture.
                val down = MotionEvent.obtain(mLastMoveEvent!!.downTime, mLastMoveEvent!!.eventTime,
                    MotionEvent.ACTION_DOWN, current.x, mLastMoveEvent!!.y, mLastMoveEvent!!.metaState)
                getChildAt(0) .dispatchTouchEvent(down)
                needDispatchDown = false
            }
            // The child gets a copy made by obtain. Only child 0 ever receives events, and its
            // result is returned as consumed.
            val clone: MotionEvent = MotionEvent.obtain(current)
            consumed = getChildAt(0) .dispatchTouchEvent(clone)
        }
        return consumed
    }

    /**
     * Returning true routes every event, the down included, to this view's onTouchEvent instead of
     * the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 由自己自己先拦截消费事件，然后分发给子View继续处理
        return true
    }
}
