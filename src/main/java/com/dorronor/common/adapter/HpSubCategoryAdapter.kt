/*
 * Multi-select list of subcategories. The checked set is kept in selectedList, apart from the
 * shown data, so checks survive when data is swapped for another parent category. Items are
 * matched by cate_id, not by object identity. Each click toggle redraws the list, then reports the
 * item and its new state through the optional change listener. setSelectedSubCategory replaces the
 * set without reporting anything.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.graphics.Color
import android.widget.CheckBox
import android.widget.TextView
import com.dorronor.common.model.HpCateInfoBean
import com.dorronor.waimai.R

/**
 * 同城分类选择弹窗右侧的二级分类列表：点击勾选 / 取消勾选，勾选结果跨一级分类保留
 */
class HpSubCategoryAdapter(context: Context) : BaseRvAdapter<HpCateInfoBean.HpSubCateInfoBean>(context) {

    private val selectedList = mutableListOf<HpCateInfoBean.HpSubCateInfoBean>()
    private var selectedChangeListener: ((HpCateInfoBean.HpSubCateInfoBean, Boolean) -> Unit)? = null

    override fun getLayoutResourceId(viewType: Int): Int = R.layout.item_hp_sub_category_check

    /**
     * [listener] 勾选状态变化：二级分类，true 为新增勾选，false 为取消
     */
    fun setSelectedChangeListener(listener: (HpCateInfoBean.HpSubCateInfoBean, Boolean) -> Unit) {
        selectedChangeListener = listener
    }

    fun setSelectedSubCategory(list: List<HpCateInfoBean.HpSubCateInfoBean>?) {
        selectedList.clear()
        list?.let { selectedList.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Returns a copy, so callers cannot change the checked set through it.
     */
    fun getSelectedSubCategoryList(): List<HpCateInfoBean.HpSubCateInfoBean> = ArrayList(selectedList)

    /**
     * 取消勾选 [cateId] 对应的二级分类
     */
    fun removeSubCategory(cateId: String?) {
        // Only the first entry with a matching cate_id is removed. An id not in the set returns
        // early without redrawing or notifying.
        val index = selectedList.indexOfFirst { it.cate_id == cateId }
        if (index < 0) {
            return
        }
        val removed = selectedList.removeAt(index)
        notifyDataSetChanged()
        selectedChangeListener?.invoke(removed, false)
    }

    private fun isSelected(item: HpCateInfoBean.HpSubCateInfoBean): Boolean =
            selectedList.any { it.cate_id == item.cate_id }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        val selected = isSelected(item)
        holder.getView<TextView>(R.id.tv_name).apply {
            text = item.title
            setTextColor(Color.parseColor(if (selected) "#FF4D5B" else "#333333"))
        }
        holder.getView<CheckBox>(R.id.cb_select).isChecked = selected
        holder.itemView.setOnClickListener {
            // Checks selection again at click time instead of using the flag from bind time, since
            // the set may have changed after this row was bound.
            if (isSelected(item)) {
                // Unchecking goes through removeSubCategory, so both ways of unchecking redraw and
                // report in the same order.
                removeSubCategory(item.cate_id)
            } else {
                // Adding has no duplicate check of its own. The isSelected test above keeps a
                // click from adding a cate_id twice.
                selectedList.add(item)
                notifyDataSetChanged()
                selectedChangeListener?.invoke(item, true)
            }
        }
    }
}
