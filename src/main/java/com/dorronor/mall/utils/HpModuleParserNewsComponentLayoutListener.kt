/*
 * One-shot global-layout listener that, once the news module view is laid out, builds a
 * NewsCategory over the indicator, list, refresh layout and data. When the parent's grandparent is
 * a SuperNestedScrollView, that scroll view gets the module's bottom edge as its intercept height,
 * and the module is stretched to the scroll view's measured height.
 */
package com.dorronor.mall.utils

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.model.NewsComponent
import com.dorronor.common.utils.NewsCategory
import com.dorronor.mall.widget.SuperNestedScrollView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.lucode.hackware.magicindicator.MagicIndicator

class HpModuleParserNewsComponentLayoutListener(val view: View, val parent: ViewGroup, val indicator: MagicIndicator, val rvList: RecyclerView, val srlMain: SmartRefreshLayout, val data: NewsComponent) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first, so the relayout caused by the height change below does not build
        // NewsCategory a second time.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val top = view.bottom

        NewsCategory(
            parent.context,
            indicator,
            rvList,
            srlMain,
            data
        ).run {
            if (parent.parent.parent is SuperNestedScrollView ){
                val nestedScrollView = parent.parent.parent as SuperNestedScrollView
                nestedScrollView.setInterceptHeight(top)
                setNestedScrollView(nestedScrollView, top)

                // the news module fills the whole height of the outer scroll view
                val layoutParams = view.layoutParams
                layoutParams.height = nestedScrollView.measuredHeight
                view.layoutParams = layoutParams
                // This is still the old measured height, because the new params apply only on the
                // next layout pass, so the value is only logged.
                val viewHeight = view.measuredHeight
                Log.e(HpModuleParser.TAG,"totalHeight:${parent.measuredHeight},top:$top,viewHeight:$viewHeight,listHeight:${srlMain.measuredHeight},nestedViewHeight:${nestedScrollView.measuredHeight}")
            }
        }
    }

}
