/*
 * Binds one shop-home product row and routes taps to a detail screen. onBindData fills the image,
 * new badge, title, views, a reward line and prices, and huodong_type picks the price text,
 * whether the original price shows and which activity label appears. onItemClicked picks the
 * detail activity from true_type instead and passes it product_id.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import com.bumptech.glide.Glide
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.ShopHomeItemsBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_shop_home_item.view.*

class ShopHomeItemsAdapter : CommonRecyclerAdapter<ShopHomeItemsBean.ItemsBean>(R.layout.mall_rv_item_shop_home_item) {

    override fun onBindData(holder: CommonHolder, item: ShopHomeItemsBean.ItemsBean) {
        holder.itemView.run {
            //goodsPic
            Glide.with(context).asBitmap().load(item.photo).into(ivBanner)
            //newType
            val isNew = item.is_new == "1"
            // GONE rather than INVISIBLE, so the badge takes no space unless is_new is exactly
            // "1".
            ivNewType.visibility = if (isNew) View.VISIBLE else View.GONE
            //标题
            tvTitle.text = item.title
            //浏览量
            tvBrowseCount.text = "${item.views}浏览"
            //奖励
            val fanliPrice = "奖励" + item.commission + "元"
            val spannableString = SpannableString(fanliPrice)
            // Colors only the amount: start 2 skips the two-character prefix and end length - 1
            // leaves out the trailing 元; for commission "5.00" the text "奖励5.00元" has length 7, so
            // characters 2 to 6 are colored.
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, spannableString.length - 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            tvReward.text = spannableString
            // A zero commission such as "0" or "0.00" hides the whole reward line.
            tvReward.visibility = if (item.commission.toDouble() == 0.0) View.GONE else View.VISIBLE
            //价格
            tvPrice.text = when {
                // Type "0" shows the normal price, "2" shows a question mark in place of a price,
                // and any other type shows huodong_price.
                item.huodong_type == "0" -> "￥" + item.price
                item.huodong_type == "2" -> "￥?"
                else -> "￥" + item.huodong_price
            }
            //原价
            tvOriginalPrice.text = "￥" + item.price
            // The original price shows only for activity items, next to the activity price in
            // tvPrice.
            tvOriginalPrice.visibility = if (item.huodong_type == "0") View.GONE else View.VISIBLE
            when (item.huodong_type) {
                "0" -> ivActivityLabel.visibility = View.GONE
                "1" -> {
                    ivActivityLabel.visibility = View.VISIBLE
                    ivActivityLabel.setImageResource(R.mipmap.ic_rush_buy)
                }
                "2" -> {
                    ivActivityLabel.visibility = View.VISIBLE
                    ivActivityLabel.setImageResource(R.mipmap.ic_bargain)
                }
                "3" -> {
                    ivActivityLabel.visibility = View.VISIBLE
                    ivActivityLabel.setImageResource(R.mipmap.ic_group_buy)
                }
            }
        }
    }


    override fun onItemClicked(itemView: View, position: Int, item: ShopHomeItemsBean.ItemsBean) {
        // Routing uses true_type, not huodong_type; "0" and "1" both open the same detail screen,
        // and unknown values do nothing.
        when (item.true_type) {
            "0", "1" -> itemView.context.startActivity(QiangGouGoodsDetailActivity.buildIntent(itemView.context, item.product_id))
            "2" -> itemView.context.startActivity(BargainGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
            "3" -> itemView.context.startActivity(PintuanGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
            else -> {
            }
        }
    }
}
