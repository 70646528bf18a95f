/*
 * Binds each function entry to a row with a Glide-loaded icon, a title and an intro, and decides
 * what a tap does. The click listener checks the login state first, then the entry's phone, then
 * its type. A tap ends in a dial, the reminder screen, a route to the entry's link, or the login
 * screen. The data list is read as given, so the item count and the rows follow it directly.
 */
package com.dorronor.waimai.mine.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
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
 * 新版“我的”页面的适配器
 */
class RvNewMineFunctionAdapter(val context: Context, val data: List<MineFunctionBean.Functions>) : RecyclerView.Adapter<RvNewMineFunctionAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_item_mine_function, parent, false))
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(context)
                .asBitmap()
                .load(data[position].photo)
                .into(holder.ivIcon)
        holder.tvTitle.text = data[position].title
        holder.tvSubTitle.text = data[position].intro

        // A new listener is set on every bind and captures that bind's position.
        holder.rlItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // For a logged-in user, a phone number takes priority over type and link: the tap
                // dials and stops.
                if (Auth.hasLogin() && data[position].phone != null) {
                    Utils.platformPhone(context, data[position].phone)
                    return
                }

                if (Auth.hasLogin()){//已登录
                    // Only the exact type "order_reminder" opens DiancanTipActivity; any other
                    // type, null included, routes to the link.
                    if (data[position].type == "order_reminder"){
                        val mineFunction = Intent(context, DiancanTipActivity::class.java)
                        context.startActivity(mineFunction)
                    }else{
                        JHRoute.route(data[position].link)
                    }
                }else{
                    // When logged out, every tap goes to the login screen, whatever the entry's
                    // phone or type.
                    context.startActivity(Utils.getLoginIntent(context))
                }
            }
        })
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlItem: RelativeLayout = view.findViewById(R.id.rlItem)
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val tvTitle: TextView = view.findViewById(com.wohou.waimai.R.id.tvTitle)
        val tvSubTitle: TextView = view.findViewById(R.id.tvSubTitle)
    }
}
