/*
 * Smooth-scrolls a RecyclerView so that a given adapter position ends up aligned with the list's
 * top edge. snapToTargetPosition builds a LinearSmoothScroller. Once the target view is laid out,
 * its onTargetFound replaces the default move with the vertical distance from
 * calculateDistanceToFinalSnap, and the horizontal component is always 0.
 */
package com.dorronor.waimai.fragment

import android.util.DisplayMetrics
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs
import kotlin.math.max

/**
 * 滚动对齐控制
 * @property mRecyclerView RecyclerView
 */
class VerticalStartSnapHelper(val mRecyclerView: RecyclerView) {
    private val TAG = javaClass.canonicalName
    fun snapToTargetPosition(position: Int) {
        if (mRecyclerView.layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return
        }
        val smoothScroller = createScroller(mRecyclerView.layoutManager!!)
        Log.e(TAG, "smoothScroller:${smoothScroller}")
        if (smoothScroller == null) {
            return
        }
        // -1 is ignored, so the scroller built above is dropped without starting.
        if(position == -1){
            return
        }
        smoothScroller.targetPosition = position
        mRecyclerView.layoutManager!!.startSmoothScroll(smoothScroller)
    }

    private fun createScroller(layoutManager: RecyclerView.LayoutManager): LinearSmoothScroller? {
        return createSnapScroller(layoutManager)
    }

    private fun createSnapScroller(layoutManager: RecyclerView.LayoutManager): LinearSmoothScroller? {
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return null
        }
        return object : LinearSmoothScroller(mRecyclerView.context) {
            override fun onTargetFound(targetView: View, state: RecyclerView.State, action: Action) {
                val snapDistances = calculateDistanceToFinalSnap(mRecyclerView.layoutManager!!, targetView)
                val dx = snapDistances[0]
                val dy = snapDistances[1]
                // With a speed of 100/densityDpi ms per pixel, at densityDpi 480 a 600 px distance
                // takes ceil(600 × 100 / 480) = 125 ms. A view already at the start gives 0 ms,
                // and no update is made.
                val time = calculateTimeForScrolling(max(abs(dx), abs(dy)))
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator)
                }
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return 100f / displayMetrics.densityDpi
            }
        }
    }

    private fun calculateDistanceToFinalSnap(
            layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        // Only the vertical slot is filled; for a layout that cannot scroll vertically both slots
        // stay 0, so the snap moves nothing.
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(layoutManager, targetView,
                    getVerticalHelper(layoutManager))
        } else {
            out[1] = 0
        }
        return out
    }

    private fun distanceToStart(layoutManager: RecyclerView.LayoutManager, targetView: View,
                                helper: OrientationHelper): Int {
        // Example: a decorated top of 300 and a top padding of 20 with clipToPadding on gives 280,
        // which places the view just below the padding. With clipToPadding off it gives 300, which
        // aligns the view with the RecyclerView's own top edge.
        return helper.getDecoratedStart(targetView) - if (layoutManager.clipToPadding) helper.startAfterPadding else 0
    }

    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        return OrientationHelper.createVerticalHelper(layoutManager)
    }
}
