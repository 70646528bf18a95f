/*
 * Shows goods in a two-column grid and falls back to one empty-state row when there is no data.
 * For empty data, getItemCount reports 1, getItemViewType marks that row as empty,
 * getLayoutResourceId gives it the empty layout and onBindViewHolder skips it. Normal rows get a
 * picture, title, current price, struck-through original price, commission reward and activity
 * tag, then margins that depend on their column and row.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.model.GoodsListBean
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

class GoodsListAdapter(context: Context) : BaseRvAdapter<GoodsListBean>(context) {
    override fun getItemViewType(position: Int): Int {
        // Only position 0 of an empty list is the placeholder row.
        val isEmptyView = position <= 0 && data.isEmpty()
        return if (isEmptyView) VIEW_TYPE_EMPTY else VIEW_TYPE_NORMAL
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            return
        }
        val item = data[position]
        item.apply {
            Utils.LoadStrPicture(context, photo, holder.getView(R.id.iv_image))
            holder.getView<TextView>(R.id.tv_goods_name).text = title
            // huodong_type "0" shows the minimum price. Any other value shows the activity price.
            holder.getView<TextView>(R.id.tv_goods_price).text = (if ("0" == huodong_type) min_price else huodong_price).moneyFormat()
            //原价
            holder.getView<TextView>(R.id.tv_goods_original_price).apply {
                // The struck-through text is set even when the view is hidden.
                visibility = if ("0" != huodong_type) View.VISIBLE else View.GONE
                val spannableString = SpannableStringBuilder()
                spannableString.append(max_price.moneyFormat(), StrikethroughSpan(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                text = spannableString
            }
            //奖励
            holder.getView<TextView>(R.id.tv_rewards).apply {
                // Elvis binds tighter than >, so a null commission counts as 0 and hides the
                // reward.
                val isShow = commission?.toIntValue() ?: 0 > 0
                visibility = if (isShow) View.VISIBLE else View.GONE
                if (isShow) {
                    text = getRewardStr(commission)
                }
            }
            //活动标签
            val tag = when (huodong_type) {
                "1" -> context.getString(R.string.mall_抢购)
                "2" -> context.getString(R.string.mall_砍价)
                "3" -> context.getString(R.string.mall_拼团)
                else -> null
            }
            holder.getView<TextView>(R.id.tv_activity_tag).apply {
                this.visibility = if (tag != null) View.VISIBLE else View.GONE
                text = tag
            }
        }
        // Margins are set again on every bind because holders are reused across positions.
        setLayoutParams(holder, position)
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, item)
        }
    }

    private fun setLayoutParams(holder: BaseViewHolder, position: Int) {
        //设置间距
        val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // Even positions form the left column with a 10dp outer and 5dp inner margin, and odd
        // positions mirror this, so the columns end up 10dp apart.
        if (position % 2 == 0) {
            params.leftMargin = dp2px(10, context).toInt()
            params.rightMargin = dp2px(5, context).toInt()
        } else {
            params.leftMargin = dp2px(5, context).toInt()
            params.rightMargin = dp2px(10, context).toInt()
        }

        // position / 2 is 0 only for positions 0 and 1, so only the first row gets the 8dp top
        // margin.
        if (position / 2 == 0) {
            params.topMargin = dp2px(8, context).toInt()
        }
        holder.itemView.layoutParams = params
    }

    /**
     * Colours the first place the amount appears in the formatted reward text. The text is
     * appended and coloured only when that place is after index 0; otherwise the returned builder
     * stays empty.
     */
    private fun getRewardStr(reward: String): SpannableStringBuilder {
        val spannableString = SpannableStringBuilder()
        val content = context.getString(R.string.mall_reward_format, reward)
        val startIndex = content.indexOf(reward)
        if (startIndex > 0) {
            spannableString.append(content)
            val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.mall_color_F54343))
            spannableString.setSpan(foregroundColorSpan, startIndex, startIndex + reward.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }

    override fun getItemCount(): Int {
        // Reporting one row for empty data lets the empty layout appear.
        return if (super.getItemCount() == 0) 1
        else super.getItemCount()
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        // Any type other than normal gets the empty layout.
        return if (viewType != VIEW_TYPE_NORMAL) R.layout.custom_empty_view else R.layout.mall_list_item_goods_layout
    }
}
