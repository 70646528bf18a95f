/*
 * Binds rush-buy items to countdown cards: each card gets a new badge, picture, title, view count,
 * reward line, formatted activity and original prices, and a countdown deadline taken from the
 * activity end time multiplied by 1000. A click on any card opens the rush-buy detail screen for
 * the item's product id.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.HpRushBuyBean
import com.dorronor.mall.widget.CountdownView
import com.dorronor.mall.widget.StrikeTextView
import com.dorronor.waimai.R
import java.text.DecimalFormat

/**
 * Describe:首页抢购列表
 */
class HpRushBuyCardAdapter(private val newType: String) : CommonRecyclerAdapter<HpRushBuyBean.ItemsBean>(R.layout.mall_rv_item_rush_to_buy_card) {

    override fun onBindData(holder: CommonRecyclerAdapter.CommonHolder, item: HpRushBuyBean.ItemsBean) {
        holder.itemView.run {
            val ivNewType = findViewById<ImageView>(R.id.ivNewType)
            // The badge is hidden only when is_new is non-empty and parses to 0; an empty value
            // leaves it visible.
            ivNewType.visibility = if (!TextUtils.isEmpty(item.is_new) && item.is_new.toInt() == 0) View.GONE else View.VISIBLE
            when (newType) {
                "color1" -> ivNewType.setImageResource(R.mipmap.ic_mall_new_type_3)
                "color2" -> ivNewType.setImageResource(R.mipmap.ic_mall_new_type_2)
                else -> ivNewType.setImageResource(R.mipmap.ic_mall_new_type_1)
            }
            Glide.with(context).asBitmap().load(item.photo).into(findViewById(R.id.ivBanner))
            findViewById<TextView>(R.id.tvTitle).text = item.title
            findViewById<TextView>(R.id.tvBrowseCount).text = "${item.views}浏览"
            val spannableStr = SpannableString("奖励${item.commission}元")
            // As in the recommend list, indices 2 to length-1 cover just the amount between the
            // two-character prefix and the final character.
            spannableStr.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, spannableStr.length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.tvReward).text = spannableStr
            // "#.##" keeps at most two decimals and drops trailing zeros, so 12.50 prints "12.5"
            // and 3.0 prints "3".
            val format = DecimalFormat("#.##")
            findViewById<TextView>(R.id.tvPrice).text = "￥${format.format(item.huodong_price.toDouble())}"
            findViewById<StrikeTextView>(R.id.tvOriginalPrice).text = "￥${format.format(item.max_price.toDouble())}"
            // 设置倒计时结束时间
            findViewById<CountdownView>(R.id.tvCountDown).setDeadline(item.huodong_ltime.toLong() * 1000)
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: HpRushBuyBean.ItemsBean) {
        // Every item opens the rush-buy detail screen, whatever its type.
        itemView.context.startActivity(QiangGouGoodsDetailActivity.buildIntent(itemView.context, item.product_id))
    }
}
