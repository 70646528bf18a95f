/*
 * Shows a list of image URLs as square thumbnails in columnCount columns. The cell size is worked
 * out once in init from the screen width, a fixed 16dp margin on each side and the gaps between
 * columns. Each bind loads the picture, applies that size to the image's layout params and passes
 * taps to the base adapter's listener with the position and URL.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import com.umeng.socialize.utils.Log

class EvaluationPhotoAdapter(context: Context, val columnCount: Int, margin: Int) : BaseRvAdapter<String>(context) {
    val TAG = EvaluationPhotoAdapter::class.java.simpleName
    var itemWidth: Int = 0
    /**
     * Holds the constructor value in dp until init replaces it with pixels.
     */
    var itemMargin: Int = margin

    init {
        val screenWidth = context.resources.displayMetrics.widthPixels
        val sideMargin = dp2px(16, context).toInt()
        itemMargin = dp2px(itemMargin, context).toInt()
        // Integer division drops leftover pixels. For example, a 1080px width, 48px sides, 3
        // columns and 12px gaps gives (1080-96-24)/3 = 320px. columnCount must be positive.
        itemWidth = (screenWidth - sideMargin * 2 - (columnCount - 1) * itemMargin) / columnCount

        Log.e(TAG, "screenWidth:$screenWidth,sideMargin:$sideMargin,itemMargin:$itemMargin,itemWidth:$itemWidth");
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.getView<ImageView>(R.id.iv_image).apply {
            setOnClickListener {
                // The position is captured when the row is bound.
                listener?.onItemClick(position, data[position])
            }
            Utils.LoadStrPicture(this@EvaluationPhotoAdapter.context, data[position], this)
            (layoutParams as FrameLayout.LayoutParams).apply {
                width = itemWidth
                height = itemWidth
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dp2px(8, this@EvaluationPhotoAdapter.context).toInt()
                layoutParams = this
                Log.e(TAG, "position:$position,leftMargin:${this.marginStart},rightMargin:${this.marginEnd}")
            }
        }

    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.mall_list_item_evaluation_photo_layout
    }
}
