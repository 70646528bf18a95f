/*
 * Grid of chosen subcategories plus one trailing cell, so the count is data.size + 1 and the last
 * position is that extra cell even when data is empty. A single selectSubCategory, compared by
 * cate_id, drives the highlight. The caller can set it, and so can tapping a category cell. A
 * category tap redraws before reporting the item, while the trailing cell reports null in place of
 * an item.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.dorronor.common.model.HpCateInfoBean
import com.dorronor.waimai.R

/**
 * 同城列表上方的已选二级分类宫格，最后一格是“更多分类”。
 * 点击分类回调 (位置, 分类) 并选中它；点击“更多分类”回调 (位置, null)，由调用方打开分类选择弹窗。
 */
class HpSubCategoryAdapter2(context: Context) : BaseRvAdapter<HpCateInfoBean.HpSubCateInfoBean>(context) {
    companion object {
        private const val VIEW_TYPE_CATEGORY = 18
        private const val VIEW_TYPE_MORE = 19
    }

    private var selectSubCategory: HpCateInfoBean.HpSubCateInfoBean? = null

    /**
     * Both view types share one layout. The type only decides how onBindViewHolder fills it.
     */
    override fun getLayoutResourceId(viewType: Int): Int = R.layout.item_hp_sub_category_grid

    override fun getItemCount(): Int = data.size + 1

    /**
     * With 3 categories, positions 0 to 2 are categories and position 3 is the trailing cell.
     */
    override fun getItemViewType(position: Int): Int =
            if (position < data.size) VIEW_TYPE_CATEGORY else VIEW_TYPE_MORE

    fun isEmpty(): Boolean = data.isEmpty()

    fun getCateList(): List<HpCateInfoBean.HpSubCateInfoBean> = ArrayList(data)

    fun setSelectSubCategory(cate: HpCateInfoBean.HpSubCateInfoBean?) {
        selectSubCategory = cate
        notifyDataSetChanged()
    }

    /**
     * 选中的分类在当前列表中的位置，不在列表中时为 -1
     */
    fun getSelectedSubCategoryIndex(): Int {
        val selected = selectSubCategory ?: return -1
        // Also returns -1 when a selection exists but its cate_id is absent from the current data.
        return data.indexOfFirst { it.cate_id == selected.cate_id }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val tvName = holder.getView<TextView>(R.id.tv_name)
        if (getItemViewType(position) == VIEW_TYPE_MORE) {
            tvName.setText(if (data.isEmpty()) R.string.hp_select_category else R.string.hp_more_category)
            tvName.setTextColor(Color.parseColor("#666666"))
            // Reset here because a recycled holder may still carry the selected state from a
            // category cell.
            tvName.isSelected = false
            holder.itemView.setOnClickListener {
                listener?.onItemClick(position, null)
            }
            return
        }
        val item = data[position]
        val selected = item.cate_id == selectSubCategory?.cate_id
        tvName.text = item.title
        tvName.setTextColor(Color.parseColor(if (selected) "#FF4D5B" else "#333333"))
        tvName.isSelected = selected
        holder.itemView.setOnClickListener {
            selectSubCategory = item
            notifyDataSetChanged()
            listener?.onItemClick(position, item)
        }
    }
}
