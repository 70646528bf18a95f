/*
 * Lists saved addresses with one of them marked as selected, or shows a single placeholder row
 * when there are none. Tapping a row moves the selection index and rebinds the list, and
 * getSelectAddress reads the chosen bean back; the first address counts as selected until a tap.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.model.AddressBean
import com.dorronor.waimai.R

class SelectAddressAdapter(context: Context) : BaseRvAdapter<AddressBean>(context) {
    /**
     * The position of the selected address, starting at 0.
     */
    private var index = 0

    override fun getItemCount(): Int {
        // An empty list still reports one row so that the empty layout gets shown.
        return if (super.getItemCount() > 0) super.getItemCount() else 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && data.size == 0) {
            VIEW_TYPE_EMPTY
        } else {
            VIEW_TYPE_NORMAL
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return if (viewType == VIEW_TYPE_NORMAL) {
            R.layout.mall_list_item_select_address_layout
        } else {
            R.layout.mall_empty_address_layout
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The placeholder row has no bean to bind.
        if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            return
        }
        val addressBean = data[position]
        val tv_name = holder.getView<TextView>(R.id.tv_name)
        tv_name.text = addressBean.contact
        val tv_phone_num = holder.getView<TextView>(R.id.tv_phone_num)
        tv_phone_num.text = addressBean.mobile
        val tv_address = holder.getView<TextView>(R.id.tv_address)
        tv_address.text = addressBean.addr + addressBean.house
        holder.getView<View>(R.id.iv_select).visibility = if (index == position) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // notifyDataSetChanged rebinds every row, so the old check mark hides and the new one
            // shows.
            index = position
            notifyDataSetChanged()
        }
    }

    /**
     * Returns null when the list is empty.
     */
    fun getSelectAddress(): AddressBean? {
        var bean: AddressBean? = null
        if (data.size > 0) {
            bean = data[index]
        }
        return bean
    }

    companion object {
        private const val VIEW_TYPE_EMPTY = 19
        private const val VIEW_TYPE_NORMAL = 18
    }
}
