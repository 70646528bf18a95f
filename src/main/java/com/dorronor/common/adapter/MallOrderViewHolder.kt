/*
 * Renders one mall order card in a shared order list: bindData fills the shop header, the goods
 * row and a row of action buttons, and wires every click to onActionClickListener with a string
 * action key and the order bean. The button row is built by matching the order's enabled button
 * flags against the lazily loaded button config map, inflating one CountdownTextView per match.
 * Since holders are recycled, each bind clears and rebuilds the button row and resets every
 * listener.
 */
package com.dorronor.common.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.getButtonConfigs
import com.dorronor.mall.model.ButtonConfigBean
import com.dorronor.mall.widget.CountdownTextView
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

class MallOrderViewHolder(itemView: View) :
    AbsCommonOrderViewHolder(itemView) {
    companion object{
        var TAG="jyw"
    }
    /**
     * Loaded once per holder, on the first setButton call; the map's iteration order decides the
     * left-to-right order of buttons.
     */
    private val buttonConfig by lazy {
        getButtonConfigs()
    }
    /**
     * The action keys sent to the listener are "mall_Detail" for the whole card, "mall_order_list"
     * for the background view, "goShop" for the shop tag, and the config buttonKey for each action
     * button.
     */
    override fun bindData(itemBean: CommonOrderItemBean) {
        setShopInfo(itemBean)
        setGoodsInfo(itemBean)
        setButton(itemBean)
        itemView.setOnClickListener {
            onActionClickListener?.invoke("mall_Detail",itemBean)

        }
        getView<View>(R.id.v_bg).setOnClickListener {
            onActionClickListener?.invoke("mall_order_list",itemBean)
        }
       getView<TextView>(R.id.tv_del).setOnClickListener {
           ToastUtil.show("准备删除该订单")
           Log.d(TAG, "bindData: 准备删除该订单 === ${itemBean.order_id}")
       }
    }

    private fun setGoodsInfo(item: CommonOrderItemBean) {
        Utils.LoadStrPicture(
            itemView.context,
            item.product_photo,
            getView<ImageView>(R.id.iv_goods_pic)
        )
        getView<TextView>(R.id.tv_goods_desc).text = item.product_name
        getView<TextView>(R.id.tv_goods_category).run {
            val builder = StringBuilder()
            builder.append(item.stock_name)
            builder.append("/")
            // Only the exact string "1" picks the mall_实物 label; any other value, including null,
            // gets mall_代金券, e.g. stock "Red" with type "2" shows "Red/" plus that label.
            if ("1" == item.product_type) {
                builder.append(itemView.context.getString(R.string.mall_实物))
            } else {
                builder.append(itemView.context.getString(R.string.mall_代金券))
            }
            this.text = builder.toString()
        }
        getView<TextView>(R.id.tv_order_status).text = item.status_label

        getView<TextView>(R.id.tv_goods_count).text = "x" + item.number
        getView<TextView>(R.id.tv_goods_price).text = getPriceStr(item.product_price, item.from)
        // A null need_pay sets null text, which leaves the view empty.
        getView<TextView>(R.id.tv_pay_price).text =
                item.need_pay?.let { it.moneyFormat() }
        // Only pay_status "1" shows the mall_实付款m tag; anything else shows mall_需付款m.
        getView<TextView>(R.id.tv_pay_tag).text = if ("1" == item.pay_status) {
            itemView.context.getString(R.string.mall_实付款m)
        } else {
            itemView.context.getString(R.string.mall_需付款m)
        }
    }

    private fun getPriceStr(priceValue: String?, from: String?): SpannableStringBuilder? {
        // A null price yields null text rather than a formatted zero.
        priceValue ?: return null
        // -1 marks a from value with no price label, so nothing is appended below.
        val desRes = when (from) {
            "pintuan" -> R.string.mall_拼团价
            "cut" -> R.string.mall_砍成价
            "qiang" -> R.string.mall_抢购价
            else -> -1
        }
        val formatPrice = NumberFormatUtils.getInstance().format(Utils.parseDouble(priceValue))
        val builder = SpannableStringBuilder(formatPrice)
        // Only the first character of the formatted price is sized to 14dp (the true flag means
        // dip units); the rest keeps the view's own size.
        builder.setSpan(AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (desRes != -1) {
            builder.append("(${itemView.context.getString(desRes)})")
        }
        return builder
    }

    private fun setShopInfo(item: CommonOrderItemBean) {
        Utils.LoadCircslPicture(
            itemView.context,
            item.shop_logo,
            getView<ImageView>(R.id.iv_shop_logo)
        )
        getView<TextView>(R.id.tv_shop_name).text = item.shop_title
        getView<View>(R.id.v_shop_tag).setOnClickListener {
            onActionClickListener?.invoke("goShop", item)
        }
    }

    private fun setButton(item: CommonOrderItemBean) {
        val llBottom = getView<LinearLayout>(R.id.ll_bottom_container)
        // Required because a recycled holder would otherwise keep the previous order's buttons.
        llBottom.removeAllViews()
        // Keeps only flags whose value is exactly "1", e.g. {"pay":"1","share":"0"} leaves just
        // "pay".
        var button = item.button?.filter { "1" == it.value }
        if (button.isNullOrEmpty()) return
        // Matching is by key, so a flag with no config entry is dropped and a config key missing
        // from the flags is skipped.
        val buttons = buttonConfig.filter { button!![it.key] != null }
        val inflater = LayoutInflater.from(llBottom.context)
        buttons.forEach { (_, value) ->
            llBottom.addView(buildButton(inflater, llBottom, value, item))
        }
        // the last button keeps no end margin
        val childAt = llBottom.getChildAt(llBottom.childCount - 1) ?: return
        val params = childAt.layoutParams as LinearLayout.LayoutParams
        params.marginEnd = 0
        childAt.layoutParams = params
    }

    private fun buildButton(
        inflater: LayoutInflater,
        parent: LinearLayout,
        config: ButtonConfigBean,
        item: CommonOrderItemBean
    ): View {
        val tvOpt = inflater.inflate(R.layout.mall_item_order_button, parent, false)
                as CountdownTextView
        tvOpt.cancelTime()
        tvOpt.setText(config.textRes)
        when (config.buttonKey) {
            "share" -> {
                //对分享操作处理
                val from = item.from
                if ("pintuan" == from) {
                    // Pintuan orders show a formatted tip with group_diff; every other from value,
                    // including null, gets mall_去砍价.
                    tvOpt.text = tvOpt.context.getString(R.string.mall_pintuan_tip, item.group_diff)
                } else {
                    tvOpt.text = tvOpt.context.getString(R.string.mall_去砍价)
                }
            }
            "pay" -> {
                //对支付操作处理
                tvOpt.setPayDeadline(item.pay_end_time.toLongValue())
                // pay_end_time is treated as remaining seconds: 900 gives now plus 900000 ms; this
                // writes into the bean on every bind of a pay button.
                item.endPayTime =
                    System.currentTimeMillis() + item.pay_end_time.toLongValue() * 1000
            }
            else -> {
                tvOpt.setText(config.textRes)
            }
        }
        tvOpt.setTextColor(ContextCompat.getColor(tvOpt.context, config.colorRes))
        tvOpt.setBackgroundResource(config.backgroundRes)
        val params = tvOpt.layoutParams as LinearLayout.LayoutParams
        // Every button gets an 8dp end margin here; setButton then zeroes it on the last one, so
        // this must run before that step.
        params.marginEnd = 8.dp2px(tvOpt.context).toInt()
        tvOpt.setOnClickListener {
            onActionClickListener?.invoke(config.buttonKey, item)
        }
        return tvOpt
    }
}
