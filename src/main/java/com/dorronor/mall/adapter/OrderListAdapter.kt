/*
 * Renders an order list in which each row shows shop, product, price and a strip of action
 * buttons, with one placeholder row when there is no data. getItemCount reports 1 for an empty
 * list, getItemViewType turns that row into VIEW_TYPE_EMPTY, and getLayoutResourceId maps it to
 * the empty layout, so all three must stay in step. For normal rows onBindViewHolder runs
 * setShopInfo, setGoodsInfo and setButton. Shop and button taps go out through
 * onActionClickListener as a string key plus the order, while whole-row taps go to listener.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.getButtonConfigs
import com.dorronor.mall.model.ButtonConfigBean
import com.dorronor.mall.model.OrderItemBean
import com.dorronor.mall.widget.CountdownTextView
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

class OrderListAdapter(context: Context) : BaseRvAdapter<OrderItemBean>(context) {

    /**
     * Built on the first call to setButton and then reused for every row.
     */
    private val buttonConfig: Map<String, ButtonConfigBean>
            by lazy { getButtonConfigs() }
    /**
     * Receives the tapped button's buttonKey, or "goShop" from the shop tag, together with the
     * order.
     */
    var onActionClickListener: ((String, OrderItemBean) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        // Only position 0 of an empty list is the placeholder; getItemCount supplies that single
        // row.
        return if (position <= 0 && data.isEmpty()) {
            VIEW_TYPE_EMPTY
        } else {
            VIEW_TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            return
        }
        val item = data[position]
        setShopInfo(holder, item)
        setGoodsInfo(holder, item)
        setButton(holder, item)
        // The listener captures the position at bind time.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, item)
        }
    }


    /**
     * Keeps the keys whose flag in item.button is "1", then adds one button per matching
     * buttonConfig entry, in buttonConfig's iteration order rather than the order of item.button.
     */
    private fun setButton(holder: BaseViewHolder, item: OrderItemBean) {
        val container = holder.getView<LinearLayout>(R.id.ll_bottom_container)
        // Views are cleared first so a recycled row does not keep buttons from a previous order.
        container.removeAllViews()
        val button = item.button
        val availableList = button.filterValues {
            "1" == it
        }
        if (availableList.isEmpty()) {
            return
        }
        val map = this
                .buttonConfig
                .filter { availableList[it.key] != null }
        for (entry in map) {
            container.addView(buildButton(container, entry.value, item))
        }
        // Each button gets an 8dp end margin in buildButton, so the last one has it cleared to sit
        // flush. If no config matched, index is -1 and getChildAt returns null, so nothing runs.
        val index = container.childCount - 1
        container.getChildAt(index)?.apply {
            val layoutParams = layoutParams as LinearLayout.LayoutParams
            layoutParams.marginEnd = 0
            this.layoutParams = layoutParams
        }
    }

    private fun buildButton(parent: LinearLayout, buttonConfig: ButtonConfigBean, item: OrderItemBean): View {
        return (inflater.inflate(R.layout.mall_item_order_button, parent, false) as CountdownTextView).apply {
            cancelTime()
            this.setText(buttonConfig.textRes)
            when (buttonConfig.buttonKey) {
                "pay" -> {
                    // endPayTime treats pay_end_time as seconds from now: 900 gives the current
                    // time plus 900000 ms.
                    setPayDeadline(item.pay_end_time.toLongValue())
                    item.endPayTime = item.pay_end_time.toLongValue() * 1000 + System.currentTimeMillis()
                }
                "share" -> {
                    // Pintuan orders show a tip built from group_diff; other share buttons show
                    // the bargain text.
                    if ("pintuan" == item.from) {
                        setText(context.getString(R.string.mall_pintuan_tip, item.group_diff))
                    } else {
                        setText(context.getString(R.string.mall_去砍价))
                    }
                }
                else -> {
                    this.setText(buttonConfig.textRes)
                }
            }

            setTextColor(ContextCompat.getColor(context, buttonConfig.colorRes))
            setBackgroundResource(buttonConfig.backgroundRes)
            setOnClickListener {
                actionListener?.onAction(item, buttonConfig.buttonKey)
            }
            // Inflating with the parent but without attaching gives LinearLayout params, so this
            // cast holds.
            val params = layoutParams as LinearLayout.LayoutParams
            params.marginEnd = 8.dp2px(context).toInt()
            // Taps report buttonConfig.buttonKey and the order to onActionClickListener.
            setOnClickListener {
                onActionClickListener?.invoke(buttonConfig.buttonKey, item)
            }
        }
    }

    private fun setGoodsInfo(holder: BaseViewHolder, item: OrderItemBean) {
        Utils.LoadStrPicture(context, item.product_photo, holder.getView(R.id.iv_goods_pic))
        holder.getView<TextView>(R.id.tv_goods_desc).text = item.product_name
        holder.getView<TextView>(R.id.tv_goods_category).text = StringBuilder().apply {
            append(item.stock_name)
            append("/")
            // A product_type of "1" is labelled with mall_实物; every other value gets mall_代金券.
            if ("1" == item.product_type) {
                append(context.getString(R.string.mall_实物))
            } else {
                append(context.getString(R.string.mall_代金券))
            }
        }.toString()
        holder.getView<TextView>(R.id.tv_order_status).text = item.status_label
        holder.getView<TextView>(R.id.tv_goods_count).text = "x${item.number}"
        holder.getView<TextView>(R.id.tv_goods_price).text = getPriceStr(item.product_price, item.from)
        holder.getView<TextView>(R.id.tv_pay_price).text = item.need_pay.moneyFormat()
        // The label follows pay_status: "1" shows mall_实付款m, anything else mall_需付款m.
        holder.getView<TextView>(R.id.tv_pay_tag).text =
                if ("1" == item.pay_status) {
                    context.getString(R.string.mall_实付款m)
                } else {
                    context.getString(R.string.mall_需付款m)
                }
    }

    /**
     * Formats the price, draws its first character at 14dp and appends a bracketed label for
     * "qiang", "cut" or "pintuan". For example, "cut" appends the mall_砍成价 text, while null or
     * another value uses the -1 sentinel and appends nothing.
     */
    private fun getPriceStr(priceValue: String, from: String?): SpannableStringBuilder {
        val tag: Int = when (from) {
            "qiang" -> R.string.mall_抢购价
            "cut" -> R.string.mall_砍成价
            "pintuan" -> R.string.mall_拼团价
            else -> -1
        }
        return SpannableStringBuilder(NumberFormatUtils.getInstance().format(Utils.parseDouble(priceValue))).apply {
            setSpan(AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (tag != -1)
                append("(" + context.getString(tag) + ")")
        }
    }

    private fun setShopInfo(holder: BaseViewHolder, item: OrderItemBean) {
        Utils.LoadCircslPicture(context, item.shop_logo, holder.getView(R.id.iv_shop_logo))
        holder.getView<TextView>(R.id.tv_shop_name).text = item.shop_title
        holder.getView<View>(R.id.v_shop_tag).setOnClickListener {
            onActionClickListener?.invoke("goShop", item)
        }
    }

    override fun getItemCount(): Int {
        return if (super.getItemCount() == 0) 1 else super.getItemCount()
    }

    /**
     * Any type other than VIEW_TYPE_NORMAL, which here means the empty type, uses the empty
     * layout.
     */
    override fun getLayoutResourceId(viewType: Int): Int {
        return when (viewType) {
            VIEW_TYPE_NORMAL -> R.layout.mall_list_item_qianggou_layout
            else -> R.layout.item_order_empty
        }
    }
}
