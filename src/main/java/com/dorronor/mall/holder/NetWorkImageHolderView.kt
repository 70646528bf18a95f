/*
 * Banner page holder that keeps the item view when it is an ImageView and loads each
 * PhotoInfoBean's photo string into it with Utils.LoadStrPicture. Nothing is loaded when the data,
 * the photo or the image view is null.
 */
package com.dorronor.mall.holder

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bigkoo.convenientbanner.holder.Holder
import com.dorronor.common.utils.Utils
import com.dorronor.mall.model.PhotoInfoBean

class NetWorkImageHolderView(itemView: View?, val context: Context) : Holder<PhotoInfoBean>(itemView) {
    var imageView: ImageView? = null
    override fun updateUI(data: PhotoInfoBean?) {
        data?.photo?.takeIf { imageView != null }?.let {
            Utils.LoadStrPicture(context, it, imageView)
        }
    }

    override fun initView(itemView: View?) {
        if (itemView is ImageView) {
            imageView = itemView
        }
    }
}
