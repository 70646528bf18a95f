/*
 * Lists categories and paints the selected one white and the rest grey by comparing each cate_id
 * with selectCateId. A tap reports the item to the registered listener first, then records its id
 * and redraws every row.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.dorronor.mall.model.MallCateBean
import com.dorronor.waimai.R

class IndexCategoryAdapter : CommonRecyclerAdapter<MallCateBean.ItemsBean>(R.layout.mall_rv_item_cate) {
    private var mPosition: Int = 0
    /**
     * The listener must be set with setOnItemClickListener before any row is tapped; otherwise
     * reading this lateinit field throws.
     */
    private lateinit var mListener: OnItemClickListener

    override fun onBindData(holder: CommonHolder, item: MallCateBean.ItemsBean) {
        holder.itemView.findViewById<TextView>(R.id.tvCategory).text = item.title
        if (item.cate_id == selectCateId) {
            holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"))
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#F5F5F5"))
        }
    }

    var selectCateId: String? = null
    override fun onItemClicked(itemView: View, position: Int, item: MallCateBean.ItemsBean) {
        mListener.onClick(item)
        selectCateId = item.cate_id
        // A full refresh is needed because both the newly selected row and the previously selected
        // row change background.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    interface OnItemClickListener {
        fun onClick(item: MallCateBean.ItemsBean)
    }
}
