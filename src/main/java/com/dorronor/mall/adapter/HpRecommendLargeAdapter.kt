/*
 * Binds a recommended mall product into the large row layout and routes taps to a detail screen,
 * with the same rules as the card layout. isShow, newType and showBtn are fixed per adapter and
 * shared by all rows. Binding keys the label, price text and original price on huodong_type. Tap
 * handling keys the target activity on true_type, so an item's look and its destination can
 * disagree.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import com.bumptech.glide.Glide
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.HpRecommendBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_recommend_large.view.*

class HpRecommendLargeAdapter(
    private val isShow: String,
    private val newType: String,
    private val showBtn: String
) :
    CommonRecyclerAdapter<HpRecommendBean.ItemsBean>(R.layout.mall_rv_item_recommend_large) {
    override fun onBindData(holder: CommonHolder, item: HpRecommendBean.ItemsBean) {
        holder.itemView.apply {
            // Shown only when is_new is "1" and isShow is "show" together.
            ivNewType.visibility = if ("1" == item.is_new && "show" == isShow) View.VISIBLE else View.GONE
            // Unknown newType values use the same image as "color3".
            ivNewType.setImageResource(
                when (newType) {
                    "color1" -> R.mipmap.ic_mall_new_type_3
                    "color2" -> R.mipmap.ic_mall_new_type_2
                    "color3" -> R.mipmap.ic_mall_new_type_1
                    else -> R.mipmap.ic_mall_new_type_1
                }
            )

            // No branch exists for values outside "0" to "3", so the label keeps whatever state
            // the row already had.
            when (item.huodong_type) {
                "0" -> ivActivityLabel.visibility = View.GONE
                "1" -> ivActivityLabel.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.mipmap.ic_rush_buy)
                }
                "2" -> ivActivityLabel.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.mipmap.ic_bargain)
                }
                "3" -> ivActivityLabel.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.mipmap.ic_group_buy)
                }
            }

            tvBargain.visibility = if ("hide" == showBtn) View.GONE else View.VISIBLE

            Glide.with(context).asBitmap().load(item.photo).into(ivBanner)
            tvTitle.text = item.title
            // Type "2" replaces the amount with a string resource; "1" and "3" use huodong_price;
            // everything else uses price.
            tvPrice.text = when (item.huodong_type) {
                "0" -> "￥${item.price}"
                "1" -> "￥${item.huodong_price}"
                "2" -> context.getString(R.string.mall_free2)
                "3" -> "￥${item.huodong_price}"
                else -> "￥${item.price}"
            }
            //不显示原价

            if ("0" == item.huodong_type) {
                tvOriginalPrice.visibility = View.GONE
            } else {
                // Any non-"0" type shows max_price as the original price.
                tvOriginalPrice.visibility = View.VISIBLE
                tvOriginalPrice.text = "￥${item.max_price}"
            }

            tvBrowseCount.text = "${item.views}浏览"

            // Coloring runs from index 2 up to but not including the last character, so only the
            // commission value is colored; "12" gives "奖励12元", length 5, colored range 2 to 4.
            val spannableStringBuilder =
                SpannableString("奖励${item.commission}元").apply {
                    setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                        2,
                        length - 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            tvReward.text = spannableStringBuilder
            // Hidden when commission parses to exactly 0.0, so "0" and "0.0" both hide it;
            // commission must be a numeric string.
            tvReward.visibility = if (item.commission.toDouble() == 0.0) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: HpRecommendBean.ItemsBean) {
        itemView.let {
            // The context is read once from the row view and used both to build the intent and to
            // start it.
            val context = itemView.context
            // "0" and "1" share one destination, "2" and "3" have their own, and other values
            // start nothing.
            when (item.true_type) {
                "0", "1" -> {
                    //普通商品
                    QiangGouGoodsDetailActivity.buildIntent(context, item.product_id)
                        .run { context.startActivity(this) }
                }
                "2" -> {
                    //砍价商品
                    BargainGoodsDetailsActivity.buildIntent(context, item.product_id)
                        .run { context.startActivity(this) }
                }
                "3" -> {
                    //拼团商品
                    //拼团商品详情页
                    PintuanGoodsDetailsActivity.buildIntent(context, item.product_id)
                        .run { context.startActivity(this) }
                }
            }
        }


    }
}
