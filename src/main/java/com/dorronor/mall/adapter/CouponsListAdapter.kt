package com.dorronor.mall.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.waimai.R

/**
 * Lists coupons and marks the one whose unique id equals selectedUniqueId.
 */
class CouponsListAdapter(context: Context) : BaseRvAdapter<CouponsInterface>(context) {

    /**
     * Changing this value does not refresh any row here; rows show it the next time they bind, and
     * a null value marks no row.
     */
    var selectedUniqueId: String? = null

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        holder.getView<TextView>(R.id.tv_title).text = item.title
        holder.getView<TextView>(R.id.tv_description).text = item.getDescription(context)
        val imageView = holder.getView<ImageView>(R.id.iv_select)
        // getUniqueId returns a non-null String, so no row is selected while selectedUniqueId is
        // null.
        imageView.isSelected = item.getUniqueId() == selectedUniqueId
        holder.itemView.setOnClickListener {
            // Passes the position captured at bind time; this adapter does not change the
            // selection itself.
            listener?.onItemClick(position, item)
        }
    }

    @LayoutRes
    override
    fun getLayoutResourceId(viewType: Int): Int = R.layout.mall_list_item_coupons_layout
}
