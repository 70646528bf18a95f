/*
 * NestedScrollView that, during nested scrolling from a child, scrolls itself until observableView
 * reaches its top before letting the child scroll. It can also refuse to handle downward pulls
 * when disallowConsumePullDown is set.
 */
package com.dorronor.waimai.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View

import androidx.core.widget.NestedScrollView

class CustomNestedScrollView : NestedScrollView {

    val TAG = CustomNestedScrollView::class.java.canonicalName

    constructor(context: Context, attributes: AttributeSet?, defStyleAttr: Int) : super(context, attributes, defStyleAttr)

    constructor(context: Context, attributes: AttributeSet?) : this(context, attributes, 0)

    constructor(context: Context) : this(context, null)

    /**
     * This view's top offset marks where the parent stops absorbing upward scrolls; null turns
     * that behaviour off.
     */
    var observableView: View? = null
        set(value) {
            field = value
        }
    var disallowConsumePullDown = false
        set(value) {
            field = value
        }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        Log.e(TAG, "dy:$dy,type:$type,target:$target")
        // Scroll this view itself until the observable view reaches the top
        if (observableView != null && scrollY < observableView!!.top && dy > 0) {
            scrollBy(0, dy)
            consumed[1] = dy
        } else {
            // Negative dy returns here with nothing marked consumed, so the child keeps the whole
            // pull.
            if (disallowConsumePullDown && dy < 0) return
            super.onNestedPreScroll(target, dx, dy, consumed, type)
        }
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        // The same rule applies to distance the child left unconsumed.
        if (disallowConsumePullDown && dyUnconsumed < 0) {
            return
        }
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
    }

    fun scrollToHead() {
        if (observableView != null) {
            // This scrolls so that observableView sits at this view's top edge.
            scrollTo(0, observableView!!.top)
        }
    }
}
