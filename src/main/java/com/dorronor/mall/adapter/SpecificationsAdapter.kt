/*
 * Renders a specification picker: one row per SpecificationsProperty, each a FlowLayout of option
 * tags, then one extra bottom row with a quantity stepper. Tapping a tag toggles that property's
 * selectedSpecifications, tells onSelectListener whether every property now has a choice, and
 * rebinds all rows. The stepper listeners are attached once per bottom holder. buyCount mirrors
 * the shown count and is capped by the purchase limit and by the stock of selectSpec, which
 * callers must set before the add button does anything.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.ToastUtil
import com.dorronor.mall.model.StockInfoBean
import com.dorronor.waimai.R
import com.zhy.view.flowlayout.FlowLayout
import kotlin.math.min

class SpecificationsAdapter(context: Context, private val limitCount: Int = 1, var joinActivity: Boolean) : BaseRvAdapter<SpecificationsProperty>(context) {

    var onSelectListener: ((Boolean) -> Unit)? = null
    val VIEW_TYPE_NORMAL = 0x12
    val VIEW_TYPE_BOTTOM = 0x13

    /**
     * The limit applies only when joinActivity is true; otherwise stock alone caps the count.
     */
    private val mLimitCount: Int
        get() = if (joinActivity) limitCount else Int.MAX_VALUE

    /**
     * null outside an activity; a limit over 99 uses the mall_不限购 text, otherwise the tip is
     * formatted with limitCount.
     */
    private val limitTip: String?
        get() = if (!joinActivity) null else if (limitCount > 99) context.getString(R.string.mall_不限购) else context.getString(R.string.mall_default_limit_tip, limitCount)

    override fun getLayoutResourceId(viewType: Int): Int {
        return if (viewType == VIEW_TYPE_NORMAL) R.layout.mall_list_item_specifications_layout else R.layout.mall_item_specifications_bottom_layout
    }

    /**
     * Clearing the selection resets buyCount to 1; a new non-null spec keeps the current count.
     */
    var selectSpec: StockInfoBean? = null
        set(value) {
            if (value == null) buyCount = 1
            field = value
        }

    var buyCount: Int = 1

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
            val item = data[position]
            val tvSpeTitle: TextView = holder.getView(R.id.tvSpecificationsTitle)
            tvSpeTitle.text = item.specificationsTitle
            val speList = item.getSpecifications()
            val flTag = holder.getView<FlowLayout>(R.id.flTag)
            flTag.removeAllViews()
            for (spe in speList) {
                val tagView = getTagView(flTag, spe)
                tagView.setOnClickListener {
                    // Tapping the tag that is already selected clears the choice for this
                    // property.
                    item.selectedSpecifications = if (spe.isSelected) null else spe
                    notifyListener()
                    // A full rebind lets every tag redraw its selected state and makes the bottom
                    // row reread buyCount.
                    notifyDataSetChanged()
                }
                flTag.addView(tagView)
            }
        } else if (getItemViewType(position) == VIEW_TYPE_BOTTOM) {
            //改变数量
            val tvCount: TextView = holder.getView(com.wohou.waimai.R.id.tvCount)
            // Rebinding shows buyCount, which the stepper keeps in sync with this label.
            tvCount.text = buyCount.toString()
        }
    }

    private fun notifyListener() {
        // Reports false at the first property without a choice; with no properties at all it
        // reports true.
        for (spe in data) {
            if (spe.selectedSpecifications == null) {
                onSelectListener?.invoke(false)
                return
            }
        }
        onSelectListener?.invoke(true)
    }

    fun getData(): List<SpecificationsProperty> {
        return super.data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        if (viewType == VIEW_TYPE_BOTTOM) {
            val tvCount: TextView = holder.getView(com.wohou.waimai.R.id.tvCount)
            val tvTip: TextView = holder.getView(com.wohou.waimai.R.id.tvTip)
            tvTip.text = limitTip ?: if (limitTip != null) limitTip else null
            tvCount.text = buyCount.toString()
            //AddButton
            val btAdd: Button = holder.getView(R.id.btAdd)
            btAdd.setOnClickListener { v ->
                if (selectSpec == null) {
                    ToastUtil.show(R.string.mall_select_spe_tip)
                    return@setOnClickListener
                }
                var currentCount = tvCount.text.toString().toInt()
                // The cap is the smaller of the purchase limit and the stock: limit 2 with stock 5
                // stops at 2, while outside an activity stock 5 stops at 5.
                if (currentCount >= min(mLimitCount, selectSpec!!.stock.toIntValue())) {
                    ToastUtil.show(R.string.mall_count_tip)
                    return@setOnClickListener
                }
                tvCount.text = "${++currentCount}"
                buyCount = currentCount
            }
            //SubButton
            val btSubtract: Button = holder.getView(R.id.btSubtract)
            btSubtract.setOnClickListener { v ->
                var currentCount = tvCount.text.toString().toInt()
                // The count never drops below 1.
                if (currentCount <= 1) return@setOnClickListener
                tvCount.text = "${--currentCount}"
                buyCount = currentCount
            }

        }
        return holder
    }


    private fun getTagView(parent: ViewGroup, spe: SpecificationsDetail): View {
        val view = inflater.inflate(R.layout.mall_item_specifications_tag_layout, parent, false)
        // Only a TextView root gets the name and states; any other root is returned unchanged.
        if (view is TextView) {
            view.text = spe.specificationsName
            view.isEnabled = spe.isSpecificationsEnable
            view.isSelected = spe.isSelected
        }
        return view
    }

    override fun getItemViewType(position: Int): Int {
        // Positions 0 to data.size - 1 are property rows; position data.size is the bottom row
        // added by getItemCount.
        return if (position < data.size) VIEW_TYPE_NORMAL else VIEW_TYPE_BOTTOM
    }

    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }
}
