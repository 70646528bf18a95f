/*
 * Shows one grid cell per function entry: Glide loads the icon from photo, and the label comes
 * from title. A click runs these checks in a fixed order. A user who is not logged in goes to the
 * login screen. Otherwise an entry with a non-null phone is dialled. Otherwise type
 * "order_reminder" opens the reminder screen. Any other entry is routed by its link.
 */
package com.dorronor.waimai.mine.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.DiancanTipActivity
import com.dorronor.waimai.model.MineFunctionBean

/**
 * 旧版“我的”页面的功能宫格（图标 + 名称），点击规则与新版相同
 */
class RvMineFunctionAdapter @JvmOverloads constructor(
        val context: Context,
        val data: List<MineFunctionBean.Functions> = emptyList()
) : RecyclerView.Adapter<RvMineFunctionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mine_function_grid, parent, false))
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val function = data[position]
        // asBitmap decodes the photo as a single still bitmap, so an animated image shows just one
        // frame.
        Glide.with(context)
                .asBitmap()
                .load(function.photo)
                .into(holder.ivIcon)
        holder.tvTitle.text = function.title
        // Each bind sets a new listener, so a recycled holder always acts on the entry it
        // currently shows.
        holder.itemView.setOnClickListener {
            when {
                !Auth.hasLogin() -> context.startActivity(Utils.getLoginIntent(context))
                function.phone != null -> Utils.platformPhone(context, function.phone)
                function.type == "order_reminder" -> context.startActivity(Intent(context, DiancanTipActivity::class.java))
                else -> JHRoute.route(function.link)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.iv_icon)
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
    }
}
