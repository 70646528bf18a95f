/*
 * Shows red-packet entries as list rows, and shows a single empty-placeholder row when there is no
 * data. getItemCount, getItemViewType and getLayoutResourceId must agree with each other. The
 * empty type is returned only for position 0 of an empty list, and binding returns early for that
 * type, so data is never indexed then. Each normal row formats its amounts, shrinks the first
 * character of the price, and tints the get button by claimed state.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toIntValue
import com.dorronor.waimai.R
import com.dorronor.waimai.model.VipRedPacketBean

class VipRedPacketAdapter(context: Context) : BaseRvAdapter<VipRedPacketBean.RedPacketBean>(context) {

    // With no data, a single empty placeholder item is shown
    override fun getItemCount(): Int {
        return super.getItemCount().run { if (this == 0) 1 else this }
    }

    override fun getItemViewType(position: Int): Int {
        // super.getItemCount() is used rather than the overridden count, which is never 0, so the
        // empty case can still be detected.
        return if (position == 0 && super.getItemCount() == 0) VIEW_TYPE_EMPTY else VIEW_TYPE_NORMAL
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            return
        }
        // Only normal rows reach this line, and those exist only when data is non-empty, so
        // position is within data.
        val item = data[position]
        holder.getView<TextView>(R.id.tv_price).let { tv ->
            val amount = item.amount.moneyFormat().let { string ->
                SpannableString(string).also {
                    // Only the first character of the formatted amount is set to 12dp (true means
                    // density-independent units); the rest keeps the TextView's own size.
                    it.setSpan(AbsoluteSizeSpan(12, true), 0, 1, SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            tv.setText(amount)
        }
        holder.getView<TextView>(R.id.tv_price_limit).setText(context.getString(R.string.price_limit, item.min_amount.moneyFormat()))
        holder.getView<TextView>(R.id.tv_title).setText(item.title)
        holder.getView<TextView>(R.id.tv_time_limit).setText(item.limit_time_label)
        // An item counts as claimed when shop_id converts to a positive integer; 0 or a negative
        // value leaves it claimable.
        val gotIt = item.shop_id.toIntValue() > 0
        holder.getView<TextView>(R.id.tv_get).let { tv ->
            tv.setText(if (gotIt) R.string.已领 else R.string.领取)
            // mutate() gives this view's background its own state, so tinting one row does not
            // retint other views that share the drawable.
            val drawable = tv.background.mutate()
            drawable.setTint(ContextCompat.getColor(tv.context, if (gotIt) R.color.color_CCCCCC else R.color.color_E9B570))
            tv.background = drawable
            // Holders are recycled, so the listener must be cleared here; otherwise a claimed row
            // could keep the click handler of an earlier item.
            if (gotIt) {
                tv.setOnClickListener(null)
            } else {
                tv.setOnClickListener {
                    listener!!.onItemClick(position, item)
                }
            }
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return when (viewType) {
            VIEW_TYPE_EMPTY -> {
                R.layout.item_vip_red_packet_empty_layout
            }
            else -> {
                R.layout.item_vip_red_packet_layout
            }
        }
    }

    companion object {
        const val VIEW_TYPE_NORMAL = 18
        const val VIEW_TYPE_EMPTY = 19
    }
}
