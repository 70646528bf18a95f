/*
 * Single-choice list of top-level categories. selectedPosition starts at 0 and decides on each
 * bind the highlight text colour, the visible indicator and the white background. A click moves
 * the selection and redraws the whole list only when the position changes. It always forwards the
 * click to the listener, so tapping the current item still reports it.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.dorronor.common.model.HpCateInfoBean
import com.dorronor.waimai.R

/**
 * 同城分类选择弹窗左侧的一级分类列表，选中项白底红字并显示指示条
 */
class HpCategoryAdapter(context: Context) : BaseRvAdapter<HpCateInfoBean>(context) {

    private var selectedPosition = 0

    override fun getLayoutResourceId(viewType: Int): Int = R.layout.item_hp_category

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        val selected = position == selectedPosition
        holder.getView<TextView>(R.id.tv_name).apply {
            text = item.title
            setTextColor(Color.parseColor(if (selected) "#FF4D5B" else "#333333"))
        }
        holder.getView<View>(R.id.v_indicator).visibility = if (selected) View.VISIBLE else View.INVISIBLE
        holder.itemView.setBackgroundColor(if (selected) Color.WHITE else Color.parseColor("#F5F5F5"))
        holder.itemView.setOnClickListener {
            if (selectedPosition != position) {
                selectedPosition = position
                notifyDataSetChanged()
            }
            listener?.onItemClick(position, item)
        }
    }
}
