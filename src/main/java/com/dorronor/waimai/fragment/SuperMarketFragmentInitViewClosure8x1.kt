package com.dorronor.waimai.fragment

import android.view.MotionEvent
import android.view.View

internal object SuperMarketFragmentInitViewClosure8x1 : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean = true
}
