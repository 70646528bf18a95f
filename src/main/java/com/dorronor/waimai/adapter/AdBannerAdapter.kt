/*
 * Feeds an endless banner. When data is non-empty, getItemCount reports Integer.MAX_VALUE, and
 * every adapter position is folded back onto the real list with a modulo. Each item loads its
 * picture, is sized to the screen width minus 30dp, and reports clicks with the real list index.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.model.ShopDetail
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

class AdBannerAdapter(context: Context) : BaseRvAdapter<ShopDetail.AdBean>(context) {


    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        val truePosition = getTruePosition(position)
        val entity = data[truePosition]
        Utils.LoadStrPicture(context, entity.photo, viewHolder.getView(R.id.iv_ad) as ImageView)
        val layoutParams = viewHolder.itemView.layoutParams
        // At density 3 on a 1080px-wide screen, 30dp is 90px, so each item is 990px wide.
        layoutParams.width = context.resources.displayMetrics.widthPixels - 30.dp2px(context).toInt()
        viewHolder.itemView.layoutParams = layoutParams
        viewHolder.itemView.setOnClickListener {
            listener?.onItemClick(getTruePosition(position), entity)
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.list_item_ad_layout
    }

    override fun getItemCount(): Int {
        // An empty or null list yields no rows, so onBindViewHolder is never asked to index into
        // it.
        return if (data == null || data.isEmpty()) {
            0
        } else {
            Integer.MAX_VALUE
        }

    }

    /**
     * With 4 ads, position 10 maps to 10 % 4 = 2. An empty list maps every position to 0.
     */
    fun getTruePosition(position: Int): Int {
        return if (data.size > 0) {
            (position % data.size)
        } else {
            0
        }
    }

    fun getdTrueItemCount() = if (data != null) data.size else 0

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
