/*
 * One-shot global-layout listener that, after the shop module view is laid out, wires its shop
 * category widget to the shop list, the optional three-menu list and the refresh layout. Data from
 * "all" builds a MallShopCategory over the mall list. Any other from value builds a
 * WaiMaiShopCategory with the waimai list, tab list, default tab and youhui data. In both
 * branches, when the parent's grandparent is a SuperNestedScrollView, the refresh layout is
 * resized to fit inside it and the scroll view gets the module's top offset.
 */
package com.dorronor.mall.utils

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.model.HomeShopItems
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.concurrent.atomic.AtomicReference

class HpModuleParserShopLayoutListener(val view: View, val shopModuleHeight:Int, val data: HpShopBean, val parent: ViewGroup,val anchor: View, val mallData: ShopListBean?, val rvShops: RecyclerView, val isShowThreeMenu: AtomicReference<Boolean?>, val rvThreeMenu: RecyclerView, val srlMain: SmartRefreshLayout, val waimaiData: HomeShopItems?, val clTitleTag: View, val shopCategory: View) : ViewTreeObserver.OnGlobalLayoutListener{
    override fun onGlobalLayout() {
        // Removed first, so the relayout caused by resizing srlMain below does not run this setup
        // twice.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // The top edge, not the bottom, serves as both the category's scrollHeight and the
        // intercept height, so the offset excludes the module's own height.
        val top = view.top
        val measuredHeight = view.measuredHeight
        Log.d("jyw", "view的上方位置 == $top 测量的高度 = $measuredHeight 高度= ${view.height} 计算后应该设置的高度 == $shopModuleHeight")
        if (data.from == "all") {
            MallShopCategory(
                ctx = parent.context,
                view = view,
                anchor = anchor,
                scrollHeight = top,
                mallList = mallData
            ).run {
                setRecyclerView(rvShops)
                // The AtomicReference may hold null. Only an explicit true attaches the three-menu
                // list, and both null and false skip it.
                if (isShowThreeMenu.get() == true) {
                    setThreeMenuRecyclerView(data, rvThreeMenu)
                }
                setRefreshLayout(srlMain)
                if (parent.parent.parent is SuperNestedScrollView) {
                    val nestedScrollView = parent.parent.parent as SuperNestedScrollView
                    srlMain.layoutParams = srlMain.layoutParams.apply {
                        // Leaves 110dp of the scroll view's height out of the list. For example, a
                        // 2000px scroll view at 3x density gives srlMain 2000 - 330 = 1670px.
                        height = nestedScrollView.measuredHeight - 110.dp2px(parent.context).toInt()
                    }
                    nestedScrollView.setInterceptHeight(top)
                    setNestedScrollView(nestedScrollView)
                }
            }
        } else {
            WaiMaiShopCategory(
                ctx = parent.context,
                view = view,
                anchor = anchor,
                from = data.from,
                scrollHeight = top,
                waimaiList = waimaiData,
                tablist = data.tablist,
                defaultx = data.defaultx
            ).run {
                setRecyclerView(data.youhui, rvShops)
                if (isShowThreeMenu.get() == true) {
                    setThreeMenuRecyclerView(data, rvThreeMenu)
                }
                setRefreshLayout(srlMain)
                if (parent.parent.parent is SuperNestedScrollView) {
                    val nestedScrollView = parent.parent.parent as SuperNestedScrollView
                    srlMain.layoutParams = srlMain.layoutParams.apply {
                        height = nestedScrollView.measuredHeight - 110.dp2px(parent.context).toInt()
                    }
                    nestedScrollView.setInterceptHeight(top)
                    // Only this branch registers the title tag, category view, three-menu list,
                    // refresh layout and shop list with the scroll view.
                    nestedScrollView.setCateView(clTitleTag,shopCategory,rvThreeMenu,srlMain,rvShops)
                    setNestedScrollView(nestedScrollView)
                }
            }
        }
    }

}
