/*
 * Binds index product entries into a row and opens a detail screen when a row is tapped.
 * onBindData fills the row from one ItemsBean: image, new badge, title, view count, reward,
 * current and struck original price, and an activity icon chosen by huodong_type. onItemClicked
 * branches on true_type instead to choose which detail activity receives product_id. Rows are
 * recycled, so each visibility is set on every bind rather than only when a view should show.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import com.bumptech.glide.Glide
import com.dorronor.common.utils.moneyFormat
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.IndexProductBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_index_item.view.*

class IndexProductAdapter : CommonRecyclerAdapter<IndexProductBean.ItemsBean>(R.layout.mall_rv_item_index_item) {

    override fun onBindData(holder: CommonHolder, item: IndexProductBean.ItemsBean) {
        holder.itemView.apply {
            Glide.with(context)
                    .asBitmap()
                    .load(item.photo)
                    .into(ivBanner)
            // Only an is_new of exactly "1" shows the badge.
            this.ivNewType.visibility = if (item.is_new == "1") View.VISIBLE else View.GONE
            tvTitle.text = item.title
            tvBrowseCount.text = "${item.views}浏览"
            // The span runs from index 2 to length - 1, skipping the two-character prefix and the
            // trailing character so only the amount is coloured; for commission "5.5" the text has
            // 6 characters and the span covers indices 2 to 5, which is "5.5".
            val builder = SpannableString("奖励${item.commission}元")
            builder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                    2,
                    builder.length - 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            tvReward.text = builder
            tvReward.setVisibility(if (item.commission.toDouble() == 0.0) View.GONE else View.VISIBLE)
            // Type "0" is a plain item priced at min_price; any other type shows huodong_price,
            // which type "2" then replaces below.
            val price: String = if ("0" == item.huodong_type) {
                item.min_price
            } else {
                item.huodong_price
            }
            tvPrice.text = price.moneyFormat()

            // Bargain items do not reveal their price
            if ("2" == item.huodong_type) {
                tvPrice.text = "¥？"
            }
            // The struck-through max_price is always built but shown only for activity types other
            // than "0".
            tvOriginalPrice.visibility = if ("0" == item.huodong_type) View.GONE else View.VISIBLE
            val originalPrice = SpannableStringBuilder()
            val span: CharacterStyle = StrikethroughSpan()
            originalPrice.append(item.max_price.moneyFormat(), span, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvOriginalPrice.text = originalPrice

            // Visibility is reset before the when block because a recycled row may have been
            // hidden; a type outside "0" to "3" leaves the label visible with the image it last
            // had.
            ivActivityLabel.visibility = View.VISIBLE
            when (item.huodong_type) {
                "0" -> ivActivityLabel.visibility = View.GONE
                "1" -> ivActivityLabel.setImageResource(R.mipmap.ic_rush_buy)
                "2" -> ivActivityLabel.setImageResource(R.mipmap.ic_bargain)
                "3" -> ivActivityLabel.setImageResource(R.mipmap.ic_group_buy)
            }
        }
    }


    override fun onItemClicked(itemView: View, position: Int, item: IndexProductBean.ItemsBean) {
        // "0" and "1" both open the QiangGou detail screen, and any other true_type leaves the tap
        // with no effect.
        when (item.true_type) {
            "0", "1" -> itemView.context.startActivity(QiangGouGoodsDetailActivity.buildIntent(itemView.context, item.product_id))
            "2" -> itemView.context.startActivity(BargainGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
            "3" -> itemView.context.startActivity(PintuanGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
        }
    }
}
