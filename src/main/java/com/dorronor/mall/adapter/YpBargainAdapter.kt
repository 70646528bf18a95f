/*
 * Binds rows of the bargain list and opens the bargain detail screen for the tapped item's
 * product_id. Binding matches the shop-home row for type "2": the price always shows as a question
 * mark, the reward amount is colored and hidden when zero, and the original price comes from
 * max_price.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import com.bumptech.glide.Glide
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.model.YpBargainBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_bargain_list.view.*

class YpBargainAdapter : CommonRecyclerAdapter<YpBargainBean.ItemsBean>(R.layout.mall_rv_item_bargain_list) {

    override fun onBindData(holder: CommonHolder, item: YpBargainBean.ItemsBean) {
        holder.itemView.run {
            //goodsPic
            Glide.with(context).asBitmap().load(item.photo).into(ivBanner)
            //标题
            tvTitle.text = item.title
            //价格
            tvPrice.text = "￥?"
            //浏览量
            tvBrowseCount.text = "${item.views}浏览"
            //奖励
            val fanliPrice = "奖励" + item.commission + "元"
            val spannableString = SpannableString(fanliPrice)
            // Span 2 to length - 1 covers just the commission amount, between the two-character
            // prefix and the trailing 元.
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, spannableString.length - 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            tvReward.text = spannableString
            tvReward.visibility = if (item.commission.toDouble() == 0.0) View.GONE else View.VISIBLE
            //原价
            tvOriginalPrice.text = "￥" + item.max_price
        }
    }


    override fun onItemClicked(itemView: View, position: Int, item: YpBargainBean.ItemsBean) {
        // Every item opens the same screen; no type check is made.
        itemView.context.startActivity(BargainGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
    }
}
