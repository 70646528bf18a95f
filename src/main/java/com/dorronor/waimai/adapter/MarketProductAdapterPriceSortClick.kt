/*
 * Handles clicks on the price sort control. Each click moves the shared currentSortType of
 * CateNodeInfo through ascending (4), descending (5) and no comparator (3). The adapter then
 * re-sorts and redraws every row.
 */
package com.dorronor.waimai.adapter

import android.view.View
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.waimai.model.CateNodeInfo
import com.dorronor.waimai.model.Goods

internal class MarketProductAdapterPriceSortClick(private val info: CateNodeInfo,
                                              private val adapter: MarketProductAdapter, holder: BaseViewHolder, goods: Goods, position: Int) : View.OnClickListener {
    private var goods: Goods = goods
    private var holder: BaseViewHolder = holder
    private var position: Int = position

    override fun onClick(v: View) {
        when (info.currentSortType) {
            5 -> {
                info.currentSortType = 3
            }
            4 -> {
                info.currentSortType = 5
            }
            else -> {
                // Any type other than 4 or 5, such as 1, 2 or 3, starts the cycle again at
                // ascending.
                info.currentSortType = 4
            }
        }

        // This runs only after currentSortType has changed.
        adapter.setGoodsAfterSort(goods, position)
        adapter.notifyDataSetChanged()
    }

}
