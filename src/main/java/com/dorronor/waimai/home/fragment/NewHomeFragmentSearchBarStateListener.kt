/*
 * Restyles the search bar as the AppBarLayout moves. In the collapsed state both the bar view and
 * the background frame turn white. In any other state the view turns transparent and the frame
 * gets its drawable background back. The view is read from its AtomicReference on each call, so an
 * unset reference is simply skipped.
 */
package com.dorronor.waimai.home.fragment

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.dorronor.waimai.R
import com.dorronor.waimai.listener.AppBarStateChangeListener
import java.util.concurrent.atomic.AtomicReference

class NewHomeFragmentSearchBarStateListener(private val view: AtomicReference<View?>, private val flBackground: FrameLayout?) :AppBarStateChangeListener() {
    override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
        Log.d("STATE", state?.name)
        if (state == State.EXPANDED) {
            Log.d("jyw", "展开状态")
            view.get()?.setBackgroundColor(Color.TRANSPARENT)
            flBackground?.setBackgroundResource(R.drawable.search_background_3)
        } else if (state == State.COLLAPSED) {
            Log.d("jyw", "折叠状态")
            view.get()?.setBackgroundColor(Color.WHITE)
            flBackground?.setBackgroundColor(Color.WHITE)
        } else {
            Log.d("jyw", "中间状态")
            view.get()?.setBackgroundColor(Color.TRANSPARENT)
            flBackground?.setBackgroundResource(R.drawable.search_background_3)
        }
    }
}
