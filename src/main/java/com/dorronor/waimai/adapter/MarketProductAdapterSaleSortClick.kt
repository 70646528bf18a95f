/*
 * Handles clicks on the sales sort control. It sets currentSortType to 3 (no comparator) when the
 * TextView is selected and to 2 (sales descending) when it is not. Then it has the adapter re-sort
 * and redraw.
 */
package com.dorronor.waimai.adapter

import android.view.View
import android.widget.TextView
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.waimai.model.CateNodeInfo
import com.dorronor.waimai.model.Goods

internal class MarketProductAdapterSaleSortClick(private val textView: TextView,
                                          private val info: CateNodeInfo,
                                          private val adapter: MarketProductAdapter, holder: BaseViewHolder, goods: Goods, position: Int) : View.OnClickListener {
    private var goods: Goods = goods
    private var holder: BaseViewHolder = holder
    private var position: Int = position

    override fun onClick(v: View) {
        // isSelected is read as it is at click time, and this listener never changes it.
        info.currentSortType = if (textView.isSelected) 3 else 2
        adapter.setGoodsAfterSort(goods, position)
        adapter.notifyDataSetChanged()
    }

}
