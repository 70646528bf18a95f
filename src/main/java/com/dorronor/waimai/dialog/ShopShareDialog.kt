/*
 * Builds a full-screen bottom sheet showing a shop's share card, and lets the user save the card
 * to the gallery or send it through the Umeng share SDK. The card holds the name, delivery time,
 * delivery fee, logo, a QR code of the share URL and up to two lines of activity tags. onCreate
 * sets the layout and window size, then initView fills the card and initClickEvent wires the
 * buttons; onStart expands the sheet through the behavior initView found. ShopShareModel supplies
 * the display strings from a map and builds the web, mini program or image media each platform
 * gets.
 */
package com.dorronor.waimai.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorronor.common.model.ShopDetail
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.model.ShareItem
import com.dorronor.waimai.widget.CircleImageView
import com.dorronor.waimai.widget.MaxLineTagFlowLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * Platform buttons only share when mContext is an Activity; with any other context they do
 * nothing.
 */
class ShopShareDialog(val mContext: Context, val shopShareModel: ShopShareModel) : BottomSheetDialog(mContext, R.style.Dialog), View.OnClickListener {
    /**
     * Stays null if initView finds no design_bottom_sheet container, in which case onStart leaves
     * the sheet's state alone.
     */
    var mBehavior: BottomSheetBehavior<FrameLayout>? = null

    /**
     * Optional callback, attached to every ShareAction built after setShareListener is called.
     */
    private var shareListener: UMShareListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shop_share_layout)
        // Both width and height become MATCH_PARENT so the sheet can span the screen; window!!
        // relies on the dialog already having a window after setContentView.
        val window = window
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp
        // Both steps look views up by id, so they must run after setContentView inflates the
        // layout.
        initView()
        initClickEvent()
    }

    // Groups the activities by their word; the reduction ones are joined into a single tag
    private val activityList: ArrayList<String>?
        get() {
            // With null activities no tags are shown at all, including the pickup and refund tags
            // added below.
            if (shopShareModel.activities != null) {
                // LinkedHashMap keeps groups in the order their word first appears; entities with
                // a null word share one null key.
                var hashMap: LinkedHashMap<String?, ArrayList<ShopDetail.HuodongEntity>> = LinkedHashMap()
                for (entity in shopShareModel.activities) {
                    var word: String? = entity.word
                    var arrayList: ArrayList<ShopDetail.HuodongEntity>? = hashMap.get(word)
                    if (arrayList == null) {
                        arrayList = ArrayList<ShopDetail.HuodongEntity>()
                        hashMap.put(word, arrayList)
                    }
                    arrayList.add(entity)
                }

                // Titles in the R.string.减 group are joined, e.g. titles A and B give "A | " + "B
                // | ", trimmed to "A | B".
                var reduce = hashMap.get(mContext.getString(R.string.减))
                var reduceText: String? = null
                if (reduce != null) {
                    var builder = StringBuilder()
                    for (entity in reduce) {
                        builder.append(entity.title).append(" | ")
                    }
                    reduceText = builder.toString()
                    if (reduceText.endsWith(" | ")) {
                        reduceText = reduceText.substring(0, reduceText.length - 3)
                    }
                }
                // Resulting order: the joined reduction tag, then each other group's titles in
                // first-seen order, then the pickup tag, then the refund tag.
                var arrayList: ArrayList<String> = ArrayList<String>()
                if (!TextUtils.isEmpty(reduceText)) {
                    arrayList.add(reduceText!!)
                }
                for (mutableEntry in hashMap) {
                    if (mContext.getString(R.string.减) == mutableEntry.key) {
                        continue
                    }
                    arrayList.addAll(mutableEntry.value.map { entity -> entity.title })
                }
                // Both flags count as set only when the value is exactly "1".
                if ("1" == shopShareModel.isZiti) {
                    arrayList.add(mContext.getString(R.string.支持自提))
                }
                if ("1" == shopShareModel.isRefund) {
                    arrayList.add(mContext.getString(R.string.极速退款))
                }
                return arrayList
            }
            return null
        }

    /**
     * Captured from the card view on first use, then reused by saving and both image shares, so
     * later changes to the card are not picked up.
     */
    private val shareBitmap by lazy {
        Utils.getBitmapFromView(findViewById<CardView>(R.id.cvShareCard))
    }
    private fun initView() {
        // design_bottom_sheet is the container Material's bottom sheet dialog wraps its content
        // in.
        var frameLayout = findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (frameLayout != null) {
            mBehavior = BottomSheetBehavior.from(frameLayout)
        }
        findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }

        var tvShopName = findViewById<TextView>(R.id.tvShopName)
        tvShopName.text = shopShareModel.shopName

        // The minimum order amount is parsed to a double and reformatted before being passed with
        // timeLabel into time_format.
        var qiSong = NumberFormatUtils.getInstance().format(Utils.parseDouble(shopShareModel.qiSong))
        var timeLabel = context.getString(R.string.time_format, qiSong, shopShareModel.timeLabel)
        var tvTimeLabel = findViewById<TextView>(R.id.tvTimeLabel)
        tvTimeLabel.text = timeLabel

        var deliveryPrice = NumberFormatUtils.getInstance().format(Utils.parseDouble(shopShareModel.deliveryPrice))
        var reduceDeliveryPrice = NumberFormatUtils.getInstance().format(Utils.parseDouble(shopShareModel.reduceDeliveryPrice))
        // With a reduced fee the original fee is shown struck through in the second label and the
        // reduced fee in the main label; otherwise the second label is hidden.
        if ("1" == shopShareModel.isReducePei) {
            var tvDeliveryLabel2 = findViewById<TextView>(R.id.tvDeliveryLabel2)
            tvDeliveryLabel2.visibility = View.VISIBLE
            var spannableString = SpannableString(deliveryPrice)
            spannableString.setSpan(StrikethroughSpan(), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvDeliveryLabel2.text = spannableString

            var tvDeliveryLabel = findViewById<TextView>(R.id.tvDeliveryLabel)
            tvDeliveryLabel.text = context.getString(R.string.delivery_price_format2, reduceDeliveryPrice)
        } else {
            var tvDeliveryLabel2 = findViewById<TextView>(R.id.tvDeliveryLabel2)
            tvDeliveryLabel2.visibility = View.GONE
            var tvDeliveryLabel = findViewById<TextView>(R.id.tvDeliveryLabel)
            tvDeliveryLabel.text = context.getString(R.string.delivery_price_format2, deliveryPrice)
        }

        if (shopShareModel.shopLogoUrl != null) {
            Utils.LoadUrlImage(context, shopShareModel.shopLogoUrl, findViewById<CircleImageView>(R.id.ivShopLogo))
        }

        if (shopShareModel.shareUrl != null) {
            // Encodes the share URL as a 400 by 400 pixel QR image with no centre logo.
            findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(CodeUtils.createImage(shopShareModel.shareUrl, 400, 400, null))
        }

        var maxLineTagFlowLayout = findViewById<MaxLineTagFlowLayout>(R.id.tflActivityTag)
        maxLineTagFlowLayout.setMaxLine(2)
        var tagAdapter = object : TagAdapter<String>(activityList
                ?: ArrayList<String>()) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                var tvTag = layoutInflater.inflate(R.layout.item_tag_activity_layout, parent, false) as TextView
                tvTag.text = t
                // Tags are styled by matching their text, so any activity titled the same as the
                // pickup or refund string also gets the grey style.
                if (context.getString(R.string.支持自提) == t || context.getString(R.string.极速退款) == t) {
                    tvTag.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                    tvTag.setBackgroundResource(R.drawable.bg_activity_tag_dark_shape)
                } else {
                    tvTag.setTextColor(ContextCompat.getColor(context, R.color.color_FF4D5B))
                    tvTag.setBackgroundResource(R.drawable.bg_activity_tag_light_shape)
                }
                return tvTag
            }
        }
        maxLineTagFlowLayout.adapter = tagAdapter
    }

    val TAG = this::class.java.canonicalName
    private fun initClickEvent() {
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            // insertImage returns the new image's URI as a string, or null on failure; the
            // broadcast and toast happen only when a URI came back.
            var insertImage = MediaStore.Images.Media.insertImage(context.contentResolver, shareBitmap, "shareImg", "shareImg")
            if (!TextUtils.isEmpty(insertImage)) {
                context.sendBroadcast(Intent("com.android.camera.NEW_PICTURE", Uri.parse(insertImage)))
                ToastUtil.show(R.string.保存成功)
                Log.e(TAG, insertImage)
            }
        }
        findViewById<TextView>(R.id.tvWechat).setOnClickListener(this@ShopShareDialog)
        findViewById<TextView>(R.id.tvQQ).setOnClickListener(this@ShopShareDialog)
        findViewById<TextView>(R.id.tvQQZone).setOnClickListener(this@ShopShareDialog)
        findViewById<TextView>(R.id.tvCircleFriends).setOnClickListener(this@ShopShareDialog)
    }

    override fun onClick(v: View?) {
        // A ShareAction needs an Activity, so with any other context the click is ignored and the
        // dialog stays open.
        if (mContext is Activity) {
            var action = ShareAction(mContext)
            if (shareListener != null) {
                action.setCallback(shareListener)
            }
            // Only the four platform views are registered with this listener, so the id always
            // matches one branch.
            when (v!!.id) {
                R.id.tvWechat -> {
                    // WeChat friends get the mini program card when getMin returns one, otherwise
                    // the web link card.
                    action.setPlatform(SHARE_MEDIA.WEIXIN)
                    // Falls back to a web page when no mini program is available
                    val umMin = shopShareModel.getMin(context)
                    if (umMin == null) {
                        action.withMedia(shopShareModel.getWebMedia(context))
                    } else {
                        action.withMedia(umMin)
                    }
                }
                R.id.tvQQ -> {
                    action.setPlatform(SHARE_MEDIA.QQ)
                    // QQ always receives the web link card.
                    action.withMedia(shopShareModel.getWebMedia(context))
                }
                R.id.tvQQZone -> {
                    action.setPlatform(SHARE_MEDIA.QZONE)
                    // QZone and WeChat Moments both receive the captured card bitmap as a plain
                    // image.
                    action.withMedia(shopShareModel.getImage(context, shareBitmap))
                }
                R.id.tvCircleFriends -> {
                    action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    action.withMedia(shopShareModel.getImage(context, shareBitmap))
                }
            }
            // The dialog closes right after the share starts; results are reported only through
            // shareListener.
            action.share()
            dismiss()
        }
    }

    /**
     * Call before the user taps a platform, since onClick reads the listener when it builds the
     * action.
     */
    fun setShareListener(umShareListener: UMShareListener) {
        this.shareListener = umShareListener
    }

    override fun onStart() {
        super.onStart()
        // skipCollapsed makes a downward drag hide the sheet without stopping at a collapsed
        // height.
        mBehavior?.let { behavior ->
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }


    /**
     * Each delegated property reads valueMap under its own name, so a missing key throws
     * NoSuchElementException when the property is first read.
     */
    class ShopShareModel(private val valueMap: HashMap<String, String>, val activities: List<ShopDetail.HuodongEntity>?, private val shareItem: ShareItem) {
        val shopName by valueMap
        val shopLogoUrl by valueMap
        val qiSong by valueMap
        val timeLabel by valueMap
        val deliveryPrice by valueMap
        val isReducePei by valueMap
        val reduceDeliveryPrice by valueMap
        val isZiti by valueMap
        val isRefund by valueMap
        val shareUrl: String?
            get() = shareItem.url

        fun getWebMedia(context: Context): UMWeb {
            // Thumbnail uses shareItem.logo when present and falls back to reImageRocs otherwise;
            // getMin applies the same choice.
            var umImage: UMImage = if (shareItem.logo == null) {
                UMImage(context, shareItem.reImageRocs)
            } else {
                UMImage(context, shareItem.logo)
            }
            var it = UMWeb(shareItem.url)
            it.setTitle(shareItem.title)
            it.setDescription(shareItem.description)
            it.setThumb(umImage)
            return it
        }

        fun getMin(context: Context): UMMin? {
            // Returns null unless have_wx_app is exactly "1", which sends onClick to the web card.
            if ("1" != shareItem.have_wx_app) {
                return null
            }
            var umImage: UMImage = if (shareItem.logo == null) {
                UMImage(context, shareItem.reImageRocs)
            } else {
                UMImage(context, shareItem.logo)
            }
            var umMin = UMMin(shareItem.url)
            umMin.setThumb(umImage)
            umMin.setTitle(shareItem.title)
            umMin.setDescription(shareItem.description)
            // The mini program page path comes from wx_app_url and the program identity from
            // wx_app_id, while url stays the web address.
            umMin.setPath(shareItem.wx_app_url)
            umMin.setUserName(shareItem.wx_app_id)
            return umMin
        }

        fun getImage(context: Context, bitmap: Bitmap): UMImage {
            return UMImage(context, bitmap)
        }

    }
}
