/*
 * Binds one rush-buy card showing the photo, title, activity price and remaining activity stock.
 * Tapping it opens the rush-buy detail screen for the product, and nothing is kept between calls.
 */
package com.dorronor.mall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.YpRushBuyBean
import com.dorronor.waimai.R

class YpRushBuyAdapter : CommonRecyclerAdapter<YpRushBuyBean.ItemsBean>(R.layout.mall_rv_item_ypm_rush_to_buy) {
    override fun onBindData(holder: CommonHolder, item: YpRushBuyBean.ItemsBean) {
        val itemView = holder.itemView
        Glide.with(itemView.context).asBitmap().load(item.photo).into(itemView.findViewById<ImageView>(R.id.ivBanner))
        itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        itemView.findViewById<TextView>(R.id.tvPrice).text = "￥${item.huodong_price}"
        // Stock is shown unformatted after the "仅剩" prefix, so 8 gives "仅剩8".
        itemView.findViewById<TextView>(R.id.tvSurplus).text = "仅剩${item.huodong_stock}"
    }

    override fun onItemClicked(itemView: View, position: Int, item: YpRushBuyBean.ItemsBean) {
        itemView.context.startActivity(QiangGouGoodsDetailActivity.buildIntent(itemView.context, item.product_id))
    }
}
