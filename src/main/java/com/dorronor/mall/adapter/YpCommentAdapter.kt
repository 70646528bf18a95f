/*
 * Shows product comments as list rows: avatar, nickname, formatted date, rating, product title and
 * variant, content, reply, like count and a strip of photo thumbnails. The thumbnails are rebuilt
 * on each bind. A tap on one passes its index and all of the comment's photos, as Uris, to the
 * listener registered through setPreviewClickListener. Tapping the row itself opens a web page for
 * the comment's shop.
 */
package com.dorronor.mall.adapter

import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.dorronor.common.utils.Api
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.model.YpCommentBean
import com.dorronor.waimai.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.mall_rv_item_comment.view.*

class YpCommentAdapter : CommonRecyclerAdapter<YpCommentBean.ItemsBean>(R.layout.mall_rv_item_comment) {

    // Stays null until setPreviewClickListener is called, so thumbnail taps before then do
    // nothing.
    private var mListener: OnPreviewClickListener? = null

    override fun onBindData(holder: CommonHolder, item: YpCommentBean.ItemsBean) {
        holder.itemView.run {
            Glide.with(context)
                    .asBitmap()
                    .load(item.face)
                    .into(ivAvatar)

            tvNickname.text = item.nickname

            val simpleDateFormat = SimpleDateFormat(context.getString(R.string.评论日期F), Locale.CHINESE)
            // dateline holds seconds, while Date takes milliseconds. The Int times the 1000L
            // literal gives a Long, so 1,700 seconds becomes 1,700,000 ms without Int overflow.
            val data = simpleDateFormat.format(Date(item.dateline.toInt() * 1000L))
            tvDate.text = data

            rbRating.rating = item.score.toFloat()

            tvProductName.text = "【${item.title}】"

            tvProductType.text = item.stock_name

            tvComments.text = item.content

            tvBusinessReply.text = item.reply

            tvStart.text = item.zan

            // Rows are recycled, so thumbnails left by the previously bound comment must be
            // cleared before this item's photos are added.
            llPreview.removeAllViews()
            item.photos.forEachIndexed { index, s ->
                val params = LinearLayout.LayoutParams(TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70f, context.resources.displayMetrics).toInt(),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70f, context.resources.displayMetrics).toInt())
                // Each thumbnail is a 70 by 70 dp square with a 10 dp end margin, converted to
                // pixels with the screen density. At density 2.0 that is a 140 px square with a 20
                // px gap.
                val preview = ImageView(context)
                params.marginEnd = TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics).toInt()
                preview.layoutParams = params
                Glide.with(context)
                        .asBitmap()
                        .load(s)
                        .into(preview)
                preview.setOnClickListener {
                    // The photo strings are converted to Uris only when a thumbnail is tapped, and
                    // index tells the listener which of them was tapped.
                    mListener?.onClick(index, item.photos.map { Uri.parse(it) })
                }
                llPreview.addView(preview)
            }
        }
    }

    fun setPreviewClickListener(listener: OnPreviewClickListener) {
        mListener = listener
    }

    override fun onItemClicked(itemView: View, position: Int, item: YpCommentBean.ItemsBean) {
        // ROUTE_URL is used as a prefix, with the path and the shop_id query appended to it
        // directly.
        itemView.context.startActivity(WebActivity.buildIntent(itemView.context, "${Api.ROUTE_URL}willing/evaluate?shop_id=${item.shop_id}"))
    }


    interface OnPreviewClickListener {
        fun onClick(position: Int, photos: List<Uri>)
    }
}
