/*
 * Binds one rush-buy item into the large card layout, and opens the goods detail screen for the
 * item's product_id when the row is tapped. Each bind looks up every view again with findViewById.
 * The newType string passed to the constructor picks the same badge image for every row: "color1"
 * and "color2" each have their own image, while "color3" and any other value share
 * ic_mall_new_type_1.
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
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.HpRushBuyBean
import com.dorronor.mall.widget.CountdownView
import com.dorronor.mall.widget.StrikeTextView
import com.dorronor.waimai.R

import java.text.DecimalFormat

class HpRushBuyLargeAdapter(
    private val newType: String
) : CommonRecyclerAdapter<HpRushBuyBean.ItemsBean>(R.layout.mall_rv_item_rush_to_buy_large) {

    override fun onBindData(holder: CommonHolder, item: HpRushBuyBean.ItemsBean) {
        // The badge shows when is_new is empty; otherwise it shows only when is_new parses to a
        // non-zero integer, so "0" hides it and "1" shows it.
        holder.itemView.findViewById<ImageView>(R.id.ivNewType).isVisible =
            if (!TextUtils.isEmpty(item.is_new)) item.is_new.toInt() != 0 else true

        // 使用传入的颜色参数
        holder.itemView.findViewById<ImageView>(R.id.ivNewType).setImageResource(
            when (newType) {
                "color1" -> R.mipmap.ic_mall_new_type_3
                "color2" -> R.mipmap.ic_mall_new_type_2
                "color3" -> R.mipmap.ic_mall_new_type_1
                else -> R.mipmap.ic_mall_new_type_1
            }
        )
        Glide.with(holder.itemView.context).asBitmap().load(item.photo)
            .into(holder.itemView.findViewById<ImageView>(R.id.ivBanner))
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        holder.itemView.findViewById<TextView>(R.id.tvBrowseCount).text = item.views + "浏览"

        // The red span runs from index 2, just past the two-character prefix, up to length - 1,
        // which leaves out the trailing unit. For commission "5" the text is "奖励5元" with length 4,
        // so only index 2, the "5", is colored.
        val strSpan = "奖励" + item.commission + "元"
        SpannableString(strSpan).apply {
            setSpan(
                ForegroundColorSpan(Color.parseColor("#FF4D5B")),
                2, length - 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            holder.itemView.findViewById<TextView>(R.id.tvReward).text = this
        }
        // The "#.##" pattern prints at most two decimals and drops trailing zeros, so 12.50
        // becomes "12.5" and 30.0 becomes "30".
        val decimalFormat = DecimalFormat("#.##")
        holder.itemView.findViewById<TextView>(R.id.tvPrice).text = "￥" + decimalFormat.format(item.huodong_price.toDouble())
        holder.itemView.findViewById<StrikeTextView>(R.id.tvOriginalPrice).text = "￥" + decimalFormat.format(item.max_price.toDouble())
        // huodong_ltime is converted to a Long and multiplied by 1000 before it reaches the
        // countdown, so a value of 90 is passed as 90000.
        holder.itemView.findViewById<CountdownView>(R.id.tvCountDown).setDeadline(item.huodong_ltime.toLong() * 1000)
    }

    override fun onItemClicked(itemView: View, position: Int, item: HpRushBuyBean.ItemsBean) {
        itemView.context.startActivity(
            QiangGouGoodsDetailActivity.buildIntent(
                itemView.context,
                item.product_id
            )
        )
    }
}
