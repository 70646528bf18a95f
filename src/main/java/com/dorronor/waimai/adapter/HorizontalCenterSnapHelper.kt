/*
 * Smoothly scrolls a horizontal RecyclerView so that a given position ends up centred.
 * snapToTargetPosition builds a LinearSmoothScroller. Once the target view is laid out,
 * onTargetFound measures the gap between its centre and the container's centre and replaces the
 * remaining scroll with a decelerating move over that distance. The vertical offset is always 0,
 * so a vertical layout manager gets no correction. Layout managers that are not
 * ScrollVectorProvider make every call a no-op.
 */
package com.dorronor.waimai.adapter

import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.LayoutManager

/**
 * 水平居中滚动的辅助类
 */
class HorizontalCenterSnapHelper(private val mRecyclerView: RecyclerView) {

    /**
     * Cached, and rebuilt only when a different layout manager is passed in.
     */
    private var mHorizontalHelper: OrientationHelper? = null

    /**
     * 滚动到指定位置
     */
    fun snapToTargetPosition(targetPosition: Int) {
        // An `is` check fails on null, so the `!!` below only runs on a non-null manager.
        if (mRecyclerView.layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return
        }

        val layoutManager = mRecyclerView.layoutManager
        val smoothScroller = createScroller(layoutManager!!)
        if (smoothScroller == null) {
            return
        }

        // NO_POSITION (-1) is ignored.
        if (targetPosition == RecyclerView.NO_POSITION) {
            return
        }

        smoothScroller.targetPosition = targetPosition
        mRecyclerView.layoutManager!!.startSmoothScroll(smoothScroller)
    }

    private fun createScroller(layoutManager: LayoutManager): LinearSmoothScroller? {
        return createSnapScroller(layoutManager)
    }

    protected fun createSnapScroller(layoutManager: LayoutManager): LinearSmoothScroller? {
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return null
        }
        return object : LinearSmoothScroller(mRecyclerView.context) {
            override fun onTargetFound(targetView: View, state: RecyclerView.State, action: RecyclerView.SmoothScroller.Action) {

                val snapDistances = calculateDistanceToFinalSnap(
                        mRecyclerView.layoutManager!!, targetView)
                val dx = snapDistances[0]
                val dy = snapDistances[1]
                // The time comes from the larger axis distance. A target that is already centred
                // gives time 0, and then the action is left unchanged.
                val time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)))
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator)
                }
            }

            /**
             * This gives 100ms per inch. At densityDpi 480 that is about 0.208ms per pixel, so
             * 1000px takes about 208ms before deceleration scaling.
             */
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return 100f / displayMetrics.densityDpi
            }
        }
    }


    private fun calculateDistanceToFinalSnap(
            layoutManager: LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)

        //水平滚动的时候
        if (layoutManager.canScrollHorizontally()) {
            // out[1] keeps the IntArray default of 0, so no vertical correction is ever requested.
            out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager))
        } else {
            out[0] = 0
        }
        return out
    }

    private fun distanceToCenter(layoutManager: LayoutManager, targetView: View, helper: OrientationHelper): Int {
        //获取RecyclerView的中心点的x坐标
        val containerCenter: Int
        // With clipToPadding, the centre lies inside the padded area: startAfterPadding 20 and
        // totalSpace 1000 give 520.
        if (layoutManager.clipToPadding) {
            containerCenter = helper.startAfterPadding + helper.totalSpace / 2
        } else {
            containerCenter = helper.end / 2
        }

        //获取targetView的中心点x坐标
        val childCenter = helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2

        //返回两个中心点的距离
        return childCenter - containerCenter
    }

    private fun getHorizontalHelper(layoutManager: LayoutManager): OrientationHelper {
        if (mHorizontalHelper == null || mHorizontalHelper!!.getLayoutManager() != layoutManager) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return mHorizontalHelper!!
    }
}
