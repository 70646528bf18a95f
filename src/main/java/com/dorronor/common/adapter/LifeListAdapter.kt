/*
 * Shows five kinds of listing in one RecyclerView, chosen by each item's from string.
 * getItemViewType turns that string into a view-type constant, and getLayoutResourceId turns the
 * constant into a layout. onBindViewHolder then passes the item to the bind function for the same
 * string, together with the needed listeners. The image watcher exists only when the adapter is
 * built with an Activity context; otherwise null is passed to the life binder.
 */
package com.dorronor.common.adapter

import android.app.Activity
import android.content.Context
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.TagInfoBean
import com.dorronor.mall.utils.GlideSimpleLoader
import com.dorronor.waimai.R

class LifeListAdapter(context: Context, private val commentType: String?) : BaseRvAdapter<LifeInfoBean>(context) {
    companion object {
        private val TAG = LifeListAdapter::class.java.canonicalName

        /**
         * These values only need to differ from one another; getLayoutResourceId keys on them.
         */
        private const val VIEW_TYPE_JOB = 18
        private const val VIEW_TYPE_HOUSE = 19
        private const val VIEW_TYPE_SECOND_HAND = 20
        private const val VIEW_TYPE_COMMUNITY = 21
        private const val VIEW_TYPE_LIFE = 22
    }

    /**
     * ImageWatcherHelper needs an Activity, so any other context gets null here.
     */
    private val imageWatcher: ImageWatcherHelper? =
            if (context is Activity) {
                ImageWatcherHelper.with(context, GlideSimpleLoader())
            } else {
                null
            }

    var onPhotoClickListener: ((pos: Int, urls: List<LifeInfoBean.MediaInfoBean>) -> Unit)? = null
    var onCateClickListener: (LifeInfoBean) -> Unit = {}
    var onTagClickListener: (LifeInfoBean, TagInfoBean) -> Unit = { _, _ -> }
    val onImageClickListener: (LifeInfoBean) -> Unit = {}

    override fun getItemViewType(position: Int): Int {
        val info = data[position]
        // An unknown or null from falls back to the job type, so for example from = "other" gives
        // 18 and list_item_job_layout.
        var viewType = VIEW_TYPE_JOB
        when (info.from) {
            "job" -> viewType = VIEW_TYPE_JOB
            "house" -> viewType = VIEW_TYPE_HOUSE
            "life" -> viewType = VIEW_TYPE_LIFE
            "community" -> viewType = VIEW_TYPE_COMMUNITY
            "second" -> viewType = VIEW_TYPE_SECOND_HAND
        }
        return viewType
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = data[position]
        // An unmatched from hits no branch here, so that row's views are left unbound.
        when (bean.from) {
            "job" -> bindJobItemData(context, bean, holder, onTagClickListener)
            "house" -> bindHouseItemData(context, bean, holder, onTagClickListener)
            "life" -> bindLifeItemData(
                    context,
                    bean,
                    holder,
                    onTagClickListener,
                    onCateClickListener,
                    onImageClickListener,
                    imageWatcher,
                    this,
                    commentType
            )
            "community" -> bindCommunityItemData(context, bean, holder, onTagClickListener, onImageClickListener)
            "second" -> bindSecondHandItemData(context, bean, holder)
        }
        // Sets an empty click action on the row, replacing any row listener set during binding, so
        // tapping the row itself does nothing.
        holder.itemView.setOnClickListener { }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        // This default covers any view type not listed below.
        var layout = R.layout.list_item_job_layout
        when (viewType) {
            VIEW_TYPE_JOB -> layout = R.layout.list_item_job_layout
            VIEW_TYPE_HOUSE -> layout = R.layout.list_item_house_layout
            VIEW_TYPE_LIFE -> layout = R.layout.list_item_life_layout
            VIEW_TYPE_COMMUNITY -> layout = R.layout.list_item_community_layout
            VIEW_TYPE_SECOND_HAND -> layout = R.layout.list_item_second_hand_layout
        }
        return layout
    }
}
