/*
 * Defers the goods category setup until layout is done, because it needs the view's top offset. On
 * the first global layout it unregisters itself and builds a GoodsCategory from that offset and
 * the parsed goods data. It then wires the category to the RecyclerView and the refresh layout. If
 * the ancestor two levels above parent is a SuperNestedScrollView, it also gives that scroll view
 * the same offset as its intercept height.
 */
package com.dorronor.mall.utils

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.model.HpGoodsBean
import com.dorronor.mall.widget.SuperNestedScrollView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class HpModuleParserGoodsLayoutListener(
        private val view: View,
        private val parent: ViewGroup,
        private val anchor: View,
        private val goodsBean: GoodsBean?,
        private val data: HpGoodsBean,
        private val rvGoods: RecyclerView,
        private val srlMain: SmartRefreshLayout
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing the listener first makes this run only once. Later layout passes would
        // otherwise build another GoodsCategory each time.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val height = view.top
        val category = GoodsCategory(parent.context, view, anchor, height, true, goodsBean)
        category.setRecyclerView(
                data.button,
                data.defaultX,
                data.newX.style,
                data.newX.color,
                rvGoods
        )
        category.setRefreshLayout(srlMain)

        if (parent.parent.parent is SuperNestedScrollView) {
            val nestedScrollView = parent.parent.parent as SuperNestedScrollView
            nestedScrollView.setInterceptHeight(height)
            category.setNestedScrollView(nestedScrollView)
        }
    }
}
