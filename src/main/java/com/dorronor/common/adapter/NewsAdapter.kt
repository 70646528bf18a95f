/*
 * Binds news items into a RecyclerView through BaseRvAdapter, choosing one of two row layouts by
 * the item's type field. A type of exactly "1" maps to the video layout, any other value to the
 * normal one, and getLayoutResourceId turns that view type back into a layout. Binding is
 * identical for both, so each layout must hold every view id looked up in onBindViewHolder.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.model.NewsInfoBean
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R

class NewsAdapter(context: Context) : BaseRvAdapter<NewsInfoBean>(context) {
    companion object {
        private const val VIEW_TYPE_VIDEO = 0x13
        private const val VIEW_TYPE_NORMAL = 0x12
    }

    override fun getItemViewType(position: Int): Int {
        // A null or non-"1" type, e.g. "2", falls to the normal layout.
        return if ("1" == data[position].type) VIEW_TYPE_VIDEO else VIEW_TYPE_NORMAL
    }


    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        holder.getView<TextView>(R.id.tv_type_tag).text = item.from
        holder.getView<TextView>(R.id.tv_content).text = item.title
        // The view and comment counts are passed as format arguments, so each string resource must
        // take one argument.
        holder.getView<TextView>(R.id.tv_read_count).text =
            context.getString(R.string.read_count_format, item.views)
        holder.getView<TextView>(R.id.tv_comment_count).text =
            context.getString(R.string.comment_count_format, item.comments)
        Utils.LoadRoundPicture(
            context,
            item.thumb,
            holder.getView<ImageView>(R.id.iv_image)
        )
        holder.itemView.setOnClickListener {

        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return if (viewType == VIEW_TYPE_VIDEO) {
            R.layout.list_item_news_video_layout
        } else {
            R.layout.list_item_news_normal_layout
        }
    }

}
