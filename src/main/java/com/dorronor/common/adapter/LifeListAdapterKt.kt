/*
 * Binds LifeInfoBean entries into RecyclerView rows for several list layouts (job, house,
 * second-hand, community and the city feed), reading every child view through
 * BaseViewHolder.getView. Each bind function sets text, visibility and images. Tag rows are
 * rebuilt by setTags, which builds one TextView per tag through getTagView and getTagBackground.
 * The city feed also wires follow, like and share buttons: follow and like check Api.TOKEN first
 * and then call requestCollect or requestZan, whose callbacks refresh the whole adapter. It also
 * fills a comment preview from getCommentView and getTotalCommentView, and doShare opens
 * ShareDialog only when the context is an Activity.
 */
package com.dorronor.common.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.dorronor.common.model.Data
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.TagInfoBean
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.requestCollect
import com.dorronor.common.utils.requestZan
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.model.ShareItem
import com.dorronor.waimai.widget.MaxLineFlowLayout
import com.orhanobut.hawk.Hawk

import java.text.SimpleDateFormat
import kotlin.math.min

/**
 * Life模块列表Adapter使用
 */

fun bindJobItemData(
    context: Context,
    item: LifeInfoBean,
    holder: BaseViewHolder,
    onTagClickListener: ((LifeInfoBean, TagInfoBean) -> Unit)?
) {
    // When inherent_attr is null, neither tv_price nor tv_company_name is assigned in this
    // function.
    item.inherent_attr?.run {
        // A salary equal to the R.string.面议 text is shown unchanged; any other value is inserted
        // into salary_format.
        holder.getView<TextView>(R.id.tv_price).text = if (context.getString(R.string.面议) == salary) {
            salary
        } else {
            context.getString(R.string.salary_format, salary)
        }
        holder.getView<TextView>(R.id.tv_company_name).text = company
    }
    // A null hongbao or a null hongbao_id both fall back to 0 and hide the icon; only a value of
    // toIntValue above 0, such as 5, shows it.
    holder.getView<ImageView>(R.id.iv_hongbao).visibility = if ((item.hongbao?.hongbao_id?.toIntValue() ?: 0) > 0) View.VISIBLE else View.GONE
    // Only the exact string "1" shows the top marker; null or any other value hides it.
    holder.getView<ImageView>(R.id.iv_top).visibility = if ("1" == item.is_top) View.VISIBLE else View.GONE
    holder.getView<TextView>(R.id.tv_title).text = item.title
    holder.getView<TextView>(R.id.tv_job).text = item.cate_title
    holder.getView<TextView>(R.id.tv_contact_name).text = item.nickname
    Utils.LoadStrPicture(context, item.face, holder.getView(R.id.iv_icon))
    // 标签处理
    holder.getView<MaxLineFlowLayout>(R.id.mlfl_flow).let { flFlow ->
        flFlow.setTags(item, item.tags, onTagClickListener)
    }
}

fun bindHouseItemData(
    context: Context,
    item: LifeInfoBean,
    holder: BaseViewHolder,
    onTagClickListener: ((LifeInfoBean, TagInfoBean) -> Unit)?
) {
    holder.getView<ImageView>(R.id.iv_hongbao).visibility = if ((item.hongbao?.hongbao_id?.toIntValue() ?: 0) > 0) View.VISIBLE else View.GONE
    holder.getView<ImageView>(R.id.iv_top).visibility = if ("1" == item.is_top) View.VISIBLE else View.GONE
    holder.getView<TextView>(R.id.tv_title).text = item.title
    holder.getView<TextView>(R.id.tv_address).text = item.addr
    // The price comes from total_money on the item itself, so it is set even when inherent_attr is
    // null.
    holder.getView<TextView>(R.id.tv_price).text = context.getString(R.string.house_price_format, item.total_money) // 总价
    item.inherent_attr?.run {
        holder.getView<TextView>(R.id.tv_house_type).text = apartment
        // The formatted area text must be non-empty, because both spans start at length - 1.
        holder.getView<TextView>(R.id.tv_area).text = (context.getString(R.string.area_format, area)).let {
            val str = SpannableString(it)
            val supScript = SuperscriptSpan()
            val relativeSizeSpan = RelativeSizeSpan(0.5f)
            // Both spans cover only the final character; for a 6-character string the range is 5
            // to 6, which is raised and drawn at half size.
            str.setSpan(supScript, str.length - 1, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            str.setSpan(relativeSizeSpan, str.length - 1, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            str
        }
    }
    Utils.LoadRoundPicture(context, item.thumb, holder.getView(R.id.iv_picture))
    // 标签处理
    holder.getView<MaxLineFlowLayout>(R.id.mlfl_flow).let { flFlow ->
        flFlow.setTags(item, item.tags, onTagClickListener)
    }
}

fun bindSecondHandItemData(
    context: Context,
    item: LifeInfoBean,
    holder: BaseViewHolder
) {
    holder.getView<ImageView>(R.id.iv_hongbao).visibility = if ((item.hongbao?.hongbao_id?.toIntValue() ?: 0) > 0) View.VISIBLE else View.GONE
    holder.getView<ImageView>(R.id.iv_top).visibility = if ("1" == item.is_top) View.VISIBLE else View.GONE
    holder.getView<TextView>(R.id.tv_title).text = item.title
    holder.getView<TextView>(R.id.tv_address).text = item.addr
    // The whole address group is hidden when addr is null or empty, not only the text view.
    holder.getView<Group>(R.id.group_address).visibility = if (!TextUtils.isEmpty(item.addr)) View.VISIBLE else View.GONE
    Utils.LoadStrPicture(context, item.thumb, holder.getView<ImageView>(R.id.iv_picture))
    Utils.LoadStrPicture(context, item.face, holder.getView(R.id.iv_icon))
    holder.getView<TextView>(R.id.tv_contact_name).text = item.nickname
    holder.getView<TextView>(R.id.tv_views).text = context.getString(R.string.views_format, item.views)
    // If inherent_attr or price is null, the safe calls leave the price text null.
    holder.getView<TextView>(R.id.tv_price).text = item.inherent_attr?.price?.moneyFormat()

    // These margins lay the rows out as two columns, and they are set on every bind because
    // holders are recycled across positions.
    holder.itemView.run {
        val params = this.layoutParams as RecyclerView.LayoutParams
        val space = 12.dp2px(context).toInt()
        // Even positions take the full space on the start side and half on the end side; odd
        // positions take the reverse, so two neighbouring cells share a gap of one full space. For
        // example, with space = 36 an even cell gets 36/18 and an odd cell gets 18/36. NO_POSITION
        // (-1) gives -1 % 2 = -1 and takes the odd branch.
        if (holder.adapterPosition % 2 == 0) {
            params.marginStart = space
            params.marginEnd = space / 2
        } else {
            params.marginStart = space / 2
            params.marginEnd = space
        }
        this.layoutParams = params
    }
}

/**
 * 微圈
 */
fun bindCommunityItemData(
    context: Context,
    item: LifeInfoBean,
    holder: BaseViewHolder,
    onTagClickListener: ((LifeInfoBean, TagInfoBean) -> Unit)?,
    imageClickListener: ((LifeInfoBean) -> Unit)?
) {
    holder.getView<ImageView>(R.id.iv_hongbao).visibility = if ((item.hongbao?.hongbao_id?.toIntValue() ?: 0) > 0) View.VISIBLE else View.GONE
    holder.getView<ImageView>(R.id.iv_top).visibility = if ("1" == item.is_top) View.VISIBLE else View.GONE
    holder.getView<TextView>(R.id.tv_title).text = item.title
    Utils.LoadStrPicture(context, item.thumb, holder.getView<ImageView>(R.id.iv_picture))
    Utils.LoadStrPicture(context, item.face, holder.getView(R.id.iv_icon))
    // 标签处理
    holder.getView<MaxLineFlowLayout>(R.id.mlfl_flow).let { flFlow ->
        flFlow.setTags(item, item.tags, onTagClickListener)
    }
    holder.getView<TextView>(R.id.tv_contact_name).text = item.nickname

    // With a null imageClickListener the click does nothing.
    holder.getView<View>(R.id.iv_icon).setOnClickListener { imageClickListener?.invoke(item) }

    // Any exception from the nullable access or the parse is caught and printed, and tv_time and
    // group_end_time then keep whatever state they already had.
    try {
        // The pattern is parsed with the default locale and time zone, and the text must start
        // with a date in this form.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val date = formatter.parse(item.inherent_attr.end_time)
        // The deadline counts as passed only when it lies strictly before the current time.
        val isEnd = date.time < System.currentTimeMillis()
        holder.getView<TextView>(R.id.tv_time).let { tvTime ->
            if (isEnd) {
                tvTime.setText(R.string.已截止报名)
            } else {
                tvTime.text = context.getString(R.string.截止报名_format, item.inherent_attr.end_time)
            }
        }
        // group_end_time is visible only after the deadline has passed.
        holder.getView<Group>(R.id.group_end_time).visibility = if (isEnd) View.VISIBLE else View.GONE
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 同城
 */
fun bindLifeItemData(
    context: Context,
    item: LifeInfoBean,
    holder: BaseViewHolder,
    onTagClickListener: ((LifeInfoBean, TagInfoBean) -> Unit)?,
    onCategoryClickListener: ((LifeInfoBean) -> Unit)?,
    imageClickListener: ((LifeInfoBean) -> Unit)?,
    imageWatcher: ImageWatcherHelper?,
    adapter: BaseRvAdapter<*>,
    commentType: String?
) {
    holder.getView<ImageView>(R.id.iv_top).visibility = if ("1" == item.is_top) View.VISIBLE else View.GONE
    Utils.LoadStrPicture(context, item.face, holder.getView<ImageView>(R.id.iv_icon))
    holder.getView<View>(R.id.iv_icon).setOnClickListener { imageClickListener?.invoke(item) }
    holder.getView<TextView>(R.id.tv_contact_name).text = item.nickname
    holder.getView<TextView>(R.id.tv_update_time).text = item.format_dateline
    // If nothing is stored under "user", uid is null.
    val user: Data? = Hawk.get("user")
    val uid = user?.uid
    holder.getView<TextView>(R.id.tv_focus).let { tvFocus ->
        tvFocus.visibility = if ("1" != item.is_follow && uid != item.uid) View.VISIBLE else View.GONE
        tvFocus.setOnClickListener {
            // With no token the login screen opens and no request is sent.
            if (TextUtils.isEmpty(Api.TOKEN)) {
                context.startActivity(Utils.getLoginIntent(context))
                return@setOnClickListener
            }

            // The callback refreshes every row, not just this one.
            requestCollect(item, true, context) {
                adapter.notifyDataSetChanged()
            }
        }
    }
    // 内容
    holder.getView<TextView>(R.id.tv_title).text = item.content
    // The red-packet block follows the same hongbao_id > 0 rule as the icon in the other layouts.
    holder.getView<View>(R.id.cl_hongbao).let { clHongbao ->
        clHongbao.visibility = if ((item.hongbao?.hongbao_id?.toIntValue() ?: 0) > 0) View.VISIBLE else View.GONE
        item.hongbao?.run {
            holder.getView<TextView>(R.id.tv_price).text = this.hongbao_amount?.moneyFormat()
            holder.getView<TextView>(R.id.tv_description).text = this.title
        }
    }

    // 标签处理
    val tags: ArrayList<TagInfoBean> = ArrayList<TagInfoBean>().also { tagList ->
        item.tags?.let { tagList.addAll(it) }
        // 第一个标签为分类标签
        val tabCategory = TagInfoBean().apply {
            this.setColor("#FD7F00")
            this.setTitle(item.cate_title)
        }
        // Because the category tag is always inserted first, this list is never empty, so the flow
        // layout is always visible in this layout.
        tagList.add(0, tabCategory)
    }
    holder.getView<MaxLineFlowLayout>(R.id.mlfl_flow).let { flFlow ->
        flFlow.setTags(item, tags, onTagClickListener)
        val childCount = flFlow.childCount
        for (i in 0 until childCount) {
            // Only the first child, the category tag, is changed. Its listener replaces the tag
            // listener that setTags attached, and its outlined background gets a solid fill.
            if (i == 0) {
                // The cast holds because every child added by setTags comes from getTagView, which
                // returns a TextView.
                val categoryTab = flFlow.getChildAt(i) as TextView
                categoryTab.setTextColor(Color.WHITE)
                categoryTab.setOnClickListener {
                    onCategoryClickListener?.invoke(item)
                }
                (categoryTab.background as? GradientDrawable)?.setColor(Color.parseColor("#FD7F00"))
            }
        }
    }

    val groupVideo = holder.getView<Group>(R.id.group_video)
    val clPhotos = holder.getView<View>(R.id.cl_photos)
    // Type "1" shows the photo grid and "2" shows the video cover; any other value hides both.
    if ("1" == item.type) {
        // 照片组
        clPhotos.visibility = View.VISIBLE
        groupVideo.visibility = View.GONE

        val mediaList = item.media
        // Uris are built for every media entry, even beyond the three thumbnails, so the viewer
        // can page through all of them.
        val uris = mediaList.map { Uri.parse(it.media) }

        //负责存放目标显示的图片数据和位置信息
        val imageGroupInfo = SparseArray<ImageView>()

        holder.getView<ImageView>(R.id.iv_photo_1).also { ivPhoto1 ->
            ivPhoto1.visibility = if (mediaList.size >= 1) View.VISIBLE else View.INVISIBLE
            if (mediaList.size >= 1) Utils.LoadRoundPicture(context, mediaList[0].media, ivPhoto1)
            // All three views are stored whatever the media count, so the click loop below always
            // covers three keys.
            imageGroupInfo.put(0, ivPhoto1)
        }
        holder.getView<ImageView>(R.id.iv_photo_2).also { ivPhoto2 ->
            ivPhoto2.visibility = if (mediaList.size >= 2) View.VISIBLE else View.INVISIBLE
            if (mediaList.size >= 2) Utils.LoadRoundPicture(context, mediaList[1].media, ivPhoto2)
            imageGroupInfo.put(1, ivPhoto2)
        }

        holder.getView<ImageView>(R.id.iv_photo_3).also { ivPhoto3 ->
            ivPhoto3.visibility = if (mediaList.size >= 3) View.VISIBLE else View.INVISIBLE
            if (mediaList.size >= 3) Utils.LoadRoundPicture(context, mediaList[2].media, ivPhoto3)
            imageGroupInfo.put(2, ivPhoto3)
        }

        // 符合照片最大数,添加点击事件
        for (i in 0 until imageGroupInfo.size()) {
            val imageView = imageGroupInfo[i]
            imageView?.setOnClickListener {
                // The clicked view, the slot map and the full uri list go to the viewer; with a
                // null imageWatcher nothing happens.
                imageWatcher?.show(imageView, imageGroupInfo, uris)
            }
        }

        holder.getView<TextView>(R.id.tv_photo_num).let { tvPhotoNum ->
            // 照片长度大于3显示剩余照片数量
            tvPhotoNum.visibility = if (mediaList.size > 3) View.VISIBLE else View.GONE
            // The text is set even when hidden; 5 items gives "+ 2", while 2 items gives "+ -1",
            // which stays hidden.
            tvPhotoNum.text = "+ ${mediaList.size - 3}"
        }

    } else if ("2" == item.type) {
        // 视频
        clPhotos.visibility = View.GONE
        groupVideo.visibility = View.VISIBLE

        Utils.LoadStrPicture(context, item.thumb, holder.getView<ImageView>(R.id.iv_picture))
    } else {
        clPhotos.visibility = View.GONE
        groupVideo.visibility = View.GONE
    }

    holder.getView<TextView>(R.id.tv_views).text = context.getString(R.string.browse_count_format, item.views)

    val tvGoodCount = holder.getView<TextView>(R.id.tv_good_count)
    tvGoodCount.text = item.zan
    // The selected state mirrors is_zan, and a click sends the inverse of the current selection as
    // the new like state.
    tvGoodCount.isSelected = "1" == item.is_zan
    tvGoodCount.setOnClickListener { view ->
        if (TextUtils.isEmpty(Api.TOKEN)) {
            context.startActivity(Utils.getLoginIntent(context))
            return@setOnClickListener
        }
        requestZan(item, !view.isSelected, context) {
            adapter.notifyDataSetChanged()
        }
    }
    holder.getView<TextView>(R.id.tv_share).setOnClickListener { doShare(item, context) }

    // 位置
    holder.getView<TextView>(R.id.tv_address).also {
        it.text = item.addr
        it.visibility = if (TextUtils.isEmpty(item.addr)) View.GONE else View.VISIBLE
    }

    // 评论
    val commentItems = item.comment_items
    holder.getView<TextView>(R.id.tv_comment_count).text = item.comments
    val llCommentContainer = holder.getView<LinearLayout>(R.id.ll_comment_container)
    // The preview appears only for commentType "last_two" with at least one comment item.
    llCommentContainer.visibility = if ("last_two" == commentType && !commentItems.isNullOrEmpty()) {
        View.VISIBLE
    } else {
        View.GONE
    }
    if (llCommentContainer.visibility != View.GONE) {
        // Old comment views must be cleared first, because a recycled holder would otherwise keep
        // appending rows.
        llCommentContainer.removeAllViews()
        commentItems?.let { list ->
            for (i in 0 until min(2, list.size)) {
                llCommentContainer.addView(getCommentView(list[i], context))
            }
        }

        // If Utils.parseInt gives 5, the two previews are followed by a "view all" row carrying 5.
        if (Utils.parseInt(item.comments) > 2) {
            llCommentContainer.addView(getTotalCommentView(Utils.parseInt(item.comments), context))
        }
    }
}

/**
 * The alias is itself a nullable function type, which lets setTags default it to null.
 */
typealias OnTagClickListener = ((LifeInfoBean, TagInfoBean) -> Unit)?

fun MaxLineFlowLayout.setTags(lifeInfo: LifeInfoBean, tags: List<TagInfoBean>?, tagClickListener: OnTagClickListener = null) {
    // 标签处理
    removeAllViews()
    // maxLine is forced to 1 on every call, whatever value the layout had before.
    maxLine = 1
    visibility = if (tags.isNullOrEmpty()) View.GONE else View.VISIBLE
    tags?.forEach {
        // Each tag view stores its bean in View.tag.
        val tagView = context.getTagView(it)
        // Each listener captures the row's bean and this tag's bean; with a null listener a click
        // does nothing.
        tagView.setOnClickListener { v ->
            tagClickListener?.invoke(lifeInfo, it)
        }
        addView(tagView)
    }
}

/**
 * The text colour and the border colour both come from the tag's parsed colour, and every tag has
 * a fixed height from 20.dp2px and a trailing margin from 4.dp2px.
 */
private fun Context.getTagView(tagInfoBean: TagInfoBean): View {
    val title = tagInfoBean.getTitle()
    val color = Utils.parseColor(tagInfoBean.getColor())
    val backgroundColor = color
    return TextView(this).apply {
        tag = tagInfoBean
        textSize = 12f
        setTextColor(color)
        gravity = Gravity.CENTER
        text = title
        val space = 2.dp2px(this@getTagView).toInt()
        setPadding(space, 0, space, 0)
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            20.dp2px(this@getTagView).toInt()
        ).apply {
            marginEnd = 4.dp2px(this@getTagView).toInt()
        }
        background = this@getTagView.getTagBackground(backgroundColor)
    }
}

private fun Context.getTagBackground(backgroundColor: Int): GradientDrawable {
    return GradientDrawable().apply {
        // GradientDrawable takes eight radii, an x and a y value for each of the four corners, and
        // all eight use the same value.
        cornerRadii = (1..8).map { 2.dp2px(this@getTagBackground) }.toFloatArray()
        // Only a stroke is set here, with no fill colour; bindLifeItemData adds a fill to the
        // category tag.
        setStroke(1.dp2px(this@getTagBackground).toInt(), backgroundColor)
    }
}

/**
 * The nickname and a colon are drawn in a fixed colour, followed by the content in the view's
 * default text colour.
 */
fun getCommentView(comment: LifeInfoBean.CommentInfoBean, context: Context): View {
    val item = comment
    // 内容
    val span = SpannableStringBuilder()
    span.append(
        item.nickname + ":",
        ForegroundColorSpan(Color.parseColor("#4374A9")),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    span.append(item.content)

    return TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        text = span
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // The bottom margin spaces stacked comment rows apart.
            bottomMargin = 4.dp2px(context).toInt()
        }
    }
}

/**
 * Builds the "view all" row placed after the comment previews, with a top margin separating it
 * from them.
 */
fun getTotalCommentView(commentCount: Int, context: Context): View {
    // 总评论数
    return TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        setTextColor(ContextCompat.getColor(context, R.color.color_4374A9))
        text = context.getString(R.string.view_all_comment_format, commentCount)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = 4.dp2px(context).toInt()
        }
    }
}

/**
 * Falls back to the launcher icon when thumb is empty and to the app name when cate_title is
 * empty.
 */
fun doShare(lifeInfoBean: LifeInfoBean, context: Context) {
    val item = ShareItem()
    if (!TextUtils.isEmpty(lifeInfoBean.thumb)) {
        item.setLogo(lifeInfoBean.thumb)
    } else {
        item.setREImageRocs(R.mipmap.ic_launcher)
    }

    if (!TextUtils.isEmpty(lifeInfoBean.cate_title)) {
        item.title = lifeInfoBean.cate_title
    } else {
        item.title = context.getString(R.string.app_name)
    }
    item.description = lifeInfoBean.content
    item.url = lifeInfoBean.link
    // ShareDialog needs an Activity, so any other context shows nothing.
    if (context is Activity) {
        ShareDialog(context).apply {
            setItem(item)
            show()
        }
    }
}
