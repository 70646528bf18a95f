/*
 * Shows each ContentBean's banner image as a coupon row and, on tap, hands the item's advlink to
 * JHRoute.route.
 */
package com.dorronor.mall.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpActivityBean.ContentBean
import com.dorronor.waimai.R

class HpCouponAreaAdapter :
    CommonRecyclerAdapter<ContentBean>(R.layout.mall_hpm_rv_item_coupon) {

    override fun onBindData(holder: CommonHolder, item: ContentBean) {
        holder.itemView.run {
            Glide.with(context)
                .asBitmap()
                .load(item.banner)
                .into(findViewById<ImageView>(R.id.ivCoupon))
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: ContentBean) {
        // Neither the position nor the view is used, so the link string alone decides where the
        // tap leads.
        JHRoute.route(item.advlink)
    }
}
