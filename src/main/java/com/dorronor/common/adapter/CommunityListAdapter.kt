/*
 * Lists community posts in one of two layouts, chosen for the whole list by the style string given
 * at construction. The view type, and so the layout, depends only on style, never on the item. The
 * second layout is laid out as two columns by adjusting each item's margins on bind.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.TagInfoBean
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

class CommunityListAdapter(context: Context, val style: String) : BaseRvAdapter<LifeInfoBean>(context) {
    companion object {
        private const val VIEW_TYPE_STYLE_1 = 18
        private const val VIEW_TYPE_STYLE_2 = 19
    }

    var onTagClickListener: (LifeInfoBean, TagInfoBean) -> Unit = { _, _ -> }
    val onImageClickListener: (LifeInfoBean) -> Unit = { _ -> }

    override fun getLayoutResourceId(viewType: Int): Int {
        return if (VIEW_TYPE_STYLE_1 == viewType) R.layout.list_item_community_layout else R.layout.list_item_community2_layout
    }

    override fun getItemViewType(position: Int): Int {
        // Only style "1" selects the first layout; any other value, including null-like text, uses
        // the second.
        return if ("1" == style) {
            VIEW_TYPE_STYLE_1
        } else {
            VIEW_TYPE_STYLE_2
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = data[position]
        if (getItemViewType(position) == VIEW_TYPE_STYLE_1) {
            bindCommunityItemData(context, bean, holder, onTagClickListener, onImageClickListener)
        } else {
            bindCommunity2ItemData(bean, holder)
        }
        holder.itemView.setOnClickListener {
        }
    }

    /**
     * Sets margins for a two-column grid: a 12dp outer edge and a 4dp inner edge, so two
     * neighbours are 8dp apart.
     */
    private fun bindCommunity2ItemData(item: LifeInfoBean, holder: BaseViewHolder) {
        Utils.LoadStrPicture(context, item.thumb, holder.getView<ImageView>(R.id.iv_picture))
        holder.getView<TextView>(R.id.tv_title).text = item.title
        val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
        val margin12 = dp2px(12, context).toInt()
        val margin4 = dp2px(4, context).toInt()
        // Even positions sit on the left, odd on the right; e.g. position 3 gets 4dp start, 12dp
        // end.
        when (holder.adapterPosition % 2) {
            0 -> {
                params.marginStart = margin12
                params.marginEnd = margin4
            }
            1 -> {
                params.marginStart = margin4
                params.marginEnd = margin12
            }
        }

        // Only the first row (positions 0 and 1) gets a 12dp top margin; later rows get 0, reset
        // because holders are recycled.
        if (holder.adapterPosition < 2) {
            params.topMargin = margin12
        } else {
            params.topMargin = 0
        }
        // Assigned back so the changed margins take effect on the next layout pass.
        holder.itemView.layoutParams = params
    }

}
