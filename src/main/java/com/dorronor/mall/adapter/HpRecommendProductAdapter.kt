/*
 * Binds recommended products, each paired with its shop, for the home page in one of three layouts
 * chosen by the style string given at construction. onBindViewHolder takes the product at the
 * position, fills the shop block through bindShopInfo and the product block through
 * bindProductInfo, then wires three views to the same shop screen. The delivery line and both
 * price lines are built as styled text from string fields that are parsed into numbers and
 * formatted with the shared price format.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.Utils
import com.dorronor.mall.model.HpRecommendProduct
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.ShopActivity

/*
 * @des 首页商品
 */
class HpRecommendProductAdapter(context: Context, private val style: String) :
    BaseRvAdapter<HpRecommendProduct.RecommendProductBean>(
        context
    ) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val product = data[position]
        val shop = product.shop
        bindShopInfo(holder, shop)
        bindProductInfo(holder, product)
        // The picture, the name and the get button all open the shop screen with this product
        // preselected, using the bound item's shop and product ids.
        holder.getView<View>(R.id.iv_picture).setOnClickListener {
            context.startActivity(
                ShopActivity.buildSelectProductIntent(
                    context,
                    product.shop_id,
                    product.product_id
                )
            )
        }
        holder.getView<View>(R.id.tv_goods_name).setOnClickListener {
            context.startActivity(
                ShopActivity.buildSelectProductIntent(
                    context,
                    product.shop_id,
                    product.product_id
                )
            )
        }
        holder.getView<View>(R.id.tv_get).setOnClickListener {
            context.startActivity(
                ShopActivity.buildSelectProductIntent(
                    context,
                    product.shop_id,
                    product.product_id
                )
            )
        }
    }

    private fun bindShopInfo(holder: BaseViewHolder, shop: HpRecommendProduct.ShopBean) {
        holder.getView<TextView>(R.id.tv_shop_name).text = shop.title
        val tvDeliveryType = holder.getView<TextView>(R.id.tv_delivery_type)
        // The label is left empty when the shop has no delivery type.
        tvDeliveryType.text = shop.peiType?.label
        // A freight of "0" reads as free delivery; otherwise a shop with is_reduce_pei "1" shows
        // its reduced fee followed by the struck-out full fee, and any other shop shows the full
        // fee alone.
        val deliverStr: CharSequence = if ("0" == shop.freight) {
            context.getString(R.string.免费配送)
        } else {
            if ("1" == shop.is_reduce_pei) {
                val base =
                    NumberFormatUtils.getPriceFormat().format(Utils.parseDouble(shop.reduceEd_freight))
                val s =
                    NumberFormatUtils.getPriceFormat().format(Utils.parseDouble(shop.freight))
                val builder = SpannableStringBuilder(
                    context.getString(
                        R.string.delivery_price_format2,
                        base
                    )
                )
                val span: CharacterStyle = StrikethroughSpan()
                val colorSpan =
                    ForegroundColorSpan(Color.parseColor("#B3B3B3"))
                // Records where the appended full fee begins, so the grey colour covers only that
                // text and not the reduced-fee sentence before it; with an 8-character sentence
                // and a 4-character fee, strikethrough and grey both span indices 8 to 12.
                var endIndex = builder.length
                builder.append(s, span, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(
                    colorSpan,
                    endIndex,
                    builder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder
            } else {
                val deliverPrice =
                    NumberFormatUtils.getPriceFormat().format(Utils.parseDouble(shop.freight))
                context.getString(R.string.delivery_price_format, deliverPrice)
            }
        }
        holder.getView<TextView>(R.id.tv_delivery_price).text = deliverStr
    }

    private fun bindProductInfo(
        holder: BaseViewHolder,
        product: HpRecommendProduct.RecommendProductBean
    ) {
        Utils.LoadRoundPicture(
            context,
            product.photo,
            holder.getView<ImageView>(R.id.iv_picture)
        )
        holder.getView<TextView>(R.id.tv_goods_name).text = product.title
        holder.getView<TextView>(R.id.tv_sale_num).text =
            context.getString(R.string.已售2, product.sales)
        holder.getView<TextView>(R.id.tv_good).text =
            context.getString(R.string.赞, product.good)
        if ("one" == style || "two" == style) {
            val tvDiscount = holder.getView<TextView>(R.id.tv_discount)
            // The label needs both parts; when either is empty it becomes INVISIBLE rather than
            // GONE, so it keeps its space in the layout.
            if (TextUtils.isEmpty(product.disclabel) || TextUtils.isEmpty(product.quotalabel)) {
                tvDiscount.visibility = View.INVISIBLE
            } else {
                tvDiscount.visibility = View.VISIBLE
                tvDiscount.text = "${product.disclabel},${product.quotalabel}"
            }
        }
        val str = NumberFormatUtils.getPriceFormat().format(Utils.parseDouble(product.price))
        // Only the first character of the formatted price is set to 14, with the true flag making
        // that size dip, while the rest keeps the view's own size.
        val price = SpannableString(str)
        //改变文字大小
        price.setSpan(AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.getView<TextView>(R.id.tv_goods_price).text = price
        val priveStr =
            NumberFormatUtils.getPriceFormat().format(Utils.parseDouble(product.oldprice))
        val oldPrice = SpannableString(priveStr)
        oldPrice.setSpan(
            StrikethroughSpan(),
            0,
            oldPrice.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val oldTextView = holder.getView<TextView>(R.id.tv_old_price)
        oldTextView.text = oldPrice
        // The struck old price is hidden only when the product is not discounted and its activity
        // id parses to zero or less; a discount flag of "1" or a positive activity id shows it.
        if ("1" != product.is_discount && Utils.parseInt(product.huodong_id) <= 0) {
            oldTextView.visibility = View.GONE
        } else {
            oldTextView.visibility = View.VISIBLE
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        // "one" and "two" pick their own layouts, and every other style, including unknown ones,
        // uses the third; viewType plays no part.
        return when {
            "one" == style -> {
                R.layout.list_item_recommend_goods_top_layout
            }
            "two" == style -> {
                R.layout.list_item_recommend_goods_bottom_layout
            }
            else -> {
                R.layout.recommend_goods_three
            }
        }
    }
}
