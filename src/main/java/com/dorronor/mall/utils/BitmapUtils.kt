/*
 * Loads a remote image with Glide and sets it as a view's background drawable.
 */
package com.dorronor.mall.utils

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

object BitmapUtils {

    /**
     * 把网络图片加载为控件的背景（店铺黄页头部横幅）
     */
    fun setBitmapDrawable(view: View, url: String?) {
        // A null or empty url returns before any request, so the current background stays.
        if (url.isNullOrEmpty()) return
        Glide.with(view).asBitmap().load(url).into(object : CustomViewTarget<View, Bitmap>(view) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                view.background = BitmapDrawable(view.resources, resource)
            }

            // Failure and clearing set nothing, so whatever background was there remains.
            override fun onLoadFailed(errorDrawable: Drawable?) {
            }

            override fun onResourceCleared(placeholder: Drawable?) {
            }
        })
    }
}
