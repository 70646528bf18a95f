/*
 * Binds GoodsBean items into list rows of mall_rv_item_goods_list and opens one of three detail
 * screens on tap. huodong_type sets the activity label and the price text, while true_type alone
 * chooses which screen a tap opens. hideButton, showType and newType are fixed for the adapter's
 * lifetime and apply to every row. Apart from the label, each bind sets every view outright, so a
 * recycled row carries nothing over.
 */
package com.dorronor.mall.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.GoodsBean.ItemsBean
import com.dorronor.mall.widget.StrikeTextView
import com.dorronor.waimai.R

class HpGoodsListAdapter(
    private val hideButton: Boolean,
    private val showType: String,
    private val newType: String,
) : CommonRecyclerAdapter<ItemsBean>(R.layout.mall_rv_item_goods_list) {

    @SuppressLint("SetTextI18n")
    override fun onBindData(holder: CommonHolder, item: ItemsBean) {
        holder.itemView.run {
            // Visible only when showType is "show" and is_new is "1"; the image is still chosen
            // below, with "color3" and any unknown newType sharing one image.
            findViewById<ImageView>(R.id.ivNewType).visibility =
                if ("show" == showType && "1" == item.is_new) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            findViewById<ImageView>(R.id.ivNewType).setImageResource(
                when (newType) {
                    "color1" -> R.mipmap.ic_mall_new_type_3
                    "color2" -> R.mipmap.ic_mall_new_type_2
                    "color3" -> R.mipmap.ic_mall_new_type_1
                    else -> R.mipmap.ic_mall_new_type_1
                }
            )
            val ivActivityLabel = findViewById<ImageView>(R.id.ivActivityLabel)
            // Each listed type sets visibility itself because nothing resets it beforehand; any
            // other value leaves the visibility and image from the previous item bound to this
            // row.
            when (item.huodong_type) {
                "0" -> ivActivityLabel.visibility = View.GONE
                "1" -> { ivActivityLabel.visibility = View.VISIBLE; ivActivityLabel.setImageResource(R.mipmap.ic_rush_buy) }
                "2" -> { ivActivityLabel.visibility = View.VISIBLE; ivActivityLabel.setImageResource(R.mipmap.ic_bargain) }
                "3" -> { ivActivityLabel.visibility = View.VISIBLE; ivActivityLabel.setImageResource(R.mipmap.ic_group_buy) }
            }
            val tvBargain = findViewById<TextView>(R.id.tvBargain)
            tvBargain.visibility = if (hideButton) View.GONE else View.VISIBLE

            Glide.with(context)
                .asBitmap()
                .load(item.photo)
                .into(findViewById(R.id.ivBanner))

            val mTitle = findViewById<TextView>(R.id.tvTitle)
            mTitle!!.text = item.title

            val tvPrice = findViewById<TextView>(R.id.tvPrice)
            // Type "2", the one given the bargain icon, shows a fixed placeholder instead of
            // huodong_price.
            tvPrice!!.text = if ("2" == item.huodong_type) {
                "￥?"
            } else {
                item.huodong_price
            }

            val tvBrowseCount = findViewById<TextView>(R.id.tvBrowseCount)
            tvBrowseCount!!.text = "${item.views}浏览"

            // For commission "12.5" the text is 7 characters, so the span covers index 2 to 6,
            // which is just the amount, leaving the two-character prefix and one-character suffix
            // uncolored.
            val ss = SpannableString("奖励${item.commission}元")
            ss.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, ss.length - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            findViewById<TextView>(R.id.tvReward).text = ss
            findViewById<TextView>(R.id.tvReward).visibility = if (item.commission.toDouble() == 0.0) {
                View.GONE
            } else {
                View.VISIBLE
            }

            val tvOriginalPrice = findViewById<StrikeTextView>(R.id.tvOriginalPrice)
            // The struck price is filled on every row, type "0" included, even though that type
            // hides the activity label.
            tvOriginalPrice.text =  "￥${item.max_price}"
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: ItemsBean) {
        itemView.run {
            // Routing reads true_type, not huodong_type, so a row's label and its target screen
            // can differ; "0" and "1" share one screen, and any other value outside "0" to "3"
            // makes the tap do nothing.
            when (item.true_type) {
                "1", "0" -> itemView.context.startActivity(
                    QiangGouGoodsDetailActivity.buildIntent(
                        itemView.context,
                        item.product_id,
                    )
                )
                "2" -> itemView.context.startActivity(
                    BargainGoodsDetailsActivity.buildIntent(
                        itemView.context,
                        item.product_id,
                    )
                )
                "3" -> itemView.context.startActivity(
                    PintuanGoodsDetailsActivity.buildIntent(
                        itemView.context,
                        item.product_id,
                    )
                )
            }
        }
    }
}
