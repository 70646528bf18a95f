/*
 * Shows a list of bargain orders, each row filled with shop details, goods details and a row of
 * action buttons. onBindViewHolder calls setShopInfo, setGoodsInfo and setButton in turn on the
 * recycled holder. Button clicks and the shop tag click both go to onActionClickListener with a
 * key string, while a click on the whole row goes to the base adapter's listener. When the data
 * list is empty, getItemCount reports one row, and getItemViewType turns that row into an empty
 * placeholder.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.getButtonConfigs
import com.dorronor.mall.model.BargainItemBean
import com.dorronor.mall.model.ButtonConfigBean
import com.dorronor.mall.widget.CountdownTextView
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

class BargainListAdapter(context: Context) : BaseRvAdapter<BargainItemBean>(context) {
    /**
     * Loaded once, on first use, the first time a row builds its buttons; its iteration order
     * decides the order of buttons in every row.
     */
    private val buttonConfig by lazy { getButtonConfigs() }

    /**
     * Receives the button key, or "goShop" for the shop tag, together with the bound item.
     */
    var onActionClickListener: ((String, BargainItemBean) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        // Only the lone placeholder row counts as empty: when data is empty, getItemCount returns
        // 1, so position 0 maps to VIEW_TYPE_EMPTY.
        return if (position <= 0 && data.isEmpty()) VIEW_TYPE_EMPTY else VIEW_TYPE_NORMAL
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The placeholder row uses item_order_empty and has no item to read, so indexing data here
        // would fail.
        if (getItemViewType(position) == VIEW_TYPE_EMPTY) return

        val item = data[position]
        setShopInfo(holder, item)
        setGoodsInfo(holder, item)
        setButton(holder, item)
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, item)
        }
    }

    private fun setButton(holder: BaseViewHolder, item: BargainItemBean) {
        val llButtonContainer = holder.getView<LinearLayout>(R.id.ll_bottom_container)
        // Holders are recycled, so buttons left over from a previous item are cleared before new
        // ones are added.
        llButtonContainer.removeAllViews()
        // Keeps only the button keys whose value is "1"; any other value hides that button.
        val buttonData = item.button.filterValues { it == "1" }
        if (buttonData.isEmpty()) return
        // Walks buttonConfig rather than the item's map, so buttons follow the config order and
        // keys missing from the config are dropped.
        buttonConfig
            .filterKeys { key -> null != buttonData[key] }
            .forEach { (_, value) ->
                val buttonView = buildButton(llButtonContainer, value, item)
                llButtonContainer.addView(buttonView)
            }
        val totalCount = llButtonContainer.childCount
        if (totalCount == 0) return
        // Every button gets an 8dp end margin in buildButton; removing it from the last one leaves
        // no trailing gap.
        val last: View = llButtonContainer.getChildAt(totalCount - 1)
        val layoutParams = last.layoutParams as LinearLayout.LayoutParams
        layoutParams.marginEnd = 0
        last.layoutParams = layoutParams
    }

    private fun buildButton(
        parent: LinearLayout,
        buttonConfigBean: ButtonConfigBean,
        item: BargainItemBean
    ): View {
        // Inflating against the parent without attaching gives the view LinearLayout.LayoutParams,
        // which the cast further down depends on.
        val buttonView =
            inflater.inflate(R.layout.mall_item_order_button, parent, false) as CountdownTextView
        buttonView.cancelTime()

        when (buttonConfigBean.buttonKey) {
            "pay" -> {
                buttonView.setPayDeadline(item.pay_end_time.toLongValue())
                // pay_end_time is multiplied by 1000 and added to the current millisecond clock;
                // for example "600" gives now + 600000 ms, and the result is stored on the item.
                item.endPayTime = (System.currentTimeMillis()
                        + item.pay_end_time.toLongValue() * 1000)
            }
            else -> {
                buttonView.setText(buttonConfigBean.textRes)
            }
        }
        buttonView.setText(buttonConfigBean.textRes)
        buttonView.setTextColor(
            ContextCompat.getColor(
                buttonView.context,
                buttonConfigBean.colorRes
            )
        )
        buttonView.setBackgroundResource(buttonConfigBean.backgroundRes)
        buttonView.setOnClickListener {
            actionListener?.onAction(item, buttonConfigBean.buttonKey)
        }
        val layoutParams = buttonView.layoutParams as LinearLayout.LayoutParams
        // The end margin is converted from 8dp to pixels for the current screen density.
        layoutParams.marginEnd = dp2px(8, buttonView.context).toInt()
        buttonView.setOnClickListener {
            onActionClickListener?.invoke(buttonConfigBean.buttonKey, item)
        }
        return buttonView
    }

    private fun setGoodsInfo(holder: BaseViewHolder, item: BargainItemBean) {
        val ivGoodsPic = holder.getView<ImageView>(R.id.iv_goods_pic)
        Utils.LoadStrPicture(context, item.product_photo, ivGoodsPic)
        holder.getView<TextView>(R.id.tv_goods_desc).text = item.product_name
        holder.getView<TextView>(R.id.tv_goods_category).also {
            val sb = StringBuilder()
            sb.append(item.stock_name)
                .append("/")
            // The category line becomes stock_name, then "/", then the mall_实物 string when type is
            // "1" and the mall_代金券 string for any other value.
            if ("1" == item.type) {
                sb.append(context.getString(R.string.mall_实物))
            } else {
                sb.append(context.getString(R.string.mall_代金券))
            }
            it.text = sb.toString()
        }
        holder.getView<TextView>(R.id.tv_order_status).text = item.status_label
        holder.getView<TextView>(R.id.tv_goods_count).text = "x${item.number}"
        holder.getView<TextView>(R.id.tv_goods_price).text = getPriceStr(item.need_pay)
        holder.getView<TextView>(R.id.tv_bargain_tip).also {
            val ssb = SpannableStringBuilder()
            val text = it.context.getString(R.string.mall_砍价format, item.cut_number, item.heji)
            // Finds where heji sits in the formatted text so that only that part is colored; a
            // result of -1 (not found) or 0 skips the span.
            val hejiStart = text.lastIndexOf(item.heji)
            ssb.append(text)
            if (hejiStart > 0)
                ssb.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(it.context, R.color.mall_color_F54343)),
                    hejiStart,
                    hejiStart + item.heji.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

            // The second sentence is appended only when endtime and yu_number both parse to values
            // above zero.
            if (item.endtime.toIntValue() > 0 && item.yu_number.toIntValue() > 0) {
                ssb.append(",")
                    .append(it.context.getString(R.string.mall_砍价format2, item.yu_number))
            }
            it.text = ssb
        }

        holder.getView<Group>(R.id.groupPayPrice).also {
            // The pay price group is shown only for items whose order_id parses to a positive
            // number.
            if (item.order_id.toIntValue() > 0) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
    }

    private fun getPriceStr(priceValue: String?): SpannableStringBuilder {
        val priceStr = NumberFormatUtils.getInstance().format(Utils.parseDouble(priceValue))
        val ssb = SpannableStringBuilder(priceStr)
        // Sets the first character of the formatted price, whatever the formatter puts there, to
        // 14dp; the second argument marks the size as dip.
        ssb.setSpan(
            AbsoluteSizeSpan(14, true), 0, 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssb.append(context.getString(R.string.mall_砍成价k))
        return ssb
    }

    private fun setShopInfo(holder: BaseViewHolder, item: BargainItemBean) {
        val ivLogo = holder.getView<ImageView>(R.id.iv_shop_logo)
        Utils.LoadCircslPicture(context, item.shop_logo, ivLogo)
        holder.getView<TextView>(R.id.tv_shop_name).text = item.shop_title
        // The shop tag sends the fixed key "goShop" through the same callback that the action
        // buttons use.
        holder.getView<View>(R.id.v_shop_tag).setOnClickListener {
            onActionClickListener?.invoke("goShop", item)
        }
    }

    override fun getItemCount(): Int {
        val count = super.getItemCount()
        // Reports one row for an empty list so the placeholder layout can be shown.
        return if (count == 0) 1 else count
    }

    @LayoutRes
    override
    fun getLayoutResourceId(viewType: Int): Int = if (viewType == VIEW_TYPE_NORMAL) R.layout.mall_list_item_bargain_layout else R.layout.item_order_empty

}
