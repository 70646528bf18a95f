/*
 * Waits until the life component view is laid out, then sizes the scroll and refresh containers
 * from the measured values. After that it creates a LifeComponentManager for the view. It runs a
 * single time because it unregisters itself before doing anything else.
 */
package com.dorronor.mall.utils

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.dorronor.common.model.LifeComponent
import com.dorronor.common.utils.LifeComponentManager
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.common.utils.dp2px
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class HpModuleParserLifeComponentLayoutListener(
    private val view: View,
    private val nestedScrollView: SuperNestedScrollView,
    private val srlMain: SmartRefreshLayout,
    private val parent: ViewGroup,
    private val data: LifeComponent
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        view.bottom.apply {
            // The intercept height is twice the view's bottom, so a bottom of 300px gives 600px.
            nestedScrollView.setInterceptHeight(this * 2)
            var layoutParams = srlMain.layoutParams
            // The refresh layout's height becomes the scroll view's measured height minus 40dp
            // converted to pixels.
            layoutParams.height = nestedScrollView.measuredHeight - 40.dp2px(parent.context).toInt()
            srlMain.layoutParams = layoutParams
            LifeComponentManager(parent.context, view, nestedScrollView, data)
        }
    }
}
