package com.dorronor.mall.activity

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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.classic.common.MultipleStatusView
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.model.PintuanDetailInfoBean
import com.dorronor.mall.viewmodel.OrderOperatorViewModel
import com.dorronor.mall.widget.CountdownView
import com.dorronor.waimai.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.uuzuche.lib_zxing.activity.CodeUtils

/**
 * Shows one group-buy order's details on a card, loaded through OrderOperatorViewModel by the
 * "order_id" intent extra, and lets the user save that card as an image or share it through the
 * Umeng ShareAction platforms.
 */
class PindanDetailActivity : AppCompatActivity(), UMShareListener {

    /**
     * Tag for the log line that records the URI of a saved card image.
     */
    val TAG: String = PindanDetailActivity::class.java.simpleName

    /**
     * Snapshot of cvCard taken on first access and reused afterwards, so a save or share before
     * the detail data arrives captures the card in its unfilled state, and later changes to the
     * card are not reflected.
     */
    private val shareBitmap by lazy {
        Utils.getBitmapFromView(cvCard)
    }
    private lateinit var viewModel: OrderOperatorViewModel

    /**
     * Views are filled by ButterKnife.bind in onCreate; reading any of these lateinit fields
     * before that throws UninitializedPropertyAccessException.
     */
    @BindView(com.wohou.waimai.R.id.back_iv)
    lateinit var backIv: ImageView

    @BindView(com.wohou.waimai.R.id.title_tv)
    lateinit var titleTv: TextView

    @BindView(com.wohou.waimai.R.id.msv_multiple)
    lateinit var msvMultiple: MultipleStatusView

    @BindView(R.id.ll_head_images)
    lateinit var llHeadImages: LinearLayout

    @BindView(R.id.cv_card)
    lateinit var cvCard: CardView

    @BindView(R.id.tv_pindan_status)
    lateinit var tvPindanStatus: TextView

    /** 商品图片 */
    @BindView(R.id.iv_goods_pic)
    lateinit var ivGoodsPic: ImageView

    @BindView(R.id.iv_customer_pic)
    lateinit var ivCustomerPic: ImageView

    /** 商品名称 */
    @BindView(R.id.tv_goods_name)
    lateinit var tvGoodsName: TextView

    /** 商家名称 */
    @BindView(R.id.tv_shop_name)
    lateinit var tvShopName: TextView

    /** 拼团价格 */
    @BindView(R.id.tv_goods_price)
    lateinit var tvGoodsPrice: TextView

    /** 商品原价 */
    @BindView(R.id.tv_original_price)
    lateinit var tvOriginalPrice: TextView

    /** 二维码 */
    @BindView(R.id.iv_qr_code)
    lateinit var ivQrCode: ImageView

    /** 拼单成功 回首页 */
    @BindView(R.id.tv_go_home)
    lateinit var tvGoHome: TextView

    /** 拼单分享区域 */
    @BindView(R.id.cl_share_container)
    lateinit var clShareContainer: ConstraintLayout

    @BindView(R.id.cl_pindan_info)
    lateinit var clPindanInfo: ConstraintLayout

    @BindView(R.id.iv_application_icon)
    lateinit var ivApplicationIcon: ImageView

    /** 倒计时 */
    @BindView(com.wohou.waimai.R.id.cvCountdown)
    lateinit var cvCountdown: CountdownView

    @BindView(com.wohou.waimai.R.id.tv_wx)
    lateinit var tvWx: TextView
    @BindView(com.wohou.waimai.R.id.tv_circle_friends)
    lateinit var tvCircleFriends: TextView
    @BindView(com.wohou.waimai.R.id.tv_qq)
    lateinit var tvQq: TextView
    @BindView(com.wohou.waimai.R.id.tv_qq_zone)
    lateinit var tvQqZone: TextView
    @BindView(com.wohou.waimai.R.id.tv_save)
    lateinit var tvSave: TextView
    @BindView(R.id.nsv_list)
    lateinit var nsvList: NestedScrollView

    /**
     * When this holds a value, saveBitmap returns without writing the image, and the save button
     * shows its own success toast.
     */
    var saveUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pindan_detail)
        ButterKnife.bind(this)

        // The observers are attached before the request is made, so the tip and detail results
        // both reach this activity.
        viewModel = ViewModelProviders.of(this).get(OrderOperatorViewModel::class.java)
        initObserver()
        // A missing "order_id" extra is sent as an empty string rather than null.
        viewModel.getPintuanInfo(this, intent.getStringExtra("order_id") ?: "")

        titleTv.setText(R.string.mall_拼团详情)
        backIv.setOnClickListener { finish() }
    }

    private fun initObserver() {
        viewModel.tip.observe(this, PindanDetailActivityTipObserver)

        viewModel.pintuanInfo.observe(this, Observer {
            // A null value posted to pintuanInfo throws here through the non-null assertion.
            initData(it!!)
        })
    }

    private fun initData(pintuanDetailInfoBean: PintuanDetailInfoBean) {
        pintuanDetailInfoBean.items.apply {
            photo.let { Utils.LoadStrPicture(this@PindanDetailActivity, it, ivGoodsPic) }
            // When userinfo is null, the customer picture and name keep their layout defaults.
            userinfo?.let {
                Utils.LoadStrPicture(this@PindanDetailActivity, it.face, ivCustomerPic)
                // The customer name view is not bound through ButterKnife, so the safe call simply
                // skips it if the layout lacks that id.
                findViewById<TextView>(R.id.tv_customer_name)?.text = it.nickname
            }

            tvGoodsName.text = title
            tvShopName.text = shop_title

            tvGoodsPrice.text = huodong_price.moneyFormat()

            price.moneyFormat().let {
                // The strikethrough spans the whole formatted price, from index 0 to its length.
                val spannableString = SpannableString(it).apply {
                    setSpan(StrikethroughSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                tvOriginalPrice.text = spannableString
            }

            share_link?.let {
                val image = if (it.startsWith("http")) it else "${Api.ROUTE_URL}$it"
                ivQrCode.setImageBitmap(CodeUtils.createImage(image, 400, 400, null))
            }

            // Only "1" (countdown running, diff inserted into mall_拼团format) and "2" (mall_拼单成功
            // with the home button) change the views; a null or any other status leaves the layout
            // as it is.
            status?.let {
                when (it) {
                    "1" -> {
                        tvPindanStatus.text = getString(R.string.mall_拼团format, diff)
                        tvGoHome.visibility = View.GONE
                        cvCountdown.visibility = View.VISIBLE
                        // The countdown deadline comes from end_time after conversion with
                        // toLongValue.
                        cvCountdown.setDeadline(end_time.toLongValue())
                    }
                    "2" -> {
                        tvPindanStatus.text = getString(R.string.mall_拼单成功)
                        tvGoHome.visibility = View.VISIBLE
                        cvCountdown.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * 保存图片
     */
    private fun saveBitmap() {
        if (saveUrl != null) return
        // insertImage writes the captured card into the media store and returns the new row's URI
        // string, or null when the write fails, in which case nothing further happens.
        val s = MediaStore.Images.Media.insertImage(contentResolver, shareBitmap,  "shareImg", "shareImg")
        if (!TextUtils.isEmpty(s)) {
            // Broadcasts the new image URI so gallery apps listening for this action can pick it
            // up.
            sendBroadcast(Intent("com.android.camera.NEW_PICTURE", Uri.parse(s)))
            ToastUtil.show(R.string.保存成功)
            Log.e(TAG, s)
        }
    }

    /**
     * All four share callbacks are empty, so share start, result, cancel and error are not
     * reported to the user.
     */
    override fun onStart(p0: SHARE_MEDIA?) { }

    override fun onResult(p0: SHARE_MEDIA?) { }

    override fun onCancel(p0: SHARE_MEDIA?) { }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) { }

    @OnClick(com.wohou.waimai.R.id.tv_save, com.wohou.waimai.R.id.tv_wx, com.wohou.waimai.R.id.tv_circle_friends, com.wohou.waimai.R.id.tv_qq, com.wohou.waimai.R.id.tv_qq_zone)
    fun onClick(v: View?) {
        // A null view throws here. The save button gets no ShareAction, so the safe calls after
        // the when do nothing for it; every other bound id gets a new ShareAction.
        val shareAction = if (v!!.id == com.wohou.waimai.R.id.tv_save) null else ShareAction(this)
        when (v.id) {
            com.wohou.waimai.R.id.tv_wx -> { shareAction?.setPlatform(SHARE_MEDIA.WEIXIN) }
            // Sharing to WeChat Moments, and to Qzone below, also saves the card image to the
            // media store before sharing.
            com.wohou.waimai.R.id.tv_circle_friends -> { saveBitmap(); shareAction?.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE) }
            com.wohou.waimai.R.id.tv_qq -> { shareAction?.setPlatform(SHARE_MEDIA.QQ) }
            com.wohou.waimai.R.id.tv_qq_zone -> { saveBitmap(); shareAction?.setPlatform(SHARE_MEDIA.QZONE) }
            com.wohou.waimai.R.id.tv_save -> {
                saveBitmap()
                if (saveUrl != null)
                    Toast.makeText(this, R.string.mall_save_success, Toast.LENGTH_SHORT).show()
            }
        }
        // The same lazily captured card bitmap is attached, this activity is set as the listener,
        // and share() launches the chosen platform.
        shareAction?.withMedia(UMImage(this, shareBitmap))
        shareAction?.setCallback(this)
        shareAction?.share()
    }
}
