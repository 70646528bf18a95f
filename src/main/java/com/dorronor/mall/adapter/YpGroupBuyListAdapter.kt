/*
 * Binds one group-buy product row in the list layout and opens the group-buy detail screen on tap.
 * Prices are rounded to at most two decimals, and the reward shows only when it is positive.
 * onBindData rewrites each view it uses on every call, including clearing the reward text, so a
 * reused row carries nothing over from its previous item.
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
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.model.GroupBuyProductBean
import com.dorronor.mall.widget.MultiImageLayout
import com.dorronor.mall.widget.StrikeTextView
import com.dorronor.waimai.R
import java.text.DecimalFormat

class YpGroupBuyListAdapter : CommonRecyclerAdapter<GroupBuyProductBean.ItemsBean>(R.layout.mall_rv_item_group_buy_list) {

    override fun onBindData(holder: CommonHolder, item: GroupBuyProductBean.ItemsBean) {
        val itemView = holder.itemView
        // is_new must be empty or an integer string here, because toInt() throws otherwise. The
        // visibility set here is overwritten further down from the same field.
        itemView.findViewById<ImageView>(R.id.ivNewType).isGone = if (TextUtils.isEmpty(item.is_new)) false else item.is_new.toInt() == 0
        itemView.findViewById<ImageView>(R.id.ivNewType).setImageResource(R.mipmap.ic_mall_new_type_2)

        Glide.with(itemView.context).asBitmap().load(item.photo).into(itemView.findViewById<ImageView>(R.id.ivBanner))
        // Decides the badge's final visibility: it shows only when is_new is exactly "1", so "0",
        // "2", "" or null all hide it.
        itemView.findViewById<ImageView>(R.id.ivNewType).isVisible = "1" == item.is_new
        itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        itemView.findViewById<TextView>(R.id.tvBrowseCount).text = "${item.views}浏览"

        if (item.commission != null && item.commission.toDoubleValue() > 0) {
            val spannableString = SpannableString("奖励${item.commission}元")
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, spannableString.length - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            itemView.findViewById<TextView>(R.id.tvReward).text = spannableString
        } else {
            // Cleared rather than left alone, because rows are recycled and would otherwise keep
            // the previous item's reward.
            itemView.findViewById<TextView>(R.id.tvReward).text = ""
        }

        // Allows up to two fraction digits and drops trailing zeros, so "99.00" shows as ￥99 and
        // "12.50" as ￥12.5. Both price strings must parse as numbers.
        val df = DecimalFormat("#.##")
        itemView.findViewById<TextView>(R.id.tvPrice).text = "￥${df.format(item.huodong_price.toDouble())}"
        itemView.findViewById<StrikeTextView>(R.id.tvOriginalPrice).text = "￥${df.format(item.max_price.toDouble())}"

        itemView.findViewById<MultiImageLayout>(R.id.userAvatarLayout).setAdapter(item.group_face, 3)
    }

    override fun onItemClicked(itemView: View, position: Int, item: GroupBuyProductBean.ItemsBean) {
        itemView.context.startActivity(PintuanGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
    }
}
