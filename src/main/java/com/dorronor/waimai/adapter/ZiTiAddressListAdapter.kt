/*
 * Lists addresses as selectable rows, and selectIndex marks one of them. Binding colors the title
 * and address and shows the check icon only for the selected position. A row click reports the
 * address, moves selectIndex there and redraws every row, so the previous highlight is cleared.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.model.AddressBean
import com.dorronor.waimai.R

class ZiTiAddressListAdapter(context: Context) : BaseRvAdapter<AddressBean>(context) {

    /**
     * Starts at 0, so the first row shows as selected before any click.
     */
    var selectIndex: Int = 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val addressBean: AddressBean = data[position]
        holder.getView<TextView>(R.id.tv_title).let { tv ->
            tv.setTextColor(ContextCompat.getColor(tv.context, if (selectIndex == position) R.color.color_4A9FFD else R.color.color_999999))
            tv.text = addressBean.contact
        }
        holder.getView<TextView>(R.id.tv_address).let { tv ->
            tv.setTextColor(ContextCompat.getColor(tv.context, if (selectIndex == position) R.color.color_4A9FFD else R.color.color_CCCCCC))
            tv.text = addressBean.addr + " " + addressBean.house
        }
        holder.getView<View>(R.id.iv_select).visibility = if (selectIndex == position) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, addressBean)
            selectIndex = position
            // The listener runs before selectIndex is updated, so inside the callback selectIndex
            // still holds the previous choice.
            notifyDataSetChanged()
        }
    }

    fun getSelectAddress(): AddressBean? {
        // Returns null when selectIndex is past the end, for example an empty list with
        // selectIndex 0.
        return if (data.size > selectIndex) data[selectIndex] else null
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.item_ziti_address_layout
    }
}
