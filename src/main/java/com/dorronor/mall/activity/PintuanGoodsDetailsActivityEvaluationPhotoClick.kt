/*
 * On a photo click, passes the clicked position and all photo strings, each parsed as a Uri, to
 * the activity's showImage; the item itself is ignored.
 */
package com.dorronor.mall.activity

import android.net.Uri

import com.dorronor.common.listener.BaseListener

internal class PintuanGoodsDetailsActivityEvaluationPhotoClick(private val photos: List<String>, private val activity: PintuanGoodsDetailsActivity) : BaseListener<String> {
    override fun onItemClick(position: Int, item: String) {
        activity.showImage(position, photos.map { Uri.parse(it) })
    }
}
