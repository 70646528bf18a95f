/*
 * Shows housing entries in one of two layouts, chosen by the style string given at construction.
 * "1" selects the list row filled by bindHouseItemData, and any other value selects the horizontal
 * card bound here. Every position gets the same view type, so one adapter never mixes layouts. In
 * both layouts a tap routes a non-empty link through JHRoute.route.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.TagInfoBean
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

/**
 * 首页同城推荐里的房屋信息：样式 "1" 为竖向列表，其他为横向滑动的卡片
 */
class HouseListAdapter(context: Context, val style: String) : BaseRvAdapter<LifeInfoBean>(context) {
    companion object {
        private const val VIEW_TYPE_STYLE_1 = 18
        private const val VIEW_TYPE_STYLE_2 = 19
    }

    /**
     * The default does nothing, so a callback exists for the list layout even before a caller
     * assigns one.
     */
    var onTagClickListener: (LifeInfoBean, TagInfoBean) -> Unit = { _, _ -> }

    override fun getLayoutResourceId(viewType: Int): Int {
        return if (VIEW_TYPE_STYLE_1 == viewType) R.layout.list_item_house_layout else R.layout.item_house_card
    }

    override fun getItemViewType(position: Int): Int {
        return if ("1" == style) VIEW_TYPE_STYLE_1 else VIEW_TYPE_STYLE_2
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = data[position]
        if (getItemViewType(position) == VIEW_TYPE_STYLE_1) {
            bindHouseItemData(context, bean, holder, onTagClickListener)
        } else {
            bindHouseCardData(bean, holder)
        }
        holder.itemView.setOnClickListener {
            if (!TextUtils.isEmpty(bean.link)) {
                JHRoute.route(bean.link)
            }
        }
    }

    private fun bindHouseCardData(item: LifeInfoBean, holder: BaseViewHolder) {
        Utils.LoadRoundPicture(context, item.thumb, holder.getView<ImageView>(R.id.iv_picture))
        holder.getView<TextView>(R.id.tv_title).text = item.title
        holder.getView<TextView>(R.id.tv_price).text = context.getString(R.string.house_price_format, item.total_money)
        // The card subtitle joins the non-empty apartment and area, with area formatted through
        // R.string.area_format, using a space. When inherent_attr is null it falls back to addr.
        // If inherent_attr exists but both parts are empty, the subtitle is an empty string rather
        // than addr.
        holder.getView<TextView>(R.id.tv_house_type).text = item.inherent_attr?.let { attr ->
            listOfNotNull(attr.apartment?.takeIf { it.isNotEmpty() },
                    attr.area?.takeIf { it.isNotEmpty() }?.let { context.getString(R.string.area_format, it) })
                    .joinToString(" ")
        } ?: item.addr

        // 横向卡片：首尾留出页边距，中间留出间隔
        val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
        val margin12 = 12.dp2px(context).toInt()
        val margin4 = 4.dp2px(context).toInt()
        // Margins are set on every bind because recycled views keep their old params. For example,
        // with 5 cards position 0 gets a 12dp start and position 4 a 12dp end, while inner edges
        // get 4dp each, leaving 8dp between neighbours.
        params.marginStart = if (holder.adapterPosition == 0) margin12 else margin4
        params.marginEnd = if (holder.adapterPosition == itemCount - 1) margin12 else margin4
        holder.itemView.layoutParams = params
    }
}
