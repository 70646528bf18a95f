/*
 * Lists a shop menu's categories. It highlights the selected row, adds an icon for the "hot" and
 * "must" categories, and shows a badge with the count that SaveCommodityUtils returns for the
 * row's shop and category. A click moves the selection, notifies the listener and rebinds every
 * row.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.model.ShopDetail
import com.dorronor.common.utils.SaveCommodityUtils
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

class CategoryAdapter(context: Context) : BaseRvAdapter<ShopDetail.ItemsEntity>(context) {
    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.list_item_category_layout
    }

    /**
     * Index of the highlighted row, starting at the first row. It is public, so callers can also
     * move it.
     */
    var selectPosition = 0


    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        val entity = data[position]
        holder.setText(entity.title, R.id.tv_name)
        holder.itemView.isSelected = position == selectPosition
        holder.itemView.setOnClickListener {
            // The position is the one captured at bind time. notifyDataSetChanged then redraws
            // both the old and the new selected rows.
            selectPosition = position
            listener?.onItemClick(selectPosition, entity)
            notifyDataSetChanged()
        }
        val drawable: Drawable? = when (entity.cate_id) {
            "hot" -> {
                context.getDrawable(R.mipmap.icon_hot)
            }
            "must" -> {
                context.getDrawable(R.mipmap.icon_need)
            }
            else -> {
                null
            }
        }
        // setCompoundDrawables draws with the drawable's bounds, not its intrinsic size, so a 16dp
        // square is set here. Passing null below clears a left icon left over from a recycled row.
        drawable?.run {
            val dp2px = 16.dp2px(context).toInt()
            drawable.bounds = Rect(0, 0, dp2px, dp2px)
        }

        val textView = holder.getView(R.id.tv_name) as TextView
        textView.setCompoundDrawables(drawable, null, null, null)

        val textCount = holder.getView(R.id.tv_count) as TextView
        val goodsCountByCateId = SaveCommodityUtils.getMarketGoodsCountByCateId(entity.shop_id, entity.cate_id)
        textCount.text = goodsCountByCateId.toString()
        // A count of zero or less hides the badge.
        if (goodsCountByCateId > 0) {
            textCount.visibility = View.VISIBLE
        } else {
            textCount.visibility = View.GONE
        }
    }
}
