/*
 * Lists categories as TextView rows and highlights the selected one with a white background,
 * leaving the others transparent. Tapping a row stores its position, tells the listener and
 * rebinds every row so that the highlight moves.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.mall.model.CateInfoBean
import com.dorronor.waimai.R

class CateAdapter(context: Context) : BaseRvAdapter<CateInfoBean>(context) {

    /**
     * The selected position starts at 0, so the first category is highlighted before any tap.
     */
    private var index = 0
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        (holder.itemView as TextView).apply {
            text = item.title
        }
        holder.itemView.setOnClickListener {
            index = position
            listener?.onItemClick(position, item)
            // Rebinds every row, so the row selected before loses its white background.
            notifyDataSetChanged()
        }
        if (index == position) {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#00000000"))
        }
    }

    @LayoutRes
    override
    fun getLayoutResourceId(viewType: Int): Int = R.layout.mall_list_item_cate_layout
}
