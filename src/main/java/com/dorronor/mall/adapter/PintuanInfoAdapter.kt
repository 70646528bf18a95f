/*
 * Binds rows of open group-buy teams, each with member avatar images, a tip showing how many
 * members are still needed, a countdown to the team's end time and a join button. A tap on the
 * join button reports the row position and item to the base adapter's listener.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.model.PintuanInfoBean
import com.dorronor.mall.widget.CountdownView
import com.wohou.waimai.R

class PintuanInfoAdapter(context: Context) : BaseRvAdapter<PintuanInfoBean.PintuanGroupInfo>(context) {
    override fun getLayoutResourceId(viewType: Int): Int {
        return com.dorronor.waimai.R.layout.mall_list_item_pintuan_info_layout
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data.get(position)
        val milImages = holder.itemView.findViewById<ViewGroup>(R.id.milImages)
        // Rows are recycled, so avatars from an earlier bind must be removed before new ones are
        // added.
        milImages.removeAllViews()
        item.face.forEach {
            val imageView = inflater.inflate(com.dorronor.waimai.R.layout.mall_item_pintuan_image_layout, milImages, false) as ImageView
            Utils.LoadCircslPicture(milImages.context, it, imageView);
            milImages.addView(imageView)
        }

        // Members still needed: for example, number "5" and count "3" give 2.
        val differ = item.number.toIntValue() - item.count.toIntValue()
        val text = context.getString(com.dorronor.waimai.R.string.mall_差人format, differ)
        holder.getView<TextView>(R.id.tvTip).text = text
        val cvCountdown = holder.getView<CountdownView>(R.id.cvCountdown)
        // end_time is scaled by 1000 before it is passed on, so "90" becomes 90000.
        cvCountdown.setDeadline(item.end_time.toLongValue() * 1000);
        holder.getView<View>(R.id.btJoinTeam).setOnClickListener {
            listener?.onItemClick(position, item)
        }
    }
}
