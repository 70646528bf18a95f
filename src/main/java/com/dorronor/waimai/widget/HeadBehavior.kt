/*
 * Moves the child only through translationY, clamped between minus its height and 0. It marks each
 * moved distance as consumed, so the scrolling list gets only what is left. dispatchProgress then
 * reports how far the header is hidden.
 */
package com.dorronor.waimai.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * 头部随内容滚动收起的 Behavior（设在 CoordinatorLayout 里的头部控件上）：
 * 内容上滑时头部先向上移出，内容滑到顶后再下拉时头部移回。
 * 移动分两段：前一半高度为第一段，后一半为第二段，第二段的进度通过 [secondProgressListener] 回调（已移动距离, 第二段总长）。
 */
class HeadBehavior(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {

    val TAG: String = HeadBehavior::class.java.simpleName

    /**
     * Setting this to null turns off the second-half callback; the first half is only logged.
     */
    var secondProgressListener: ((Float, Float) -> Unit)? = HeadBehaviorSecondProgressLogListener(this)

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View,
        target: View, axes: Int, type: Int
    ): Boolean = axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: View, target: View,
        dx: Int, dy: Int, consumed: IntArray, type: Int
    ) {
        val current = child.translationY
        val next = when {
            // 上滑：先收起头部
            dy > 0 -> (current - dy).coerceAtLeast(-child.height.toFloat())
            // 下拉：内容已到顶才放下头部
            dy < 0 && !target.canScrollVertically(-1) -> (current - dy).coerceAtMost(0f)
            else -> current
        }
        if (next != current) {
            child.translationY = next
            // E.g. height 200, translationY -50, dy 30: next is -80 and 30 pixels are consumed;
            // toInt drops any fraction.
            consumed[1] = (current - next).toInt()
            dispatchProgress(child)
        }
    }

    private fun dispatchProgress(child: View) {
        val moved = -child.translationY
        val firstRange = child.height / 2f
        val secondRange = child.height - firstRange
        // With height 200 both halves are 100: hidden 150 reports (50, 100), and hidden 80 logs
        // 0.8.
        if (moved > firstRange && secondRange > 0) {
            secondProgressListener?.invoke(moved - firstRange, secondRange)
        } else {
            Log.d(TAG, "first->${if (firstRange > 0) moved / firstRange else 0f}")
        }
    }
}
