/*
 * Feeds a full-width shop carousel that reports Int.MAX_VALUE items once there are two or more
 * shops, so scrolling never reaches an end. Every adapter position is folded back onto the list by
 * modulo before binding. Each card fills in banner, logo, name, score, sales, and minimum order
 * with fee, then delivery time with distance, and uses defaults where fields are null. Clicks
 * report the folded list index, not the raw adapter position.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.model.ShopItems

/**
 * 首页精品推荐商家（整屏宽的轮播卡片）：店铺横幅、logo、名称、评分、月售和配送信息。
 * 多于一家时条目数无限循环，配合 BannerTask 自动轮播。
 */
class HomeRecommendShopAdapter(context: Context) : BaseRvAdapter<ShopItems>(context) {

    override fun getLayoutResourceId(viewType: Int): Int = R.layout.item_home_recommend_shop

    /**
     * Zero shops give no items and one shop gives a single static card. Only two or more shops
     * switch to the endless count.
     */
    override fun getItemCount(): Int {
        return when {
            data.isEmpty() -> 0
            data.size == 1 -> 1
            else -> Int.MAX_VALUE
        }
    }

    /**
     * Maps a raw position onto the list. For example, with 3 shops position 7 becomes 7 % 3 = 1.
     * The empty check avoids a modulo by zero.
     */
    private fun getTruePosition(position: Int): Int = if (data.isEmpty()) 0 else position % data.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val truePosition = getTruePosition(position)
        val shop = data[truePosition]

        val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // Each card is stretched to the screen width in pixels, so one card fills the visible row.
        params.width = context.resources.displayMetrics.widthPixels
        holder.itemView.layoutParams = params

        val ivBanner = holder.getView<ImageView>(R.id.iv_banner)
        if (TextUtils.isEmpty(shop.banner)) {
            ivBanner.visibility = View.GONE
        } else {
            ivBanner.visibility = View.VISIBLE
            Utils.LoadStrPicture(context, shop.banner, ivBanner)
        }
        Utils.LoadRoundPicture(context, shop.logo, holder.getView<ImageView>(R.id.iv_logo))
        holder.getView<TextView>(R.id.tv_shop_name).text = shop.title
        // The score prefers avg_score, then score, then the literal "0". A ready sales_label wins
        // over the formatted order count.
        holder.getView<TextView>(R.id.tv_score).text = context.getString(R.string.recommend_shop_score_format, shop.avg_score ?: shop.score ?: "0")
        holder.getView<TextView>(R.id.tv_sales).text = shop.sales_label ?: context.getString(R.string.recommend_shop_sales_format, shop.orders ?: "0")
        val format = NumberFormatUtils.getInstance()
        holder.getView<TextView>(R.id.tv_delivery_info).text = context.getString(
                R.string.recommend_shop_delivery_format,
                format.format(Utils.parseDouble(shop.min_amount)),
                format.format(Utils.parseDouble(shop.freight)))
        // Joins the formatted delivery time, only when present and non-empty, with juli_label
        // using " | ". If both are absent the text is empty.
        holder.getView<TextView>(R.id.tv_distance).text = listOfNotNull(shop.pei_time?.takeIf { it.isNotEmpty() }?.let { context.getString(R.string.recommend_shop_time_format, it) }, shop.juli_label)
                .joinToString(" | ")
        holder.itemView.setOnClickListener {
            listener?.onItemClick(truePosition, shop)
        }
    }
}
