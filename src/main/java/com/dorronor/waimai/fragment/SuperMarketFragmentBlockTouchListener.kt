/*
 * Consumes every touch by returning true, so the view's own touch handling never runs.
 */
package com.dorronor.waimai.fragment

import android.view.MotionEvent
import android.view.View

internal object SuperMarketFragmentBlockTouchListener : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean = true
}
