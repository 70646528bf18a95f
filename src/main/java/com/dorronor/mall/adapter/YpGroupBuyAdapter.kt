/*
 * Fills the large group-buy card for one item and opens the group-buy detail screen when the card
 * is tapped. Both methods override hooks of CommonRecyclerAdapter, which is given the card layout
 * id. Neither method keeps state, since each reads only the item it is handed.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import com.bumptech.glide.Glide
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.model.YpGroupBuyBean
import com.dorronor.mall.widget.MultiImageLayout
import com.dorronor.mall.widget.StrikeTextView
import com.dorronor.waimai.R

/**
 * 拼团商品适配器
 */
class YpGroupBuyAdapter : CommonRecyclerAdapter<YpGroupBuyBean.ItemsBean>(R.layout.mall_rv_item_group_buy_large) {
    override fun onBindData(holder: CommonHolder, item: YpGroupBuyBean.ItemsBean) {
        val itemView = holder.itemView

        // asBitmap decodes the photo as a still Bitmap, so an animated image shows as a single
        // frame.
        Glide.with(itemView.context).asBitmap().load(item.photo).into(itemView.findViewById<ImageView>(R.id.ivBanner))
        itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        itemView.findViewById<TextView>(R.id.tvBrowseCount).text = "${item.views}浏览"

        val spannableString = SpannableString("奖励${item.commission}元")
        // Colors only the amount. The span starts after the two-character prefix and stops before
        // the last character: commission 5.5 gives "奖励5.5元", length 6, and span 2..5 covers "5.5".
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, spannableString.length - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        itemView.findViewById<TextView>(R.id.tvReward).text = spannableString
        // Hides the reward label when the commission is zero. The text above is still set first,
        // so the label already holds the current value.
        itemView.findViewById<TextView>(R.id.tvReward).isGone = (item.commission).toDouble() == 0.0

        itemView.findViewById<TextView>(R.id.tvPrice).text = "￥${item.huodong_price}"
        itemView.findViewById<StrikeTextView>(R.id.tvOriginalPrice).text = "￥${item.max_price}"

        itemView.findViewById<MultiImageLayout>(R.id.userAvatarLayout).setAdapter(item.member, 3)
    }

    override fun onItemClicked(itemView: View, position: Int, item: YpGroupBuyBean.ItemsBean) {
        itemView.context.startActivity(PintuanGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
    }
}
