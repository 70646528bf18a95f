/*
 * On a photo click, hands the clicked position and every photo string parsed as a Uri to the
 * activity's showImage.
 */
package com.dorronor.mall.activity

import android.net.Uri

import com.dorronor.common.listener.BaseListener

internal class QiangGouGoodsDetailActivityEvaluationPhotoClick(private val photos: List<String>, private val activity: QiangGouGoodsDetailActivity) : BaseListener<String> {
    override fun onItemClick(position: Int, item: String) {
        activity.showImage(position, photos.map { Uri.parse(it) })
    }
}
