/*
 * Binds each bargain product into a list row, and opens the product's detail screen when a row is
 * tapped. onBindData fills the badge, cover image, title, view count, reward and prices from the
 * item on every bind. onItemClicked passes only the item's product_id on to
 * BargainGoodsDetailsActivity.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.model.BargainProductBean
import com.dorronor.waimai.R

import kotlinx.android.synthetic.main.mall_rv_item_bargain_list.view.*

class YpBargainListAdapter : CommonRecyclerAdapter<BargainProductBean.ItemsBean>(R.layout.mall_rv_item_bargain_list) {
    override fun onBindData(holder: CommonHolder, item: BargainProductBean.ItemsBean) {
        holder.itemView.run {
            // An empty flag still shows the badge; only an explicit 0 hides it
            ivNewType.visibility = if (TextUtils.isEmpty(item.is_new) || item.is_new.toInt() != 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // Every item gets the same badge image; only the badge's visibility depends on the
            // flag.
            ivNewType.setImageResource(R.mipmap.ic_mall_new_type_2)
            Glide.with(context)
                    .asBitmap()
                    .load(item.photo)
                    .into(ivBanner)

            tvTitle.text = item.title

            tvPrice.text = "￥?"

            tvBrowseCount.text = "${item.views}浏览"

            // The colour span starts at index 2, just past the two-character prefix, and ends at
            // length - 1, just before the final character, so only the commission is coloured. For
            // commission "5.5" the text "奖励5.5元" has length 6, and the span covers indices 2 to 5,
            // which is "5.5".
            val stringBuilder = SpannableString("奖励${item.commission}元")
            stringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, stringBuilder.length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            tvReward.text = stringBuilder
            // The reward line is hidden when commission parses to zero, so "0" and "0.00" both
            // hide it.
            tvReward.visibility = if (item.commission.toDouble() != 0.0) View.VISIBLE else View.GONE

            tvOriginalPrice.text = "￥${item.price}"
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: BargainProductBean.ItemsBean) {
        itemView.context.startActivity(BargainGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
    }

}
