/*
 * Binds one rush-buy product row in the list layout with a new badge, reward, rounded prices, a
 * countdown and remaining stock, and opens the rush-buy detail screen on tap. Each view it uses is
 * set on every bind, so a recycled row shows only the current item.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import com.bumptech.glide.Glide
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.RushBuyProductBean
import com.dorronor.mall.widget.CountdownView
import com.dorronor.mall.widget.StrikeTextView
import com.dorronor.waimai.R
import java.text.DecimalFormat

class YpRushBuyListAdapter : CommonRecyclerAdapter<RushBuyProductBean.ItemsBean>(R.layout.mall_rv_item_rush_to_buy_list) {

    override fun onBindData(holder: CommonHolder, item: RushBuyProductBean.ItemsBean) {
        val itemView = holder.itemView
        // Unlike the group-buy list, no later line resets this visibility. The badge stays visible
        // for an empty is_new or any non-zero integer and hides only for 0. A non-integer string
        // makes toInt() throw.
        itemView.findViewById<ImageView>(R.id.ivNewType).isGone = if (TextUtils.isEmpty(item.is_new)) false else item.is_new.toInt() == 0
        itemView.findViewById<ImageView>(R.id.ivNewType).setImageResource(R.mipmap.ic_mall_new_type_2)

        Glide.with(itemView.context).asBitmap().load(item.photo).into(itemView.findViewById<ImageView>(R.id.ivBanner))
        itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        itemView.findViewById<TextView>(R.id.tvBrowseCount).text = "${item.views}浏览"

        // There is no zero check here, so a commission of 0 still shows as "奖励0元". The span colors
        // only the amount between the prefix and "元".
        val spannableString = SpannableString("奖励${item.commission}元")
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, spannableString.length - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        itemView.findViewById<TextView>(R.id.tvReward).text = spannableString

        val df = DecimalFormat("#.##")
        itemView.findViewById<TextView>(R.id.tvPrice).text = "￥${df.format(item.huodong_price.toDouble())}"
        itemView.findViewById<StrikeTextView>(R.id.tvOriginalPrice).text = "￥${df.format(item.max_price.toDouble())}"

        // huodong_ltime is converted to Long before multiplying by 1000, so the product is
        // computed in Long arithmetic: 3600 becomes 3600000.
        itemView.findViewById<CountdownView>(R.id.tvCountDown).setDeadline(item.huodong_ltime.toLong() * 1000)
        // The stock count is placed into the mall_stock_format2 string resource as its format
        // argument.
        itemView.findViewById<TextView>(R.id.tvSurplus).text = itemView.context.getString(R.string.mall_stock_format2, item.huodong_stock)
    }

    override fun onItemClicked(itemView: View, position: Int, item: RushBuyProductBean.ItemsBean) {
        itemView.context.startActivity(QiangGouGoodsDetailActivity.buildIntent(itemView.context, item.product_id))
    }
}
