/*
 * Binds one search-result shop row: logo, a title with the search keyword highlighted, rating,
 * views, business hours, distance, one chip per tag and one compact row per listed product. It
 * also routes taps. A product row opens a detail screen chosen by that product's huodong_type, and
 * a tap on the whole row opens YellowPageActivity for the shop. keyWords is adapter state set by
 * the caller and read at bind time, so changing it affects rows bound afterwards.
 */
package com.dorronor.mall.adapter

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.activity.YellowPageActivity
import com.dorronor.mall.adapter.CommonRecyclerAdapter.CommonHolder
import com.dorronor.mall.model.SearchProductBean.ItemsBean
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.RichTextUtils
import com.zhy.view.flowlayout.FlowLayout

class SearchProductAdapter : CommonRecyclerAdapter<ItemsBean>(R.layout.mall_rv_search_item_shop) {

    /**
     * The search term to highlight in titles; null or empty leaves titles plain.
     */
    var keyWords: String? = null

    override fun onBindData(holder: CommonHolder, item: ItemsBean) {
        holder.itemView.apply {
            val ivNewType = findViewById<ImageView>(R.id.ivNewType)
            ivNewType.visibility = if (item.is_new == "1") View.VISIBLE else View.GONE
            Glide.with(context).asBitmap().load(item.logo).into(findViewById<ImageView>(R.id.ivShopLogo))
            // The title falls back to item.title when keyWords is null or empty, or when
            // getLightText returns null; otherwise the keyword is colored #F54343 within the
            // title.
            findViewById<TextView>(R.id.tvTitle).text =
                keyWords?.let {
                    if (it.isNotEmpty()) {
                        val lightText = RichTextUtils.getLightText(it, item.title, "#F54343")
                        if (lightText != null) lightText else item.title
                    } else item.title
                } ?: item.title
            findViewById<TextView>(R.id.tvRating).text = item.avg_score
            findViewById<TextView>(R.id.tvHots).text = item.views
            findViewById<TextView>(R.id.tvBusinessHour).text = "营业时间 " + item.yy_time
            findViewById<TextView>(R.id.tvDistance).text = item.juli_label
            val flex = findViewById<FlowLayout>(R.id.flSupportType)
            // Holders are reused, so the previous item's tag chips are cleared before this item's
            // are added; without this, chips would pile up across binds.
            flex.removeAllViews()
            for (tagStr in item.tags) {
                // The margins and padding below are raw pixels, not dp, while textSize 10f is in
                // sp.
                val lp = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT)
                lp.marginStart = 8;
                lp.marginEnd = 8;
                lp.topMargin = 4
                val tvSupport = TextView(context).apply {
                    text = tagStr
                    setPadding(8, 4, 8, 4)
                    textSize = 10f
                    setTextColor(Color.parseColor("#FF4D5B"))
                    setBackgroundResource(R.drawable.bg_stroke_nearby)
                }
                findViewById<FlowLayout>(R.id.flSupportType).addView(tvSupport, lp)
            }
            findViewById<TextView>(R.id.tvTakeaway).visibility = if ("1" == item.have_waimai) View.VISIBLE else View.GONE

            val llGoods = findViewById<LinearLayout>(R.id.llGoods)
            // Products are cleared for the same reason as the tag chips, since the same holder may
            // have shown another shop.
            llGoods.removeAllViews()
            for (bean in item.products) {
                // Inflating with llGoods as parent but attachToRoot false gives the row the
                // parent's layout params; addView attaches it further down.
                val view: View = LayoutInflater.from(context).inflate(R.layout.ly_search_goods_item, llGoods, false)
                val tvMoney = view.findViewById<TextView>(R.id.tvMoney)
                // Regular products (type 0) show min_price and every other type shows
                // huodong_price; for example, type 1 with huodong_price "9.9" shows ￥9.9.
                tvMoney.text = "￥" + if ("0" == bean.huodong_type) bean.min_price else bean.huodong_price
                // Bargain products replace the price just set with a question mark.
                if ("2" == bean.huodong_type) {
                    tvMoney.text = "¥？"
                }
                val ivType = view.findViewById<ImageView>(R.id.ivType)
                // Each product row is freshly inflated, so only type 0 needs to hide the badge; an
                // unlisted type leaves ivType as the layout defines it.
                when (bean.huodong_type) {
                    "0" -> ivType.visibility = View.GONE// EMPTY = 0;
                    "1" -> ivType.setImageResource(R.mipmap.ic_search_rush_buy)// RUSH_BUY = 1;
                    "2" -> ivType.setImageResource(R.mipmap.ic_search_bargain)// BARGAIN = 2;
                    "3" -> ivType.setImageResource(R.mipmap.ic_search_group_buy)// GROUP_BUY = 3;
                }
                val tvDesc = view.findViewById<TextView>(R.id.tvDesc)
                tvDesc.text = bean.title

                llGoods.addView(view)
                view.setOnClickListener {
                    // Types 0 and 1 share one detail screen, and a type outside 0 to 3 makes the
                    // tap do nothing.
                    when (bean.huodong_type) {
                        "0",//商品
                        "1"//限时抢购
                        -> {

                            context.startActivity(
                                QiangGouGoodsDetailActivity.buildIntent(
                                    context,
                                    bean.product_id
                                )
                            )


                        }
                        "2"//活动砍价
                        -> {

                            context.startActivity(
                                BargainGoodsDetailsActivity.buildIntent(
                                    context,
                                    bean.product_id
                                )
                            )


                        }
                        "3"//拼团
                        -> {

                            context.startActivity(
                                PintuanGoodsDetailsActivity.buildIntent(
                                    context,
                                    bean.product_id
                                )
                            )


                        }
                    }

                }

            }
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: ItemsBean) {
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when itemView's context is not an
        // Activity; the shop id travels as the "shopId" extra.
        val intent = Intent(itemView.context, YellowPageActivity::class.java);
        intent.putExtra("shopId", item.shop_id)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        itemView.context.startActivity(intent)
    }

}
