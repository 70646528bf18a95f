/*
 * Shows a mixed list of orders, choosing a row layout and holder from each item's type string.
 * getItemViewType maps the type to a view type, getLayoutResourceId picks the layout, and
 * onCreateViewHolder picks the holder class. When the data is empty, the adapter reports one row
 * of the empty type so a placeholder layout appears. On each bind it passes its action callback to
 * the holder before calling bindData.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.view.ViewGroup

import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.waimai.R

class CommonOrderListAdapter(context: Context) : BaseRvAdapter<CommonOrderItemBean>(context) {

    companion object {
        @JvmField
        var VIEW_TYPE_WAIMAI = 18
        val VIEW_TYPE_PAOTUI = VIEW_TYPE_WAIMAI + 1
        val VIEW_TYPE_MALL = VIEW_TYPE_PAOTUI + 1
        val VIEW_TYPE_TANGSHI = VIEW_TYPE_MALL + 1

        val VIEW_TYPE_EMPTY = VIEW_TYPE_TANGSHI + 1
    }

    var onActionClickListener: ((String, CommonOrderItemBean) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layout = getLayoutResourceId(viewType)
        val itemView = inflater.inflate(layout, parent, false)
        when (viewType) {
            VIEW_TYPE_WAIMAI -> {
                return WaimaiOrderViewHolder(itemView)
            }
            VIEW_TYPE_PAOTUI -> {
                return RunOrderViewHolder(itemView)
            }
            VIEW_TYPE_MALL -> {
                return MallOrderViewHolder(itemView)
            }
            VIEW_TYPE_TANGSHI -> {
                return TangShiOrderViewHolder(itemView)
            }

            else -> {
                // Placeholder and unknown types get a holder that binds nothing.
                return object : AbsCommonOrderViewHolder(itemView) {
                    override fun bindData(itemBean: CommonOrderItemBean) {
                    }

                }
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Must run before data[position], since with no data the placeholder row at position 0 has
        // no bean.
        if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            return
        }
        val bean = data[position]
        // The listener is reassigned on every bind because recycled holders may have served
        // another row.
        if (holder is AbsCommonOrderViewHolder) {
            holder.onActionClickListener = onActionClickListener
            holder.bindData(bean)
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return when (viewType) {
            VIEW_TYPE_WAIMAI -> {
                R.layout.list_item_waimai_order_layout
            }
            VIEW_TYPE_PAOTUI -> {
                R.layout.list_item_run_order_layout
            }
            VIEW_TYPE_MALL -> {
                R.layout.list_item_mall_order_layout
            }
            VIEW_TYPE_TANGSHI -> {
                R.layout.list_item_tangshi_order_layout
            }
            else -> {
                R.layout.item_order_empty
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Checked first so that position 0 of an empty list does not index into the data.
        if (position == 0 && super.getItemCount() == 0) {
            return VIEW_TYPE_EMPTY
        }
        val bean = data[position]
        return when (bean.type) {
            "waimai" -> {
                VIEW_TYPE_WAIMAI
            }
            "paotui" -> {
                VIEW_TYPE_PAOTUI
            }
            "mall" -> {
                VIEW_TYPE_MALL
            }
            "dinein" -> {
                VIEW_TYPE_TANGSHI
            }
            else -> {
                VIEW_TYPE_EMPTY
            }
        }
    }

    override fun getItemCount(): Int {
        // An empty list still shows one placeholder row
        if (super.getItemCount() == 0) {
            return 1
        }
        return super.getItemCount()
    }

}
