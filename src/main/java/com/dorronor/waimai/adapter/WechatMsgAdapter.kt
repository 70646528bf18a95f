/*
 * Shows messages as rows with the shop name, message text, time label and a rounded shop logo
 * loaded through Utils. Clicking a row passes its position and item to the listener, if one is
 * set.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.model.MessageBean

class WechatMsgAdapter(context: Context) : BaseRvAdapter<MessageBean>(context) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val messageBean = data[position]
        holder.getView<TextView>(R.id.tv_shop_name).text = messageBean.shop_title
        holder.getView<TextView>(R.id.tvMsg).text = messageBean.content_format
        holder.getView<TextView>(R.id.tvMsgTime).text = messageBean.dateline_label
        Utils.LoadRoundPicture(context, messageBean.shop_logo, holder.getView(R.id.iv_shopPhoto))
        // A new listener is set on every bind, so a recycled row always reports the item it
        // currently shows.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, messageBean)
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.wechat_msg_item_view
    }
}
