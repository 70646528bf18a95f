/*
 * Binds discounted goods into rows of one layout: a rounded picture, the title, the formatted
 * price and an optional struck-through old price. Prices arrive as strings and are parsed with
 * Utils.parseDouble before NumberFormatUtils formats them. A row click passes its position and
 * item to the listener from BaseRvAdapter.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.model.MyDisCountGoodsBean

/**
 * 首页外卖折扣商品（横向滑动）：图片、名称、折扣价和划线原价，点击进入店铺并选中该商品
 */
class HomeDiscountGoodsAdapter(context: Context) : BaseRvAdapter<MyDisCountGoodsBean.DiscountGoodsBean>(context) {

    override fun getLayoutResourceId(viewType: Int): Int = R.layout.item_home_discount_goods

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        Utils.LoadRoundPicture(context, item.photo, holder.getView<ImageView>(R.id.iv_picture))
        holder.getView<TextView>(R.id.tv_title).text = item.title
        val format = NumberFormatUtils.getInstance()
        holder.getView<TextView>(R.id.tv_price).text = format.format(Utils.parseDouble(item.price))
        holder.getView<TextView>(R.id.tv_old_price).apply {
            // 只有原价高于折扣价时才显示划线原价
            if (!TextUtils.isEmpty(item.oldprice) && Utils.parseDouble(item.oldprice) > Utils.parseDouble(item.price)) {
                visibility = View.VISIBLE
                text = format.format(Utils.parseDouble(item.oldprice))
                // The strike flag is OR-ed onto the view's existing paint flags, so other flags
                // stay set. For example, oldprice "12" against price "9.9" shows the formatted 12
                // crossed out, while "9.9" against "9.9" hides the view.
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                visibility = View.GONE
            }
        }
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, item)
        }
    }
}
