/*
 * Binds one recommended product card with its photo, title, current price and crossed-out original
 * price. Tapping the card opens the rush-buy detail screen with the product id.
 */
package com.dorronor.mall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.YpRecommendBean
import com.dorronor.mall.widget.StrikeTextView
import com.dorronor.waimai.R

class YpRecommendAdapter : CommonRecyclerAdapter<YpRecommendBean.ItemsBean>(R.layout.mall_rv_item_ypm_recommend) {

    override fun onBindData(holder: CommonHolder, item: YpRecommendBean.ItemsBean) {
        val itemView = holder.itemView
        Glide.with(itemView.context).asBitmap().load(item.photo).into(itemView.findViewById<ImageView>(R.id.ivBanner))
        itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        // Both prices are shown exactly as received behind a ￥ sign, with no rounding.
        itemView.findViewById<TextView>(R.id.tvPrice).text = "￥${item.price}"
        itemView.findViewById<StrikeTextView>(R.id.tvOriginalPrice).text = "￥${item.max_price}"
    }

    override fun onItemClicked(itemView: View, position: Int, item: YpRecommendBean.ItemsBean) {
        // Only product_id is passed to the detail screen; position is ignored.
        itemView.context.startActivity(QiangGouGoodsDetailActivity.buildIntent(itemView.context, item.product_id))
    }
}
