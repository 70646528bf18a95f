/*
 * Binds each recommended mall item to a card in a list, choosing badges, price text and the reward
 * line from the item's string codes and from three constructor flags that stay fixed for the whole
 * adapter. onBindData fills the views of a card inflated from the shared item layout, and
 * onItemClicked picks a detail screen by item type. Both read the same item but switch on
 * different fields: huodong_type drives the labels and the price, while true_type drives
 * navigation.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.HpRecommendBean
import com.dorronor.mall.widget.StrikeTextView
import com.dorronor.waimai.R

/**
 * Describe:首页推荐列表
 */
class HpRecommendListAdapter(
    private val isShow: String, private val newType: String,
    private val showBtn: String,
) : CommonRecyclerAdapter<HpRecommendBean.ItemsBean>(R.layout.mall_rv_item_bargain_list) {

    override fun onBindData(holder: CommonRecyclerAdapter.CommonHolder, item: HpRecommendBean.ItemsBean) {
        holder.itemView.run {
            val ivNewType = findViewById<ImageView>(R.id.ivNewType)
            // The new badge appears only when the item is flagged "1" and the adapter was built
            // with isShow "show"; its image is still chosen below even when the badge is hidden.
            ivNewType.visibility = if (("1" == item.is_new) && ("show" == isShow)) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tvBargain).text = "查看详情"
            findViewById<TextView>(R.id.tvTag).visibility = View.GONE
            when (newType) {
                "color1" -> ivNewType.setImageResource(R.mipmap.ic_mall_new_type_3)
                "color2" -> ivNewType.setImageResource(R.mipmap.ic_mall_new_type_2)
                else -> ivNewType.setImageResource(R.mipmap.ic_mall_new_type_1)
            }
            val ivActivityLabel = findViewById<ImageView>(R.id.ivActivityLabel)
            when (item.huodong_type) {
                "0" -> ivActivityLabel.visibility = View.GONE // 无活动
                "1" -> { ivActivityLabel.visibility = View.VISIBLE; ivActivityLabel.setImageResource(R.mipmap.ic_rush_buy) } //抢购
                "2" -> { ivActivityLabel.visibility = View.VISIBLE; ivActivityLabel.setImageResource(R.mipmap.ic_bargain) } // 砍价
                "3" -> { ivActivityLabel.visibility = View.VISIBLE; ivActivityLabel.setImageResource(R.mipmap.ic_group_buy) } // 拼团
            }
            // The button shows for every showBtn value except "hide".
            findViewById<TextView>(R.id.tvBargain).visibility = if ("hide" != showBtn) View.VISIBLE else View.GONE
            Glide.with(context).asBitmap().load(item.photo).into(findViewById(R.id.ivBanner))
            findViewById<TextView>(R.id.tvTitle).text = item.title
            // Type "2" shows a fixed string resource instead of an amount; types "1" and "3" show
            // the activity price, while "0" and unknown types fall back to the regular price.
            findViewById<TextView>(R.id.tvPrice).text = when (item.huodong_type) {
                "0" -> "￥${item.price}"
                "1" -> "￥${item.huodong_price}"
                "2" -> context.getString(R.string.mall_free2)
                "3" -> "￥${item.huodong_price}"
                else -> "￥${item.price}"
            }
            val tvOriginalPrice = findViewById<StrikeTextView>(R.id.tvOriginalPrice)
            // Only type "0" hides the struck original price; any other value, including unknown
            // ones, shows max_price.
            if (("0" == item.huodong_type)) {
                tvOriginalPrice.visibility = View.GONE
            } else {
                tvOriginalPrice.visibility = View.VISIBLE
                tvOriginalPrice.text = "￥${item.max_price}"
            }
            findViewById<TextView>(R.id.tvBrowseCount).text = "${item.views}浏览"
            val spannableStr = SpannableString("奖励${item.commission}元")
            // The colour span starts after the two-character prefix and stops before the final
            // character, so for commission "5.5" the text "奖励5.5元" has length 6 and only indices 2
            // to 5, the amount, turn red.
            spannableStr.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, spannableStr.length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.tvReward).run {
                text = spannableStr
                // The reward line is hidden when the commission parses to zero, for example
                // "0.00".
                visibility = if (0.0 != item.commission.toDouble()) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: HpRecommendBean.ItemsBean) {
        // Types "0" and "1" both open the rush-buy detail screen; any other value does nothing on
        // click.
        when (item.true_type) {
            "0", "1" -> itemView.context.startActivity(QiangGouGoodsDetailActivity.buildIntent(itemView.context, item.product_id)) //抢购
            "2" -> itemView.context.startActivity(BargainGoodsDetailsActivity.buildIntent(itemView.context, item.product_id)) // 砍价
            "3" -> itemView.context.startActivity(PintuanGoodsDetailsActivity.buildIntent(itemView.context, item.product_id)) // 拼团
        }
    }
}
