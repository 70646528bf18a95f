/*
 * Binds LifeInfoBean rows to a RecyclerView with one of two row layouts, picked from the style
 * string given at construction. The view type depends only on style, so all rows of one adapter
 * share a layout. "1" maps to type 18, the first layout and bindSecondHandItemData; any other
 * value maps to type 19, the second layout and the binder below. In the second layout the title is
 * one spannable string: a rounded, clickable category tag reported through
 * onCategoryClickListener, then the title, then a hongbao icon when the hongbao id is positive.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.utils.RoundBackgroundColorSpan
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.sp2px
import com.dorronor.common.utils.toIntValue
import com.dorronor.waimai.R

class SecondHandListAdapter(context: Context, val style: String) :
        BaseRvAdapter<LifeInfoBean>(context) {

    companion object {
        private const val VIEW_TYPE_STYLE_1 = 18
        private const val VIEW_TYPE_STYLE_2 = 19
    }

    /**
     * Nullable with a no-op default; if callers set it to null, a tag tap does nothing.
     */
    var onCategoryClickListener: ((LifeInfoBean) -> Unit)? = { }

    /**
     * Ignores position, so RecyclerView only ever sees one view type per adapter instance.
     */
    override fun getItemViewType(position: Int): Int {
        return if ("1" == style) {
            VIEW_TYPE_STYLE_1
        } else {
            VIEW_TYPE_STYLE_2
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val secondHandInfoBean = data[position]
        if (getItemViewType(position) == VIEW_TYPE_STYLE_1) {
            bindSecondHandItemData(context, secondHandInfoBean, holder)
        } else {
            bindSecondHand2ItemData(secondHandInfoBean, holder)
        }

        holder.itemView.setOnClickListener {
        }
    }

    private fun bindSecondHand2ItemData(item: LifeInfoBean, holder: BaseViewHolder) {
        Utils.LoadStrPicture(context, item.thumb, holder.getView(R.id.iv_picture))
        Utils.LoadStrPicture(context, item.face, holder.getView(R.id.iv_icon))
        holder.getView<TextView>(R.id.tv_contact_name).text = item.nickname
        // A missing inherent_attr or price leaves the text null instead of a formatted amount.
        holder.getView<TextView>(R.id.tv_price).text = item.inherent_attr?.price?.let { moneyFormat(it) }
        holder.getView<TextView>(R.id.tv_time).text = item.format_dateline

        val tagString = item.cate_title
        val sb = SpannableStringBuilder(tagString)
        // An empty category gets no tag spans, so the text starts with the space before the title.
        if (sb.isNotEmpty()) {
            val color = ContextCompat.getColor(context, R.color.color_4374A9)
            val span = RoundBackgroundColorSpan(
                    color, sp2px(12, context), color, dp2px(2, context), dp2px(3, context).toInt(), strokeWidth = dp2px(1, context))
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onCategoryClickListener?.invoke(item)
                }

                // Drops the underline ClickableSpan draws by default, so only the rounded
                // background marks the tag.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }

            }

            // Both spans are set before the title is appended and are exclusive at the end, so
            // they cover only the category text; for "Phones" they stay on indices 0 to 6 and "
            // title " stays plain.
            sb.setSpan(span, 0, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.setSpan(clickableSpan, 0, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        sb.append(" " + item.title + " ")

        // Elvis binds tighter than >, so a null hongbao or id becomes 0 and adds no icon; only a
        // positive value appends it.
        if (item.hongbao?.hongbao_id?.toIntValue() ?: 0 > 0) {
            sb.append(" ", ImageSpan(context, R.mipmap.icon_hongbao), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        holder.getView<TextView>(R.id.tv_title).apply {
            text = sb
            // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan,
            // and category taps would be ignored.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return if (VIEW_TYPE_STYLE_1 == viewType) {
            R.layout.list_item_second_hand_layout
        } else {
            R.layout.list_item_second_hand2_layout
        }
    }


}
