/*
 * Shows a caller-supplied view inside a full-screen bottom sheet and lets the user share it or
 * save it as an image. onCreate adds the view built by contentView into the cvCard card and
 * attaches one click handler to the five share and save buttons. onClick builds a ShareAction for
 * the chosen platform. Links go to WeChat and QQ, with a WeChat mini-program card when one exists.
 * A bitmap snapshot of the card goes to WeChat Moments and QZone. The same snapshot is written to
 * MediaStore by saveBitmap. The bitmap is captured lazily, so the card must already be laid out
 * when the first share or save runs.
 */
package com.dorronor.mall.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.ToastUtil
import com.dorronor.mall.model.ShareInfoBean
import com.dorronor.waimai.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb

class ActivityDetailDialog(val activity: Activity, val contentView: (parent:ViewGroup)->View, val shareInfoBean: ShareInfoBean = ShareInfoBean()) : BottomSheetDialog(activity, R.style.mall_bottom_dialog), View.OnClickListener {

    var mBehavior: BottomSheetBehavior<View>? = null
    val TAG = ActivityDetailDialog::class.java.canonicalName
    private var shareListener: UMShareListener? = null
     var saveUrl:String? = null
    /**
     * Captured once on first access and reused for every later share or save, so edits to the card
     * after that moment do not appear in the image.
     */
    private val shareBitmap: Bitmap by lazy { Utils.getBitmapFromView(findViewById<CardView>(R.id.cvCard)) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_activity_detail_layout)
        // Stretches the dialog window to fill the screen in both directions instead of using the
        // theme's default size.
        val dm = window.attributes
        dm.width = ViewGroup.LayoutParams.MATCH_PARENT
        dm.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = dm
        val bottomSheet = findViewById<View>(R.id.design_bottom_sheet)
        // mBehavior stays null if the sheet container is not found, which is why onStart checks it
        // before expanding.
        bottomSheet?.let { mBehavior = BottomSheetBehavior.from(it) }
        val cvCard = findViewById<CardView>(R.id.cvCard)
        // The factory receives the card as its parent for layout purposes but does not add the
        // view itself, so it is added explicitly on the next line.
        val contentView = contentView(cvCard)
        findViewById<CardView>(R.id.cvCard).addView(contentView)
        findViewById<Button>(R.id.btClose).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_wx).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_circle_friends).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_qq).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_qq_zone).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_save).setOnClickListener(this)
    }

    private fun saveBitmap() {
        if (saveUrl != null)
            return
        // insertImage returns the new image's URI as a string, or null when the insert fails; the
        // emptiness check below covers that case.
        val insertImage = MediaStore.Images.Media.insertImage(context.contentResolver, shareBitmap, "shareImg", "shareImg")
        if (!TextUtils.isEmpty(insertImage)) {
            // Broadcasts the new picture's URI so that apps watching for new camera pictures can
            // pick up the saved image.
            context.sendBroadcast(Intent("com.android.camera.NEW_PICTURE", Uri.parse(insertImage)))
            ToastUtil.show(R.string.保存成功)
            Log.e(TAG, insertImage)
        }
    }


    override fun onClick(v: View?) {
        // The save button gets no ShareAction, so every share step below is a null-safe no-op for
        // it and the final share call is skipped.
        val shareAction = if (v!!.getId() != R.id.tv_save) ShareAction(activity) else null
        when (v.getId()) {
            R.id.tv_wx -> {
                shareAction?.setPlatform(SHARE_MEDIA.WEIXIN)
                // A non-null mini-program card is preferred; otherwise WeChat receives the plain
                // web link built from the same share info.
                val min = shareInfoBean.getMin(context)
                if (min != null)
                    shareAction?.withMedia(min)
                else {
                    shareAction?.withMedia(shareInfoBean.getWebMedia(context))
                }
            }
            R.id.tv_circle_friends -> {
                // The Moments branch also writes the snapshot to the gallery before sharing it as
                // an image.
                saveBitmap()
                shareAction?.withMedia(UMImage(context, shareBitmap))
                shareAction?.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            }
            R.id.tv_qq -> {
                shareAction?.setPlatform(SHARE_MEDIA.QQ)
                shareAction?.withMedia(shareInfoBean.getWebMedia(context))
            }
            R.id.tv_qq_zone -> {
                saveBitmap()
                shareAction?.withMedia(UMImage(context, shareBitmap))
                shareAction?.setPlatform(SHARE_MEDIA.QZONE)
            }
            R.id.tv_save -> {
                saveBitmap()
                if(saveUrl!=null)
                    Toast.makeText(context, R.string.mall_save_success, Toast.LENGTH_SHORT).show()
            }
        }
        // Nothing is sent to any platform unless the share info carries a non-empty link, even for
        // the image-based shares.
        if (!TextUtils.isEmpty(shareInfoBean.link) && shareAction != null) {
            shareAction?.setCallback(shareListener)?.share()
        }
    }


    override fun onStart() {
        super.onStart()
        if (mBehavior != null) {
            // 打开默认设置为全屏展开
            mBehavior!!.skipCollapsed = true
            mBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun show() {
        super.show()
    }

}

/**
 * Builds a link card from the share info's link, title and info, using photo as the thumbnail and
 * falling back to the app launcher icon when photo is null.
 */
private fun ShareInfoBean.getWebMedia(context: Context): UMWeb {
    val web = UMWeb(link)
    val thumb =
            if (photo == null)
                UMImage(context, R.mipmap.ic_launcher)
            else
                UMImage(context, photo)
    web.title = title
    web.description = info
    web.setThumb(thumb)
    return web
}

// Mini-program card, only when the share info has a WeChat mini-program
private fun ShareInfoBean.getMin(context: Context): UMMin? {
    // Only the exact string "1" enables the mini-program. Any other value, including null, returns
    // null and makes the WeChat branch fall back to the web link.
    if ("1" != have_wx_app)
        return null
    val thumb =
            if (photo == null)
                UMImage(context, R.mipmap.ic_launcher)
            else
                UMImage(context, photo)
    val min = UMMin(link)
    min.setThumb(thumb)
    min.title = title
    min.description = info
    // wx_app_url and wx_app_id become the mini-program's page path and user name, while link is
    // passed to the UMMin constructor.
    min.path= wx_app_url
    min.userName = wx_app_id
    return min
}
