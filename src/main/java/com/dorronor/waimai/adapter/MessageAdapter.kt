/*
 * Binds MessageBean items into list rows. Each row shows its title and content, and hides the
 * unread dot when is_read is "1". A row click goes to the base adapter's listener with its
 * position and bean. The time is filled in only when dateline is a non-empty string of digits.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.model.MessageBean
import com.wohou.waimai.R
import java.util.Date

class MessageAdapter(context: Context) : BaseRvAdapter<MessageBean>(context) {
    override fun getLayoutResourceId(viewType: Int): Int {
        return com.dorronor.waimai.R.layout.list_item_message_layout
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = data[position]
        (holder.getView<View>(R.id.tvTitle) as TextView).text=bean.title
        (holder.getView<View>(R.id.tvMessage) as TextView).text=bean.content
        val pointView = holder.getView<View>(com.dorronor.waimai.R.id.vPoint)
        // Any is_read value other than "1", null included, keeps the dot visible.
        pointView.visibility = if ("1" == bean.is_read) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // If listener is null, a click does nothing.
                listener?.onItemClick(position, bean)
            }

        })
        val timeStamp = bean.dateline
        // A null, empty or non-digit dateline leaves tvTime as it was.
        if (!timeStamp.isNullOrEmpty() && TextUtils.isDigitsOnly(timeStamp)) {
            // dateline is in seconds, so 1700000000 becomes 1700000000000 ms before formatting.
            val time = Utils.formatTime(Date(timeStamp!!.toLong() * 1000), "yyyy-MM-dd HH:mm")
            (holder.getView<View>(R.id.tvTime)as TextView).text=time
        }
    }
}
