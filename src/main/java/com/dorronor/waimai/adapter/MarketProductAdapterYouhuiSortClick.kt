/*
 * Handles clicks on the discount sort control. It sets currentSortType to 3 (no comparator) when
 * the TextView is selected and to 1 (diffprice descending) when it is not. Then it has the adapter
 * re-sort and redraw every row.
 */
package com.dorronor.waimai.adapter

import android.view.View
import android.widget.TextView
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.waimai.model.CateNodeInfo
import com.dorronor.waimai.model.Goods

internal class MarketProductAdapterYouhuiSortClick(private val textView: TextView,
                                          private val info: CateNodeInfo,
                                          private val adapter: MarketProductAdapter,
                                          private val holder: BaseViewHolder,
                                          private val goods: Goods,
                                          private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Selection state alone picks the type, so a second click gives the same result unless
        // something else toggles isSelected.
        info.currentSortType = if (textView.isSelected) 3 else 1
        adapter.setGoodsAfterSort(goods, position)
        adapter.notifyDataSetChanged()
    }

}
