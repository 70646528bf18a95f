/*
 * Binds each group-buy item to the list row layout and opens the item's detail screen when the row
 * is tapped. The badge image depends on the newType string given at construction. The photo is
 * loaded as a bitmap through Glide. The reward text tints only the commission amount and is hidden
 * when that amount is zero.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.model.HpGroupBuyBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_group_buy_list.view.*

class HpGroupBuyListAdapter(private val newType: String) : CommonRecyclerAdapter<HpGroupBuyBean.ItemsBean>(
        R.layout.mall_rv_item_group_buy_list
) {
    override fun onBindData(holder: CommonHolder, item: HpGroupBuyBean.ItemsBean) {
        holder.itemView.apply {
            // An empty flag still shows the "new" badge; only an explicit 0 hides it
            this.ivNewType.visibility = if (TextUtils.isEmpty(item.is_new) || item.is_new.toInt() != 0) View.VISIBLE else View.GONE
            // "color1" and "color2" choose other badge images; any other newType value falls back
            // to ic_mall_new_type_1.
            this.ivNewType.setImageResource(when (newType) {
                "color1" -> R.mipmap.ic_mall_new_type_3
                "color2" -> R.mipmap.ic_mall_new_type_2
                else -> R.mipmap.ic_mall_new_type_1
            })

            Glide.with(context)
                    .asBitmap()
                    .load(item.photo)
                    .into(ivBanner)
            tvTitle.text = item.title
            tvBrowseCount.text = "${item.views}浏览"
            // The 奖励 prefix is two characters long, which is why the colour span below starts at
            // index 2.
            val format = "奖励${item.commission}元"
            val formatSpannable = SpannableString(format)
            val fcs = ForegroundColorSpan(Color.parseColor("#FF4D5B"))
            // The end index length - 1 leaves out the trailing 元: with commission "8.5" the text
            // "奖励8.5元" has length 6, so indices 2 to 4 ("8.5") are coloured.
            formatSpannable.setSpan(fcs, 2, formatSpannable.length - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            tvReward.text = formatSpannable
            // The check parses the commission to a double, so any zero form such as "0.00" hides
            // the label.
            tvReward.visibility = if (item.commission.toDouble() == 0.0) View.GONE else View.VISIBLE
            tvPrice.text = "￥${item.huodong_price}"
            tvOriginalPrice.text = "￥${item.max_price}"
            holder.itemView.userAvatarLayout.setAdapter(item.member, 3)
        }
    }

    // The position is not used; navigation depends only on the bound item's product_id.
    override fun onItemClicked(itemView: View, position: Int, item: HpGroupBuyBean.ItemsBean) {
        itemView.context.startActivity(PintuanGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
    }
}
