/*
 * Binds bargain items into the card layout passed to CommonRecyclerAdapter. onBindData fills each
 * card from the item and from three constructor strings. onItemClicked opens the bargain goods
 * details screen for the tapped item's product_id.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.model.HpBargainBean
import com.dorronor.mall.widget.StrikeTextView
import com.dorronor.waimai.R

/**
 * isShow and showBtn take effect only when they equal "show". newType chooses the new-item badge
 * icon.
 */
class HpBargainCardAdapter(
    private val isShow: String,
    private val newType: String,
    val showBtn: String
) :
    CommonRecyclerAdapter<HpBargainBean.ItemsBean>(R.layout.mall_rv_item_bargain_card) {

    override fun onBindData(holder: CommonHolder, item: HpBargainBean.ItemsBean) {
        holder.itemView.run {
            findViewById<ImageView>(R.id.ivNewType).run {
                visibility = if ("1" == item.is_new && "show" == isShow) View.VISIBLE else View.GONE
                // color1 picks type 3 and color2 picks type 2. color3 and any other value fall
                // back to type 1. The icon is set even while the badge is hidden.
                setImageResource(when (newType) {
                    "color1" -> R.mipmap.ic_mall_new_type_3
                    "color2" -> R.mipmap.ic_mall_new_type_2
                    "color3" -> R.mipmap.ic_mall_new_type_1
                    else -> R.mipmap.ic_mall_new_type_1
                })
            }
            findViewById<TextView>(R.id.tvBargain).apply {
                visibility = if (showBtn == "show") View.VISIBLE else View.GONE
            }
            Glide.with(context)
                .asBitmap()
                .load(item.photo)
                .into(findViewById<ImageView>(R.id.ivBanner))
            findViewById<TextView>(R.id.tvTitle).text = item.title
            // The price always shows a fixed string resource, not an item field.
            findViewById<TextView>(R.id.tvPrice).setText(R.string.mall_free2)
            findViewById<TextView>(R.id.tvBrowseCount).text =
                item.views.toString() + "浏览"
            val reward = SpannableString("奖励" + item.commission + "元")
            // The span runs from index 2, just after the two-character prefix, to length - 1,
            // which leaves out the trailing 元. For commission 12 the text has length 5, so the
            // span 2..4 covers "12".
            reward.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, reward.length - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.tvReward).text = reward
            // A commission that equals zero, such as 0 or 0.00, hides the reward line.
            findViewById<TextView>(R.id.tvReward).visibility = if (item.commission.toDouble() == 0.0) View.GONE else View.VISIBLE
            findViewById<StrikeTextView>(R.id.tvOriginalPrice).apply {
                text = "￥" + item.max_price
            }
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: HpBargainBean.ItemsBean) {
        // The details screen is started with the item view's own context.
        itemView.context.startActivity(BargainGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
    }
}
