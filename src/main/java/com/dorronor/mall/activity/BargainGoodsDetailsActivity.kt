/*
 * Shows one product's detail screen, including banner, shop, review, coupon, spec, service-tag and
 * activity sections, and starts buying, bargaining ("cut") or reminder requests from it. onCreate
 * wires the views and subscribes to GoodsDetailViewModel's LiveData before requesting the detail,
 * and initData renders each result as it arrives. Action buttons built in setActivityInfo carry a
 * string tag that onClick reads to choose a flow. The cut flow goes through the spec dialog, then
 * either calls requestFirstCut directly or first loads addresses and shows the address dialog. The
 * fields goodsDetail, selectStockInfoBean, selectGoodsCount and addressData carry values between
 * these asynchronous steps.
 */
package com.dorronor.mall.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.listener.OnPageChangeListener
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.dorronor.common.model.AddressBean
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.getCallPhoneDialog
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toFloatValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.adapter.EvaluationPhotoAdapter
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.dialog.CouponseDialog
import com.dorronor.mall.dialog.SelectAddressDialog
import com.dorronor.mall.dialog.SpecificationsDialog
import com.dorronor.mall.holder.NetWorkImageHolderView
import com.dorronor.mall.model.GoodsDetailShareBean
import com.dorronor.mall.model.GoodsDetailsBean
import com.dorronor.mall.model.PhotoInfoBean
import com.dorronor.mall.model.ShopCouponsBean
import com.dorronor.mall.model.ShopInfoBean
import com.dorronor.mall.model.StockInfoBean
import com.dorronor.mall.model.TabEntity
import com.dorronor.mall.utils.GlideSimpleLoader
import com.dorronor.mall.utils.removeConvenientBanners
import com.dorronor.mall.viewmodel.GoodsDetailViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.AddAddressActivity
import com.zhy.view.flowlayout.FlowLayout
import kotlinx.android.synthetic.main.activity_bargain_goods_details.*

class BargainGoodsDetailsActivity : AppCompatActivity(), View.OnClickListener {
    // Log tag, used when the cut result's URL is logged.
    val TAG = BargainGoodsDetailsActivity::class.java.simpleName

    // Assigned only in initData. The action buttons and the spec listener that read it are created
    // inside initData after the assignment.
    internal lateinit var goodsDetail: GoodsDetailsBean

    // Set in setActivityInfo: false when huodong_type is "0", true otherwise. The share card reads
    // it to choose between the activity price and min_price and to decide whether to show the
    // struck-through original price.
    internal var inActivity: Boolean = false
    // Holds the count the spec dialog's select callback last reported; starts at 1.
    internal var buyCount: Int = 1

    internal lateinit var viewModel: GoodsDetailViewModel
    // Created at the end of onCreate; showImage depends on it.
    private lateinit var iwHelper: ImageWatcherHelper

    // True when the detail has at least one attribute group. When false, showSpecificationsDialog
    // skips the dialog and calls its action directly with count 1 and stock id 1.
    private var specSupport: Boolean = false
    // Spec last chosen in the spec dialog. Its attr_stock_id is sent with cut requests, and null
    // is passed when nothing has been chosen yet.
    internal var selectStockInfoBean: StockInfoBean? = null
    // Count saved during the cut flow so the addressList observer can pass it to the address
    // dialog.
    internal var selectGoodsCount: Int = 0

    // Read from the launching intent; the detail, share, notify, collection and cut requests all
    // use it.
    internal var productId: String? = null
    internal var shareId: String? = null

    // Built once from the first non-null share data, then shown again on later calls.
    var shareDialog: ActivityDetailDialog? = null
    // Share dialog for the share data requested with the "1" argument, cached separately from
    // shareDialog.
    var rewardShareDialog: ActivityDetailDialog? = null
        private set
    // Created on first use and reused; each show replaces its confirm listener, so one dialog
    // serves both the buy and cut flows.
    var specificationsDialog: SpecificationsDialog? = null

    // Sends button clicks by their view tag (see the companion constants); views with no tag or an
    // unknown tag do nothing.
    override fun onClick(v: View?) {
        when (v?.tag as String?) {
            BUTTON_ACTION_BUY -> {
                //购买
                showSpecificationsDialog()
            }
            BUTTON_ACTION_CUT -> {
                // Bargaining needs a logged-in user, so an empty token opens the login screen
                // instead.
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    startActivity(Utils.getLoginIntent(this))
                    return
                }
                //去砍价
                if (!TextUtils.isEmpty(productId)) {
                    // Of the callback's arguments only goodsCount is used; the stock id comes from
                    // selectStockInfoBean.
                    showSpecificationsDialog { _, goodsCount, goodsStockId ->
                        val peiType = if ("3" == goodsDetail.pei_type) "0" else "1"
                        if ("3" == goodsDetail.pei_type) {
                            // For pei_type "3" an address is needed first: the addressList
                            // observer later opens the address dialog with selectGoodsCount, and
                            // that dialog sends the cut request.
                            viewModel.requestAddressList(this)
                            selectGoodsCount = goodsCount
                        } else {
                            // Delivery types other than "3" start the cut at once with no address
                            // id.
                            viewModel.requestFirstCut(
                                    productId!!,
                                    goodsCount,
                                    selectStockInfoBean?.attr_stock_id,
                                    null,
                                    peiType
                            )
                        }
                    }
                }
            }
            // The reminder button only gets this tag when the user is not yet marked as warned
            // (see setActivityInfo).
            BUTTON_ACTION_TIP -> {
                //活动提醒
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    startActivity(Utils.getLoginIntent(this))
                    return
                }
                viewModel.requestNotify(this, productId!!)
            }
        }
    }

    // Set by the addressList observer and handed to SelectAddressDialog.
    internal var addressData: List<AddressBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bargain_goods_details)
        // Makes the status bar translucent on API 21+ so the content draws behind it.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // Views are wired before any data exists; the title bar and tab strip start fully
        // transparent.
        initView()

        viewModel = ViewModelProviders.of(this).get(GoodsDetailViewModel::class.java)
        // Observers are registered before the detail request so its result reaches initData.
        initObserver()

        val intent = intent
        shareId = intent.getStringExtra(INTENT_PARAM_SHAREID)
        productId = intent.getStringExtra(INTENT_PARAM_PRODUCTID)

        // With no product id extra, no request is made and the screen stays in its initial state.
        productId?.let {
            viewModel.requestGoodsDetail(it)
        }
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())
    }

    private fun initObserver() {
        // Maps the view state onto the multi-state view; any other value, null included, shows the
        // error page.
        viewModel.state.observe(this, Observer {
            when (it) {
                ViewState.STATE_EMPTY -> {
                    msvMultiple.showEmpty()
                }
                ViewState.STATE_ERROR -> {
                    msvMultiple.showError()
                }
                ViewState.STATE_CONTENT -> {
                    msvMultiple.showContent()
                }
                else -> {
                    msvMultiple.showError()
                }
            }
        })
        viewModel.tip.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        // Each non-null detail, including the reload triggered from the coupons dialog, re-renders
        // the whole screen.
        viewModel.goodsDetail.observe(this, Observer {
            it?.let { it1 ->
                initData(it1)
            }
        })
        // A non-null URL opens the bargain page in WebActivity and closes this screen; a null
        // result or URL does nothing beyond the log.
        viewModel.cutResult.observe(this, Observer {
            it?.let {
                Log.e(TAG, "url=" + it.url)
                it.url?.let { it1 ->
                    startActivity(WebActivity.buildIntent(this, it1))
                    finish()
                }
            }
        })
        // Share data arrives here after showShareDialogNoType asked for it, and the same method
        // then builds the dialog.
        viewModel.shareDataNoType.observe(this, Observer {
            showShareDialogNoType(it)
        })
        viewModel.shareDataWithType.observe(this, Observer {
            showShareDialogWithType(it)
        })
        // Each address list received opens a new address dialog using the count saved in the cut
        // flow.
        viewModel.addressList.observe(this, Observer {
            addressData = it
            showSelectAddressDialog(selectGoodsCount)
        })
    }

    // Works in two passes. The share icon calls this with null, which requests the data, and the
    // observer calls it again with the data to build and show the dialog. Once built, the cached
    // dialog is shown whatever the argument.
    private fun showShareDialogNoType(shareData: GoodsDetailShareBean?) {
        if (null != shareDialog) {
            shareDialog!!.show()
        } else {
            if (shareData == null) {
                viewModel.requestShareData(this, productId!!)
            } else {
                shareDialog = ActivityDetailDialog(this, shareContentView(shareData), shareData.items.share_info)
                shareDialog!!.setCanceledOnTouchOutside(false)
                shareDialog!!.show()
            }

        }
    }

    // Same two-pass pattern as showShareDialogNoType, but it requests with the extra "1" argument
    // and caches into rewardShareDialog.
    internal fun showShareDialogWithType(shareData: GoodsDetailShareBean?) {
        if (null != rewardShareDialog) {
            rewardShareDialog!!.show()
        } else {
            if (shareData == null) {
                viewModel.requestShareData(this, productId!!, "1")
            } else {
                rewardShareDialog = ActivityDetailDialog(this, shareContentView(shareData), shareData.items.share_info)
                rewardShareDialog!!.setCanceledOnTouchOutside(false)
                rewardShareDialog!!.show()
            }
        }
    }

    // Returns a builder lambda rather than a view: the dialog supplies the parent, and inflation
    // uses attachToRoot false so the caller decides how to attach it.
    private fun shareContentView(shareData: GoodsDetailShareBean): (parentView: ViewGroup) -> View {
        return {
            val goodsDetail = shareData.items
            val contentView = LayoutInflater.from(this).inflate(
                    R.layout.mall_goods_dtail_share_layout,
                    it,
                    false
            )
            Utils.LoadStrPicture(this, goodsDetail.photo,
                    contentView.findViewById<ImageView>(com.wohou.waimai.R.id.ivGoodsPic))
            val ivQrCode = contentView.findViewById<ImageView>(com.wohou.waimai.R.id.ivQrCode)
            ivQrCode.setImageBitmap(shareData.items.qrBitmap)
            contentView.findViewById<TextView>(R.id.tv_goods_name).text = goodsDetail.title
            contentView.findViewById<TextView>(R.id.tv_shop_name).text = goodsDetail.shop_title
            val goodsPrice = contentView.findViewById<TextView>(R.id.tv_goods_price)
            // Uses the activity price while in an activity, otherwise min_price.
            goodsPrice.text = moneyFormat(if (inActivity) goodsDetail.huodong_price else goodsDetail.min_price)
            // For huodong_type "2" the price text is replaced by a fixed string instead of a
            // number.
            if ("2" == goodsDetail.huodong_type) {
                goodsPrice.text = "\u00a5\uff1f"
            }
            // The original price is struck through; it is hidden below unless the goods are in an
            // activity.
            contentView.findViewById<TextView>(R.id.tv_original_price).text = SpannableStringBuilder()
                    .append(moneyFormat(goodsDetail.max_price), StrikethroughSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (!inActivity) {
                contentView.findViewById<TextView>(R.id.tv_original_price).visibility = View.GONE
            }
            // Only types "1", "2" and "3" get an activity label; any other type adds no tag to the
            // flow layout.
            val actionDesc = when (goodsDetail.huodong_type) {
                "1" -> getString(R.string.mall_抢购活动)
                "2" -> getString(R.string.mall_砍价活动)
                "3" -> getString(R.string.mall_拼团活动)
                else -> null
            }
            val flTitle = contentView.findViewById<FlowLayout>(com.wohou.waimai.R.id.fl_title)
            actionDesc?.let { title ->
                flTitle.addView(TextView(this).apply {
                    text = title
                    setTextColor(Color.WHITE)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                    setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
                }, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // The sharer's avatar and nickname are filled in only when a token is present.
            if (!TextUtils.isEmpty(Api.TOKEN)) {
                Utils.LoadCircslPicture(this, goodsDetail.userinfo.face,
                        contentView.findViewById<ImageView>(R.id.ivCustomerPic))
                contentView.findViewById<TextView>(R.id.tv_customer_name).text = goodsDetail.userinfo.nickname
            }
            contentView
        }
    }

    // Renders a detail result. It can run more than once, so each section clears what it added
    // before.
    private fun initData(goodsDetail: GoodsDetailsBean) {
        this.goodsDetail = goodsDetail
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        wvDetail.setWebChromeClient(WebChromeClient())
        wvDetail.setWebViewClient(WebViewClient())
        goodsDetail.intro
            ?.takeIf {
                it.isNotEmpty()
            }?.let {
                // The intro is an HTML fragment loaded with no base URL; a null or empty intro
                // leaves the WebView untouched.
                wvDetail.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
            }
        goodsDetail.photos
            ?.takeIf {
                it.isNotEmpty()
            }?.let {
                setBanner(it)
            }
        goodsDetail.shopinfo?.let {
            setShopInfo(it)
        }
        setEvaluationInfo(goodsDetail)
        setActivityInfo(goodsDetail)
        setCouponsAndSpec(goodsDetail)
        setService(goodsDetail)
        setShareInfo(goodsDetail)
        // End times of zero or less hide the deadline row; for example, "0" hides it.
        if (toLongValue(goodsDetail.end_time) <= 0) {
            llDeadline.visibility = View.GONE
        } else {
            llDeadline.visibility = View.VISIBLE
            tvDeadline.text = Utils.convertDate(toLongValue(goodsDetail.end_time), "yyyy-MM-dd")
        }
        // is_collect "1" marks the item as collected and picks the filled icon.
        tvCollection.isSelected = "1" == goodsDetail.is_collect
        val drawable = if (tvCollection.isSelected) {
            R.mipmap.mall_icon_shoucang
        } else {
            R.mipmap.mall_icon_collection
        }
        // setCompoundDrawables draws with the drawable's own bounds, so a 20dp square is set
        // first.
        val picSize = 20.dp2px(this).toInt()
        val picBounds = Rect(0, 0, picSize, picSize)
        val drawableTop = getDrawable(drawable)!!
        drawableTop.bounds = picBounds
        tvCollection.setCompoundDrawables(null, drawableTop, null, null)

        // Sends 0 to remove the item from the collection when it is already selected, and 1 to add
        // it.
        tvCollection.setOnClickListener {
            if (TextUtils.isEmpty(Api.TOKEN)) {
                startActivity(Utils.getLoginIntent(this))
                return@setOnClickListener
            }
            viewModel.changeCollectionStatus(this, productId!!, if (it.isSelected) 0 else 1)
        }
    }

    // Always hides the share card, whatever the detail contains.
    private fun setShareInfo(goodsDetail: GoodsDetailsBean) {
        val cvShare = findViewById<CardView>(R.id.cvShare)
        cvShare.visibility = View.GONE
    }

    // A null label list renders as no tags; old tags are removed first so a re-render doesn't
    // duplicate them.
    private fun setService(goodsDetail: GoodsDetailsBean) {
        val labelList: MutableList<String> = goodsDetail.label_list ?: ArrayList()

        llTipTagContainer.removeAllViews()
        labelList.forEach {
            val tagView = getServiceTagView(it)
            val params = ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT
            )
            // 10dp gap after each service tag.
            params.marginEnd = 10.dp2px(this).toInt()
            llTipTagContainer.addView(tagView, params)
        }
    }

    // Builds one grey 12sp service label with a 12dp icon at its start edge.
    private fun getServiceTagView(service: String): TextView {
        return TextView(this).apply {
            setTextColor(
                    ContextCompat.getColor(context, R.color.mall_color_999999)
            )
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            val picSize = 12.dp2px(this@BargainGoodsDetailsActivity).toInt()
            val bounds = Rect(0, 0, picSize, picSize)
            val drawable = getDrawable(R.mipmap.mall_icon_service)!!
            drawable.bounds = bounds
            setCompoundDrawables(drawable, null, null, null)
            text = service
        }
    }

    private fun setActivityInfo(goodsDetail: GoodsDetailsBean) {
        //规则
        goodsDetail.rules
            ?.takeIf {
                it.isNotEmpty()
            }?.let {
                tvRule.text = it
            }
        // The rules block shows only when rules are non-empty.
        clRule.visibility = if (goodsDetail.rules.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Cleared first because every render rebuilds the action buttons.
        llActionContainer.removeAllViews()
        tvGoodsDesc.text = goodsDetail.title
        // huodong_type "0" means no running activity. An empty huodong is an ordinary product with
        // one buy button; otherwise the activity has not started yet and the screen shows its
        // start time, a reminder button and a buy-now button.
        if ("0" == goodsDetail.huodong_type) {
            inActivity = false

            if (TextUtils.isEmpty(goodsDetail.huodong)) {
                //普通商品
                groupBeforeActivity.visibility = View.GONE
                clActivityInfo.setBackgroundColor(Color.WHITE)
                groupNoActivity.visibility = View.INVISIBLE

                val tvBuyButton = LayoutInflater.from(this)
                        .inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView
                tvBuyButton.setBackgroundColor(ContextCompat.getColor(this, R.color.mall_color_F54343))
                tvBuyButton.tag = BUTTON_ACTION_BUY
                tvBuyButton.setOnClickListener(this)
                llActionContainer.addView(tvBuyButton)

                tvPrice.setTextColor(ContextCompat.getColor(this, R.color.mall_color_F54343))
            } else {
                //活动商品未开始
                groupBeforeActivity.visibility = View.GONE
                // The tip reads: formatted activity start time, a newline, the start text, then a
                // highlighted activity label.
                tvBeforeActivityTip.text = SpannableStringBuilder()
                    .append(
                        Utils.convertDate(
                            Utils.parseLong(goodsDetail.huodong_stime),
                            getString(R.string.mall_time_format)
                        )
                    )
                    .append("\n")
                    .append(getString(R.string.mall_start))
                    .append(
                        getString(R.string.mall_砍价),
                        ForegroundColorSpan(ContextCompat.getColor(this, R.color.mall_color_F54343)),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                val tvBuyButton1 = LayoutInflater.from(this)
                        .inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView
                // is_warn "1" means the reminder is already set: the button turns grey, shows
                // different text, and gets no tag or listener, so tapping it does nothing.
                if ("1" == goodsDetail.is_warn) {
                    tvBuyButton1.setBackgroundColor(
                            ContextCompat.getColor(
                                this,
                                R.color.mall_color_999999
                            )
                    )
                } else {
                    tvBuyButton1.setBackgroundColor(
                            ContextCompat.getColor(
                                this,
                                R.color.mall_color_FFC055
                            )
                    )
                }
                tvBuyButton1.setText(
                        if ("1" == goodsDetail.is_warn) {
                            R.string.mall_tip
                        } else {
                            R.string.mall_活动提醒
                        }
                )
                if (!("1" == goodsDetail.is_warn)) {
                    tvBuyButton1.tag = BUTTON_ACTION_TIP
                    tvBuyButton1.setOnClickListener(this)
                }
                llActionContainer.addView(tvBuyButton1)

                //添加活动按钮
                val tvBuyButton2 = LayoutInflater.from(this)
                        .inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView
                tvBuyButton2.setBackgroundColor(ContextCompat.getColor(this, R.color.mall_color_F54343))
                tvBuyButton2.tag = BUTTON_ACTION_BUY
                tvBuyButton2.setText(R.string.mall_立即购买)
                tvBuyButton2.setOnClickListener(this)
                llActionContainer.addView(tvBuyButton2)
            }

            // Both non-activity cases show min_price.
            tvPrice.text = moneyFormat(goodsDetail.min_price)
        } else {
            // Any other huodong_type is a running activity: one cut button, a countdown and the
            // join count.
            inActivity = true
            //活动商品
            tvOriginalPrice.text = SpannableString(moneyFormat(goodsDetail.max_price)).apply {
                setSpan(StrikethroughSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            //添加按钮
            val tvBuyButton = LayoutInflater.from(this)
                    .inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView
            tvBuyButton.setBackgroundColor(ContextCompat.getColor(this, R.color.mall_color_F54343))
            tvBuyButton.text = getString(R.string.mall_我要砍价)
            tvBuyButton.tag = BUTTON_ACTION_CUT
            tvBuyButton.setOnClickListener(this)
            llActionContainer.addView(tvBuyButton)
            val cutInfo = goodsDetail.cut_info

            // ltime is in seconds and the countdown takes milliseconds; for example, "3600"
            // becomes 3,600,000.
            cvCountdown.setDeadline(toLongValue(cutInfo.ltime) * 1000)
            tvJoinLabel.text = getString(R.string.mall_join_format, cutInfo.number)

            // The price shows the "free" text resource instead of an amount.
            tvPrice.setText(R.string.mall_free)
        }
    }

    // Shows coupon tags and the spec row; both rows are hidden when their lists are null or empty.
    private fun setCouponsAndSpec(goodsDetail: GoodsDetailsBean) {
        val coupons = goodsDetail.coupons
        val hasCoupons = !coupons.isNullOrEmpty()
        clCoupons.visibility = if (hasCoupons) View.VISIBLE else View.GONE

        specSupport = !goodsDetail.attrgroups.isNullOrEmpty()
        clSpecifications.visibility = if (specSupport) View.VISIBLE else View.GONE
        if (specSupport) {
            tvSpecifications.setOnClickListener {
                showSpecificationsDialog()
            }
        }
        if (hasCoupons) {
            tvGetCoupons.setOnClickListener {
                showCouponsDialog(goodsDetail)
            }
            val couponsSize = coupons.size
            if (couponsSize > 1) {
                // Sorted with the comparator only when there are two or more coupons, before the
                // first ones are taken.
                coupons.sortWith(BargainGoodsDetailsActivityCouponAmountComparator())
            }
            llCoupons.removeAllViews()
            // At most four tags are shown; six coupons give four tags, and the dialog lists them
            // all.
            for (i in 0 until minOf(coupons.size, 4)) {
                val params = ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT
                )
                params.marginEnd = 8.dp2px(this).toInt()
                llCoupons.addView(getCouponsTagView(coupons[i]), params)
            }
        }
        // The hint is the prompt text followed by each group title plus a comma, with the last
        // comma cut off; titles "Color" and "Size" give the prompt followed by "Color,Size".
        goodsDetail.attrgroups?.takeIf {
            it.isNotEmpty()
        }?.let {
            //规格类型。用,隔开
            val specs = StringBuilder(getString(R.string.mall_请选择))
            for (attr in goodsDetail.attrgroups!!) {
                specs.append(attr.title).append(",")
            }
            tvSpecifications.hint = specs.toString().substring(0, specs.length - 1)
        }
    }

    // Builds one coupon tag on the coupon background.
    private fun getCouponsTagView(coupons: ShopCouponsBean.ItemsBean): TextView {
        return TextView(this).apply {
            setTextColor(
                    ContextCompat.getColor(context, R.color.mall_color_F54343)
            )
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            setBackgroundResource(R.mipmap.mall_coupons_bg)
            gravity = Gravity.CENTER
            // An order amount of zero or less means no minimum spend, so only the coupon amount is
            // formatted; otherwise both amounts fill the second format.
            if (toIntValue(coupons.order_amount) <= 0) {
                //无要求
                text = getString(R.string.mall_coupons_tag_format, coupons.coupon_amount)
            } else {
                text = getString(
                        R.string.mall_coupons_tag_format2,
                        coupons.order_amount,
                        coupons.coupon_amount
                )
            }
            val padding = 5.dp2px(this@BargainGoodsDetailsActivity).toInt()
            setPadding(padding, 0, padding, 0)
        }
    }

    // After a coupon change the dialog calls updateDataAction, which reloads the detail and
    // re-renders the screen through the observer.
    private fun showCouponsDialog(goodsDetail: GoodsDetailsBean) {
        CouponseDialog(this, goodsDetail.coupons).apply {
            updateDataAction = {
                viewModel.requestGoodsDetail(productId!!)
            }
            show()
        }
    }

    // Tab titles come from a string array. Without a review, the tab at index 1 is removed, so the
    // tab strip has 2 entries instead of 3; onTabSelect and calculateIndicatorPosition adjust
    // their index mapping for this.
    private fun setEvaluationInfo(goodsDetail: GoodsDetailsBean) {
        val tabs = resources.getStringArray(R.array.mall_goods_detail).map {
            TabEntity(it)
        } as ArrayList<CustomTabEntity>
        val evaluation = goodsDetail.comment
        if (evaluation == null || TextUtils.isEmpty(evaluation.comment_id)) {
            clEvaluation.visibility = View.GONE
            tabs.removeAt(1)
            ctlTab.setTabData(tabs)
            return
        }
        ctlTab.setTabData(tabs)
        clEvaluation.visibility = View.VISIBLE
        // Shows the total review count from the detail, not from the one review displayed.
        tvEvaluationCount.text = getString(R.string.mall_评价format, goodsDetail.comments)

        tvUserName.text = evaluation.nickname
        tvEvaluationTime.text = Utils.convertDate(evaluation.dateline, "yyyy-MM-dd HH:mm:ss")
        tvEvaluationContent.text = evaluation.content
        if (tvEvaluationContent.text.isEmpty()) {
            tvEvaluationContent.visibility = View.GONE
        }
        if (evaluation.face.isNotEmpty()) {
            Utils.LoadCircslPicture(this, evaluation.face, ivUserIcon)
        }
        // The all-reviews link is clickable only when commenturl is non-null.
        goodsDetail.commenturl?.let {
            tvAllEvaluation.setOnClickListener(
                    BargainGoodsDetailsActivityAllEvaluationsClick(it, this)
            )
        }
        // The score string is converted to a float for the rating bar.
        rbRating.rating = toFloatValue(evaluation.score)

        if (TextUtils.isEmpty(evaluation.stock_name)) {
            //商品规格
            tvSpecName.visibility = View.GONE
        } else {
            tvSpecName.visibility = View.VISIBLE
            tvSpecName.text = evaluation.stock_name
        }

        evaluation.photos?.takeIf {
            it.isNotEmpty()
        }?.let {
            // Review photos use a 4-column grid, and tapping one opens the image viewer through
            // the click handler.
            rvPhotos.layoutManager = GridLayoutManager(this, 4)
            val adapter = EvaluationPhotoAdapter(this, 4, 8)
            adapter.addData(it)
            rvPhotos.adapter = adapter
            rvPhotos.visibility = View.VISIBLE
            adapter.setOnItemClickListener(BargainGoodsDetailsActivityEvaluationPhotoClick(it, this))
        } ?: let {
            rvPhotos.visibility = View.GONE
        }
    }

    // Fills the shop card; the call button shows a dialog for the shop's phone number.
    private fun setShopInfo(shopInfo: ShopInfoBean) {
        Utils.LoadCircslPicture(this, shopInfo.logo, ivShopLogo)
        tvShopName.text = shopInfo.title
        tvAttention.text = getString(R.string.mall_关注度format, shopInfo.collects)
        tvGoodsCount.text = getString(R.string.mall_商品数量format, shopInfo.products)
        tvCustomerService.setOnClickListener {
            getCallPhoneDialog(this, shopInfo.phone).show()
        }
        // One action shared by both "into shop" views, opening the shop home with its shop_id.
        val intoShopAction: (view: View) -> Unit = {
            Intent(this, MallShopHomeActivity::class.java).apply {
                putExtra("shopId", shopInfo.shop_id)
                startActivity(this)
            }
        }
        tvIntoShop.setOnClickListener(BargainGoodsDetailsActivityIntoShopClick(intoShopAction))
        tvShop.setOnClickListener(BargainGoodsDetailsActivityIntoShopClick(intoShopAction))
    }

    // Any earlier banner is removed first so re-renders don't stack banners in the container.
    private fun setBanner(photos: List<PhotoInfoBean>) {
        removeConvenientBanners(flBannerContainer)
        val banner = ConvenientBanner<PhotoInfoBean>(this)
        banner.setPages(
                object : CBViewHolderCreator<NetWorkImageHolderView> {
                    override fun getLayoutId(): Int {
                        return R.layout.mall_item_image_layout
                    }

                    override fun createHolder(itemView: View?): NetWorkImageHolderView {
                        return NetWorkImageHolderView(itemView, this@BargainGoodsDetailsActivity)
                    }
                },
                photos
        )
        banner.setCanLoop(true)
        val screenWidth = resources.displayMetrics.widthPixels
        // Added as a square as wide as the screen.
        flBannerContainer.addView(banner, screenWidth, screenWidth)
        // Auto-advances every 3000 ms, looping past the last photo.
        banner.startTurning(3000)
        // The indicator is 1-based: page index 0 of 5 photos reads "1/5".
        tvBannerIndicator.text = "1/${photos.size}"
        banner.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onPageSelected(index: Int) {
                tvBannerIndicator.text = "${index + 1}/${photos.size}"
            }

            override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
            ) {
            }
        })
        // Tapping a page opens the image viewer at that position, with all photos converted to
        // URIs.
        banner.setOnItemClickListener { position ->
            showImage(position, photos.map {
                Uri.parse(it.photo)
            })
        }
    }

    internal fun showImage(position: Int, photos: List<Uri>) {
        iwHelper.show(photos, position)
    }

    // mutate() gives the title background its own drawable state, so changing its alpha doesn't
    // affect other views sharing the same resource.
    private fun initView() {
        val titleBackground = llTitle.background.mutate()
        titleBackground.alpha = 0

        ctlTab.alpha = 0f
        // Scrolling fades the title bar in and moves the tab indicator to the section on screen.
        nsvList.setOnScrollChangeListener { v: NestedScrollView?, _: Int, _: Int, _: Int, _: Int ->
            calculateAlpha(v)
            calculateIndicatorPosition(v)
        }
        // Each section is scrolled to just below the title bar by subtracting its height. With 3
        // tabs, index 1 is reviews and index 2 is details; with 2 tabs, index 1 is details.
        ctlTab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 -> {
                        nsvList.scrollTo(nsvList.scrollX, 0)
                    }
                    1 -> {
                        //评价
                        if (ctlTab.tabCount > 2) {
                            nsvList.scrollTo(
                                    nsvList.scrollX,
                                    clEvaluation.top - llTitle.height
                            )
                        } else {
                            nsvList.scrollTo(
                                    nsvList.scrollX,
                                    wvDetail.top - llTitle.height
                            )
                        }
                    }
                    2 -> {
                        //详情
                        nsvList.scrollTo(
                                nsvList.scrollX,
                                wvDetail.top - llTitle.height
                        )
                    }
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        ivShare.setOnClickListener {
            showShareDialogNoType(null)
        }
        ivBack.setOnClickListener {
            finish()
        }
        // The bottom-bar icons share one 18dp bounds rectangle, since setCompoundDrawables needs
        // bounds.
        val picSize = 18.dp2px(this).toInt()
        val picBounds = Rect(0, 0, picSize, picSize)

        val drawableCustomerService = getDrawable(R.mipmap.mall_icon_customer_service)!!
        drawableCustomerService.bounds = picBounds

        val drawableShop = getDrawable(R.mipmap.mall_icon_shop)!!
        drawableShop.bounds = picBounds

        val drawableCollect = getDrawable(R.mipmap.mall_icon_collection)!!
        drawableCollect.bounds = picBounds

        tvCustomerService.setCompoundDrawables(null, drawableCustomerService, null, null)
        tvShop.setCompoundDrawables(null, drawableShop, null, null)
        tvCollection.setCompoundDrawables(null, drawableCollect, null, null)
    }

    // Offsets are measured from just under the title bar. For example, with detail top 2000, title
    // 100 and scrollY 1950, detailPosition is -50, so the tab becomes 2 when reviews are visible
    // and 1 otherwise.
    private fun calculateIndicatorPosition(v: NestedScrollView?) {
        v?.let {
            val scrollOffset = it.scrollY
            val evaluationPosition = clEvaluation.top - llTitle.height - scrollOffset
            val detailPosition = wvDetail.top - llTitle.height - scrollOffset
            val hasEvaluation = clEvaluation.visibility == View.VISIBLE
            val tabLayout = ctlTab
            if (detailPosition <= 0) {
                tabLayout.currentTab = if (hasEvaluation) {
                    2
                } else {
                    1
                }
            } else {
                if (evaluationPosition <= 0 && hasEvaluation) {
                    tabLayout.currentTab = 1
                } else {
                    tabLayout.currentTab = 0
                }
            }
        }
    }

    // Opacity grows with scroll distance up to one screen width, clamped to 0..1. With a width of
    // 1080 and scrollY 540, alpha is 0.5 and the background alpha is 127.
    private fun calculateAlpha(v: NestedScrollView?) {
        v?.let {
            val layout = llTitle
            val drawable = layout.background.mutate()
            var alpha = it.scrollY * 1f / resources.displayMetrics.widthPixels
            alpha = when {
                alpha > 1 -> 1f
                alpha < 0 -> 0f
                else -> alpha
            }
            val alphaInt = (255 * alpha).toInt()
            drawable.alpha = alphaInt
            ctlTab.alpha = alpha
        }
    }

    // The default action is the buy callback; the cut flow passes its own. Without specs, login is
    // checked here before the action runs; with specs, the dialog opens without a login check.
    private fun showSpecificationsDialog(
            selectedAction: (context: Context, goodsCount: Int, goodsStockId: Int) -> Unit =
                    BargainGoodsDetailsActivitySpecificationsSelectedCallback(this)
    ) {
        if (!specSupport) {
            if (TextUtils.isEmpty(Api.TOKEN)) {
                startActivity(Utils.getLoginIntent(this))
                return
            }
            selectedAction(this, 1, 1)
            return
        }
        // A reused dialog keeps the data it was created with and only gets the new confirm action.
        specificationsDialog?.let {
            it.onConfirmListener = selectedAction
            it.show()
        } ?: let {
            specificationsDialog = SpecificationsDialog(this).apply {
                // Detail values are passed only when the dialog is first created; a length that
                // isn't a number becomes 0.
                setData(
                        goodsDetail.length.toIntOrNull() ?: 0,
                        goodsDetail.stock_items,
                        goodsDetail.attrgroups,
                        goodsDetail.max_price,
                        goodsDetail.min_price,
                        toIntValue(goodsDetail.buy_number),
                        goodsDetail.photo
                )
                // Saves the chosen spec and count for later requests and shows the spec's name in
                // the spec row.
                onSelectListener = { selectStockInfoBean, buyCount ->
                    this@BargainGoodsDetailsActivity.selectStockInfoBean = selectStockInfoBean
                    this@BargainGoodsDetailsActivity.buyCount = buyCount
                    this@BargainGoodsDetailsActivity.tvSpecifications.text = selectStockInfoBean.stock_real_name
                }
                onConfirmListener = selectedAction
                // Set to false before every first show, in both the buy and cut flows.
                this.joinActivity = false
                show()
            }
        }
    }

    // Picking an address starts the cut with that address id; because this dialog follows the
    // pei_type "3" branch, the request sends peiType "0" there.
    private fun showSelectAddressDialog(goodsCount: Int) {
        SelectAddressDialog(this, addressData).apply {
            setOnSelectedListener {
                val peiType = if ("3" == goodsDetail.pei_type) "0" else "1"
                viewModel.requestFirstCut(
                        productId!!,
                        goodsCount,
                        selectStockInfoBean?.attr_stock_id,
                        it.addr_id,
                        peiType
                )
            }
            // Opens the add-address screen in add mode; the dialog keeps the list it was given.
            setOnAddAddressClickListener {
                startActivity(Intent(this@BargainGoodsDetailsActivity, AddAddressActivity::class.java).apply {
                    putExtra("type", AddAddressActivity.ADD)
                })
            }
            show()
        }
    }

    // Any result marked RESULT_OK, whatever the request code, closes this screen.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    companion object {
        /**
         * Tag values that onClick reads from the action buttons.
         */
        const val BUTTON_ACTION_CUT = "cut"
        const val BUTTON_ACTION_BUY = "buy"
        const val BUTTON_ACTION_TIP = "tip"
        /**
         * Intent extra keys read in onCreate and written by buildIntent.
         */
        const val INTENT_PARAM_PRODUCTID = "productId"
        const val INTENT_PARAM_SHAREID = "shareId"

        /**
         * Builds the launch intent. The share id is put even when null, and onCreate then reads it
         * back as null.
         */
        @JvmStatic
        fun buildIntent(context: Context, productId: String, shareId: String? = null): Intent {
            return Intent(context, BargainGoodsDetailsActivity::class.java).apply {
                putExtra(INTENT_PARAM_PRODUCTID, productId)
                putExtra(INTENT_PARAM_SHAREID, shareId)
            }
        }
    }
}
