/*
 * Binds a list of group-buy orders, with a shop header, product details and a row of action
 * buttons, and shows one empty-state row when there is no data. getItemCount and getItemViewType
 * work together: with empty data the count is 1, and position 0 gets VIEW_TYPE_EMPTY, which
 * selects item_order_empty and makes onBindViewHolder return early. Buttons come from the item's
 * button flags matched against configs that are loaded once. Taps on a button report its
 * buttonKey, and taps on the shop tag report "goShop", to onActionClickListener.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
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
import com.dorronor.mall.model.PintuanOrderItemBean
import com.dorronor.mall.widget.CountdownTextView
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

class PintuanListAdapter(context: Context) : BaseRvAdapter<PintuanOrderItemBean>(context) {
    /**
     * Loaded on the first setButton call and then reused for the adapter's lifetime.
     */
    private val buttonConfig: Map<String, ButtonConfigBean> by lazy { getButtonConfigs() }
    /**
     * Receives an action key and the order. The key is either a config's buttonKey or "goShop".
     */
    var onActionClickListener: ((String, PintuanOrderItemBean) -> Unit)? = null

    override fun getLayoutResourceId(viewType: Int): Int {
        return if(viewType == VIEW_TYPE_NORMAL){
            R.layout.mall_list_item_pintuan_layout
        } else {
            R.layout.item_order_empty
        }
    }
    /**
     * Reporting 1 for an empty list leaves room for the placeholder row.
     */
    override fun getItemCount(): Int {
        return if (super.getItemCount() == 0 ) 1 else super.getItemCount()
    }

    /**
     * With empty data, position 0 gives 19. With three items, position 0 gives 18.
     */
    override fun getItemViewType(position: Int): Int {
        return if(position <= 0 && data.isEmpty())  VIEW_TYPE_EMPTY else VIEW_TYPE_NORMAL
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The placeholder has no order to bind, and data[position] would fail on an empty list.
        if (getItemViewType(position) == VIEW_TYPE_EMPTY){
            return
        }

        val item = data[position]
        setShopInfo(holder, item)
        setGoodsInfo(holder, item)
        setButton(holder, item)
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, item)
        }
    }

    private fun setButton(holder: BaseViewHolder, item: PintuanOrderItemBean) {
        val tagView = holder.getView<LinearLayout>(R.id.ll_bottom_container)
        // Clears buttons from the recycled row's previous bind, so they do not pile up.
        tagView.removeAllViews()
        // Keeps only the flags equal to "1". For example, {"pay":"1","share":"0"} becomes
        // {"pay":"1"}.
        val showButton = item.button.filterValues { "1" == it }
        if (showButton.isEmpty()) {
            return
        }
        //筛选全部button配置
        val showButtonConfig = buttonConfig.filterKeys { showButton[it] != null }
        for (button in showButtonConfig) {
            val buttonView = buildButton(tagView, button.value, item)
            tagView.addView(buttonView)
        }
        //最后一个按钮去掉marginEnd
        val lastView = tagView.getChildAt(tagView.childCount - 1) ?: return
        // The cast holds because buildButton inflates with the LinearLayout as root, which
        // produces LinearLayout.LayoutParams.
        val layoutParams = (lastView.layoutParams as LinearLayout.LayoutParams)
        layoutParams.marginEnd = 0
        lastView.layoutParams = layoutParams
    }

    private fun buildButton(
        viewGroup: LinearLayout,
        config: ButtonConfigBean,
        item: PintuanOrderItemBean
    ): View {
        val buttonView =
            inflater.inflate(R.layout.mall_item_order_button, viewGroup, false) as CountdownTextView
        buttonView.cancelTime()
        when (config.buttonKey) {
            "pay" -> {
                // pay_end_time is treated as seconds remaining. For "600", endPayTime becomes the
                // current time plus 600000 ms.
                buttonView.setPayDeadline(item.pay_end_time.toLongValue())
                item.endPayTime = item.pay_end_time.toLongValue() * 1000 + System.currentTimeMillis()
            }
            "share" -> {
                // Shows group_diff in the share tip.
                buttonView.text =
                    buttonView.context.getString(R.string.mall_pintuan_tip, item.group_diff)
            }
            else -> buttonView.setText(config.textRes)
        }
        buttonView.setTextColor(ContextCompat.getColor(buttonView.context, config.colorRes))
        buttonView.setBackgroundResource(config.backgroundRes)
        buttonView.setOnClickListener {
            actionListener?.onAction(item, config.buttonKey)
        }
        val layoutParams = buttonView.layoutParams as LinearLayout.LayoutParams
        // Every button gets an 8dp end margin. setButton then resets the last button's margin to
        // 0.
        layoutParams.marginEnd = 8.dp2px(buttonView.context).toInt()
        // The click sends this config's buttonKey together with the order.
        buttonView.setOnClickListener {
            onActionClickListener?.invoke(config.buttonKey, item)
        }
        return buttonView
    }

    private fun setGoodsInfo(holder: BaseViewHolder, item: PintuanOrderItemBean) {
        Utils.LoadStrPicture(
            context,
            item.product_photo,
            holder.getView<ImageView>(R.id.iv_goods_pic)
        )
        holder.getView<TextView>(R.id.tv_goods_desc).text = item.product_name
        // For example, stock_name "Red" with product_type "1" gives "Red/" followed by mall_实物.
        // Any other type uses mall_代金券.
        holder.getView<TextView>(R.id.tv_goods_category).text = StringBuilder().apply {
            append(item.stock_name)
            append("/")
            if ("1" == item.product_type) {
                append(context.getString(R.string.mall_实物))
            } else {
                append(context.getString(R.string.mall_代金券))
            }

        }.toString()
        holder.getView<TextView>(R.id.tv_order_status).text = item.status_label
        // A product_number of 3 shows as "x3".
        holder.getView<TextView>(R.id.tv_goods_count).text = "x${item.product_number}"
        holder.getView<TextView>(R.id.tv_goods_price).text = getPriceStr(item.product_price)
        holder.getView<TextView>(R.id.tv_pay_price).text = item.need_pay.moneyFormat()
        holder.getView<TextView>(R.id.tv_pay_tag).text =
            if ("1" == item.pay_status) {
                context.getString(R.string.mall_实付款m)
            } else {
                context.getString(R.string.mall_需付款m)
            }
    }

    private fun getPriceStr(priceValue: String): SpannableStringBuilder {
        return SpannableStringBuilder(
            NumberFormatUtils.getInstance()
                .format(Utils.parseDouble(priceValue))
        ).apply {
            // Only the first character of the formatted number is sized to 14dp. With
            // SPAN_EXCLUSIVE_EXCLUSIVE, the label appended next does not take that size.
            setSpan(AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("(" + context.getString(R.string.mall_拼团价) + ")")
        }
    }

    private fun setShopInfo(holder: BaseViewHolder, item: PintuanOrderItemBean) {
        Utils.LoadCircslPicture(
            context,
            item.shop_logo,
            holder.getView<ImageView>(R.id.iv_shop_logo)
        )
        holder.getView<TextView>(R.id.tv_shop_name).text = item.shop_title
        // The shop tag reports the fixed key "goShop" rather than a button config key.
        holder.getView<View>(R.id.v_shop_tag).setOnClickListener {
            onActionClickListener?.invoke("goShop", item)
        }
    }
}
