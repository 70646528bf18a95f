/*
 * Binds LifeInfoBean topic rows to a RecyclerView, choosing the layout and binder from the style
 * string, so all rows of one adapter share a view type. Style "1" hands each row to
 * bindLifeItemData, together with the tag, category and image listeners, an optional image viewer,
 * this adapter and commentType. Other styles bind here into the second layout. That layout shows
 * category, author, comment count, time and content, plus a separate icon line: a photo or video
 * icon from the item type, then a hongbao icon when its id is positive.
 */
package com.dorronor.common.adapter

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.widget.TextView
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.TagInfoBean
import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.utils.GlideSimpleLoader
import com.dorronor.waimai.R

class TopicListAdapter(context: Context, val style: String, private val commentType: String?) : BaseRvAdapter<LifeInfoBean>(context) {

    companion object {
        private const val VIEW_TYPE_STYLE_1 = 18
        private const val VIEW_TYPE_STYLE_2 = 19
    }

    /**
     * Both listeners are nullable with no-op defaults; a null value makes the matching click do
     * nothing.
     */
    var onTagClickListener: ((LifeInfoBean, TagInfoBean) -> Unit)? = { _, _ -> }
    var onCateClickListener: ((LifeInfoBean) -> Unit)? = { _ -> }
    /**
     * Declared val and non-null, so unlike the two listeners above it cannot be reassigned after
     * construction.
     */
    val onImageClickListener: (LifeInfoBean) -> Unit = {
    }
    /**
     * Null when the context is not an Activity; that null is passed as is to the style 1 binder.
     */
    private val imageWatcher = (context as? Activity)?.let {
        ImageWatcherHelper.with(it, GlideSimpleLoader())
    }

    override fun getItemViewType(position: Int): Int {
        return if ("1" == style) {
            VIEW_TYPE_STYLE_1
        } else {
            VIEW_TYPE_STYLE_2
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val lifeInfoBean = data[position]
        if (getItemViewType(position) == VIEW_TYPE_STYLE_1) {
            bindLifeItemData(context, lifeInfoBean, holder, onTagClickListener, onCateClickListener, onImageClickListener, imageWatcher, this, commentType)
        } else {
            bindLife2ItemData(lifeInfoBean, holder)
        }

        holder.itemView.setOnClickListener {
        }

    }

    private fun bindLife2ItemData(item: LifeInfoBean, holder: BaseViewHolder) {
        holder.getView<TextView>(R.id.tv_tag).apply {
            text = item.cate_title
            setOnClickListener {
                onCateClickListener?.invoke(item)
            }
        }
        holder.getView<TextView>(R.id.tv_name).text = item.nickname
        holder.getView<TextView>(R.id.tv_comment_count).text = context.getString(R.string.comment_count_format, item.comments)
        holder.getView<TextView>(R.id.tv_update_time).text = item.format_dateline
        holder.getView<TextView>(R.id.tv_title).text = item.content + " "

        val sb = SpannableStringBuilder()

        // A type of "1" selects the photo icon, "2" the video icon, and any other value gives no
        // leading icon.
        val hasPhoto = "1" == item.type
        val hasVideo = "2" == item.type

        val topSpan = when {
            hasPhoto -> {
                ImageSpan(context, R.mipmap.icon_pho)
            }
            hasVideo -> {
                ImageSpan(context, R.mipmap.icon_paly)
            }
            else -> {
                null
            }
        }

        topSpan?.apply {
            sb.append(" ", this, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // A null hongbao or id counts as 0, so only a positive id adds the icon. With neither icon
        // the builder stays empty and tv_img shows no text.
        if (item.hongbao?.hongbao_id?.toIntValue() ?: 0 > 0) {
            sb.append(" ", ImageSpan(context, R.mipmap.icon_hongbao), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        holder.getView<TextView>(R.id.tv_img).text = sb
    }

    /**
     * Type 18 uses the first life layout; every other type uses the second.
     */
    override fun getLayoutResourceId(viewType: Int): Int {
        return if (VIEW_TYPE_STYLE_1 == viewType) {
            R.layout.list_item_life_layout
        } else {
            R.layout.list_item_life2_layout
        }
    }
}
