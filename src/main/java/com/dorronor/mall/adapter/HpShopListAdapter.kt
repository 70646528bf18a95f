/*
 * Binds a shop row: logo, title, score, views, opening hours, distance, a takeaway marker, and a
 * flow layout of tag chips whose height can be toggled with an expand icon. Tapping the row opens
 * YellowPageActivity with the shop's shop_id. The flow layout is reset on every bind, so any
 * expanded or collapsed state the user chose is lost when the row is rebound.
 */
package com.dorronor.mall.adapter

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.YellowPageActivity
import com.dorronor.mall.model.ShopListBean
import com.dorronor.waimai.R
import com.dorronor.waimai.widget.MaxLineTagFlowLayout
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class HpShopListAdapter : CommonRecyclerAdapter<ShopListBean.ItemsBean>(R.layout.mall_rv_item_shop) {

    override fun onBindData(holder: CommonHolder, item: ShopListBean.ItemsBean) {
        // The new badge shows only for the exact string "1"; any other value, including an empty
        // one, hides it.
        holder.itemView.findViewById<ImageView>(R.id.ivNewType).isVisible = item.is_new == "1"
        Glide.with(holder.itemView.context).asBitmap().load(item.logo)
            .into(holder.itemView.findViewById<ImageView>(R.id.ivShopLogo))
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        holder.itemView.findViewById<TextView>(R.id.tvRating).text = item.avg_score
        holder.itemView.findViewById<TextView>(R.id.tvHots).text = item.views
        holder.itemView.findViewById<TextView>(R.id.tvBusinessHour).text = "营业时间 " + item.yy_time
        holder.itemView.findViewById<TextView>(R.id.tvDistance).text = item.juli_label

        // Each bind restores the two-line limit and clears leftover chips from a recycled row
        // before the new tag adapter is attached.
        holder.itemView.findViewById<MaxLineTagFlowLayout>(R.id.flSupportType).maxLine = 2
        holder.itemView.findViewById<MaxLineTagFlowLayout>(R.id.flSupportType).removeAllViews()
        holder.itemView.findViewById<MaxLineTagFlowLayout>(R.id.flSupportType)
            .adapter = object : TagAdapter<String?>(item.tags) {
            override fun getView(parent: FlowLayout, position: Int, s: String?): View {
                return TextView(holder.itemView.context).apply {
                    text = s
                    // These padding values are in pixels and the text size is in sp, because
                    // setPadding and setTextSize(float) take those units.
                    setPadding(8, 4, 8, 4)
                    textSize = 10f
                    setTextColor(Color.parseColor("#FF4D5B"))
                    setBackgroundResource(R.drawable.bg_stroke_nearby)
                }
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tvTakeaway).isVisible = "1" == item.have_waimai
        // childCount is read right after the adapter is set, so this counts the chips present at
        // that moment; four or more make the expand icon visible.
        holder.itemView.findViewById<ImageView>(R.id.ivExpand).isVisible =
            holder.itemView.findViewById<MaxLineTagFlowLayout>(R.id.flSupportType).childCount >= 4

        // 切换标签区域的展开/收起
        holder.itemView.findViewById<ImageView>(R.id.ivExpand).setOnClickListener {
            val flSupportType = holder.itemView.findViewById<MaxLineTagFlowLayout>(R.id.flSupportType)
            // The limit alternates between 1 and 2. Because binding sets it to 2, the first tap
            // collapses the tags to one line, and the next tap restores two lines.
            flSupportType.maxLine = if (flSupportType.maxLine == 1) 2 else 1
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: ShopListBean.ItemsBean) {
        itemView.context.startActivity(
            Intent(itemView.context, YellowPageActivity::class.java).apply {
                putExtra("shopId", item.shop_id)
                // The shop id travels under the "shopId" extra, and the new-task flag is added to
                // the launch intent.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        )
    }
}
