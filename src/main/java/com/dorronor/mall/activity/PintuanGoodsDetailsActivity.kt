/*
 * Shows a group-buy product detail screen. It reads the product, group and share ids from the
 * launch Intent, asks GoodsDetailViewModel for the detail, and renders the detail when the
 * goodsDetail LiveData emits. initData passes the bean to a chain of section builders: banner,
 * shop, evaluation, price and action buttons, open groups, coupons, specs and service tags. Each
 * builder clears and rebuilds its own container. Action buttons carry a string tag that onClick
 * uses to open the specification dialog, which starts OrderSubmitActivity for a result. Scrolling
 * drives the title bar's alpha and the selected tab, and share dialogs are fetched through the
 * view model once and then cached.
 */
package com.dorronor.mall.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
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
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.getCallPhoneDialog
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toFloatValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.adapter.EvaluationPhotoAdapter
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.dialog.CouponseDialog
import com.dorronor.mall.dialog.PinTuanListDialog
import com.dorronor.mall.dialog.PintuanTipDialog
import com.dorronor.mall.dialog.SpecificationsDialog
import com.dorronor.mall.holder.NetWorkImageHolderView
import com.dorronor.mall.model.GoodsDetailShareBean
import com.dorronor.mall.model.GoodsDetailsBean
import com.dorronor.mall.model.PhotoInfoBean
import com.dorronor.mall.model.PintuanInfoBean
import com.dorronor.mall.model.ShopCouponsBean
import com.dorronor.mall.model.ShopInfoBean
import com.dorronor.mall.model.StockInfoBean
import com.dorronor.mall.model.TabEntity
import com.dorronor.mall.utils.GlideSimpleLoader
import com.dorronor.mall.utils.removeConvenientBanners
import com.dorronor.mall.viewmodel.GoodsDetailViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.mall.widget.CountdownView
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import com.zhy.view.flowlayout.FlowLayout
import kotlinx.android.synthetic.main.activity_pintuan_goods_details.*

class PintuanGoodsDetailsActivity : AppCompatActivity(), View.OnClickListener {

    // Set by setActivityInfo: false when huodong_type is "0", true for any other value.
    // shareContentView reads it later to choose between huodong_price and min_price, and to decide
    // whether the struck-through max_price is shown.
    private var inActivity = false
    // Created at the end of onCreate. Banner clicks reach showImage only after content has loaded,
    // so by then the helper is always initialised.
    private lateinit var iwHelper: ImageWatcherHelper

    val TAG = this::class.java.simpleName

    companion object {

        /**
         * These tag values are stored on the dynamically inflated action buttons in
         * setActivityInfo, and onClick reads them back to decide the purchase path.
         */
        const val BUTTON_ACTION_BUY = "buy"
        const val BUTTON_ACTION_BUY_ALONE = "buyAlone"
        const val BUTTON_ACTION_BUY_GROUP = "buyGroup"
        const val BUTTON_ACTION_TIP = "tip"
        const val INTENT_PARAM_PRODUCTID = "productId"
        const val INTENT_PARAM_GROUPID = "groupId"
        const val INTENT_PARAM_SHAREID = "shareId"

        /**
         * A null groupId or shareId is still put as an extra, and getStringExtra in onCreate reads
         * it back as null.
         */
        @JvmStatic
        fun buildIntent(
                context: Context,
                productId: String,
                groupId: String? = null,
                shareId: String? = null): Intent {
            val intent = Intent(context, PintuanGoodsDetailsActivity::class.java)
            intent.putExtra(INTENT_PARAM_PRODUCTID, productId)
            intent.putExtra(INTENT_PARAM_GROUPID, groupId)
            intent.putExtra(INTENT_PARAM_SHAREID, shareId)
            return intent
        }
    }

    // Filled from the launch Intent in onCreate. productId is passed with !! to every later
    // request, so those paths assume the Intent supplied it.
    var productId: String? = null
    var groupId: String? = null
    var shareId: String? = null

    // Built lazily on the first showSpecificationsDialog call that has spec support, then kept and
    // reused for the rest of this activity's life.
    private var specificationsDialog: SpecificationsDialog? = null

    // Written by the specification dialog's onSelectListener. Its attr_stock_id goes into the
    // order intent and stays null until the user picks a stock item.
    var selectStockInfoBean: StockInfoBean? = null
    var buyCount = 1
    lateinit var viewModel: GoodsDetailViewModel
    var shareDialog: ActivityDetailDialog? = null
    // Assigned at the start of initData. showSpecificationsDialog reads it, and that dialog can
    // only be opened from buttons that initData builds.
    lateinit var goodsDetail: GoodsDetailsBean
    var rewardShareDialog: ActivityDetailDialog? = null
    // True only when the detail has a non-empty attrgroups list. It decides whether purchases go
    // through the specification dialog or skip straight to confirmAction.
    var specSupport = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pintuan_goods_details)
        // Makes the status bar translucent so the content reaches the top of the screen. llTitle
        // overlays the content, which is why the scroll maths subtract its height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        initView()
        // Observers are attached before the first request is issued. The retry handler below
        // reissues the same request on the state view.
        viewModel = ViewModelProviders.of(this).get(GoodsDetailViewModel::class.java)
        initObserver()
        productId = intent.getStringExtra(INTENT_PARAM_PRODUCTID)
        groupId = intent.getStringExtra(INTENT_PARAM_GROUPID)
        shareId = intent.getStringExtra(INTENT_PARAM_SHAREID)
        // With no productId in the Intent no request is made, and the screen keeps whatever state
        // msvMultiple starts in.
        productId?.let { viewModel.requestGoodsDetail(it) }
        msvMultiple.setOnRetryClickListener {
            viewModel.requestGoodsDetail(productId!!)
        }
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())
    }

    private fun initObserver() {
        // Maps view-model states onto the multi-state view. Any value besides EMPTY, ERROR and
        // CONTENT also shows the error page.
        viewModel.state.observe(this, Observer<ViewState> {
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
        // A null detail emission is ignored, so the previously rendered content stays on screen.
        viewModel.goodsDetail.observe(this, Observer {
            if (it != null) {
                initData(it)
            }
        })
        // The two share streams deliver results of requestShareData. Each calls back into its own
        // show method with data, and that call builds and caches the dialog.
        viewModel.shareDataNoType.observe(this, Observer {
            showShareDialogNoType(it)
        })
        viewModel.shareDataWithType.observe(this, Observer {
            showShareDialogWithType(it)
        })
    }

    private fun initView() {
        // Starts with a fully transparent title background. mutate() gives this view its own
        // drawable state, so the alpha set here and in calculateAlpha does not leak to other users
        // of the same resource.
        llTitle.background.mutate().alpha = 0
        ctlTab.alpha = 0f
        // Every scroll recomputes both the title alpha and the highlighted tab. Tab taps move the
        // scroll, so they also trigger this listener.
        nsvList.setOnScrollChangeListener { v: NestedScrollView, _: Int, _: Int, _: Int, _: Int ->
            calculateAlpha(v)
            calculateIndicatorPosition(v)
        }
        ctlTab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 -> {
                        nsvList.scrollTo(nsvList.scrollX, 0)
                    }
                    1 -> {
                        // Three tabs mean the evaluation section exists, so position 1 is
                        // evaluation. With two tabs position 1 is the detail web view. Subtracting
                        // llTitle.height stops the target just below the overlaid title bar.
                        if (ctlTab.tabCount > 2) {
                            nsvList.scrollTo(
                                    nsvList.scrollX, clEvaluation.top - llTitle.height)
                        } else {
                            nsvList.scrollTo(nsvList.scrollX, wvDetail.top - llTitle.height)
                        }

                    }
                    2 -> {
                        nsvList.scrollTo(nsvList.scrollX, wvDetail.top - llTitle.height)
                    }
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })
        ivShare.setOnClickListener { showShareDialogNoType() }
        ivBack.setOnClickListener { finish() }
        // setCompoundDrawables uses each drawable's own bounds, so an 18dp square is set on each
        // icon before it is attached.
        val bounds = Rect(0, 0, dp2px(18, this).toInt(), dp2px(18, this).toInt())
        val drawableCustomer = getDrawable(R.mipmap.mall_icon_customer_service).apply {
            setBounds(bounds)
        }
        val drawableShop = getDrawable(R.mipmap.mall_icon_shop).apply {
            setBounds(bounds)
        }
        val drawableCollection = getDrawable(R.mipmap.mall_icon_collection).apply {
            setBounds(bounds)
        }
        tvCustomerService.setCompoundDrawables(null, drawableCustomer, null, null)
        tvShop.setCompoundDrawables(null, drawableShop, null, null)
        tvCollection.setCompoundDrawables(null, drawableCollection, null, null)
    }

    override fun onClick(v: View?) {
        // Only views whose tag was set in setActivityInfo react. A null view or a null tag returns
        // at once.
        val tag = v?.tag ?: return
        when (tag as String) {
            BUTTON_ACTION_BUY -> {
            }
            BUTTON_ACTION_BUY_ALONE -> {
            }
            BUTTON_ACTION_BUY_GROUP -> {
                // Group purchase uses the dialog with joinActivity left at its default of true.
                // The chosen stock and the shareId go into the order intent, with request code 1
                // handled in onActivityResult.
                showSpecificationsDialog(confirmAction = { context: Context, buyCount: Int, payType: Int ->
                    startActivityForResult(OrderSubmitActivity.buildIntent(
                            context, productId!!,
                            stockId = selectStockInfoBean?.attr_stock_id,
                            number = buyCount,
                            shareId = shareId,
                            limitCount = payType), 1)
                })
                // The return skips the shared non-activity purchase call at the bottom, which only
                // BUY and BUY_ALONE reach through their empty branches.
                return
            }
            BUTTON_ACTION_TIP -> {
                // Reminder requests need a token. Without one the login screen opens and no
                // request is sent.
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    startActivity(Utils.getLoginIntent(this))
                    return
                }
                viewModel.requestNotify(this, productId!!)
                return
            }
            else -> return
        }
        // Reached by BUY and BUY_ALONE. It opens the dialog with joinActivity false and passes "1"
        // as an extra positional argument to the order intent.
        showSpecificationsDialog(joinActivity = false, confirmAction = { context: Context, buyCount: Int, payType: Int ->
            startActivityForResult(OrderSubmitActivity.buildIntent(context, productId!!,
                    selectStockInfoBean?.attr_stock_id, buyCount, "1",
                    shareId = shareId,
                    limitCount = payType), 1)
        })
    }

    // Uses a two-step flow. The first call has no data, so it only asks the view model. The
    // shareDataNoType observer then calls back with data, and that call builds and caches the
    // dialog. Later calls just re-show the cached dialog.
    private fun showShareDialogNoType(shareData: GoodsDetailShareBean? = null) {
        if (shareDialog != null) {
            shareDialog?.show()
        } else {
            if (shareData == null) {
                viewModel.requestShareData(this, productId!!)
            } else {
                shareDialog = ActivityDetailDialog(this, shareContentView(shareData),
                        shareData.items.share_info).apply {
                    setCanceledOnTouchOutside(false)
                    show()
                }
            }
        }
    }

    // Works like showShareDialogNoType, but its request passes "1" and its result arrives through
    // shareDataWithType. It has a separate cached dialog, so the two kinds never share one
    // instance.
    private fun showShareDialogWithType(shareData: GoodsDetailShareBean? = null) {
        if (rewardShareDialog != null) {
            rewardShareDialog?.show()
        } else {
            if (shareData == null) {
                viewModel.requestShareData(this, productId!!, "1")
            } else {
                rewardShareDialog = ActivityDetailDialog(this, shareContentView(shareData),
                        shareData.items.share_info).apply {
                    setCanceledOnTouchOutside(false)
                    show()
                }
            }
        }
    }

    // Returns a builder instead of a view, so the dialog can inflate the layout into its own
    // parent when it needs to. The lambda captures shareData and reads inActivity and Api.TOKEN
    // only when it runs.
    private fun shareContentView(shareData: GoodsDetailShareBean): (ViewGroup) -> View {
        return {
            val parentView = it

            val items = shareData.items
            LayoutInflater.from(this)
                    .inflate(R.layout.mall_goods_dtail_share_layout, parentView, false).apply {
                        Utils.LoadStrPicture(this@PintuanGoodsDetailsActivity, items.photo, findViewById(com.wohou.waimai.R.id.ivGoodsPic))
                        findViewById<ImageView>(com.wohou.waimai.R.id.ivQrCode).setImageBitmap(shareData.items.qrBitmap)
                        findViewById<TextView>(R.id.tv_goods_name).text = items.title
                        findViewById<TextView>(R.id.tv_shop_name).text = items.shop_title
                        // While a pintuan or other activity is running, the share card shows the
                        // activity price and the struck-through max_price. Otherwise it shows
                        // min_price and hides the original price.
                        findViewById<TextView>(R.id.tv_goods_price).text = if (inActivity) moneyFormat(items.huodong_price) else moneyFormat(items.min_price)
                        findViewById<TextView>(R.id.tv_original_price).text = SpannableStringBuilder().apply {
                            append(moneyFormat(items.max_price), StrikethroughSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        if (!inActivity) {
                            findViewById<TextView>(R.id.tv_original_price).visibility = View.GONE
                        }
                        // huodong_type "1", "2" and "3" each choose a label string. Any other
                        // value gives null, and then no tag view is added to the title flow
                        // layout.
                        val tag = when (items.huodong_type) {
                            "1" -> {
                                getString(R.string.mall_抢购活动)
                            }
                            "2" -> {
                                getString(R.string.mall_砍价活动)
                            }
                            "3" -> {
                                getString(R.string.mall_拼团活动)
                            }
                            else -> {
                                null
                            }
                        }
                        val flowLayout = findViewById<FlowLayout>(com.wohou.waimai.R.id.fl_title)
                        if (tag != null) {
                            val tagTextView = TextView(this@PintuanGoodsDetailsActivity).apply {
                                text = tag
                                setTextColor(Color.WHITE)
                                setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                                setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
                            }
                            // The value -2 is ViewGroup.LayoutParams.WRAP_CONTENT, used for both
                            // width and height.
                            flowLayout.addView(tagTextView, -2, -2)
                        }
                        // The sharer's avatar and nickname are filled in only when a login token
                        // is present. Otherwise the layout's defaults stay.
                        if (!TextUtils.isEmpty(Api.TOKEN)) {
                            Utils.LoadCircslPicture(this@PintuanGoodsDetailsActivity, items.userinfo.face, findViewById(R.id.ivCustomerPic))
                            findViewById<TextView>(R.id.tv_customer_name).text = items.userinfo.nickname
                        }
                    }
        }
    }

    /**
     *
     * 展示内容:(选项卡中对应内容的指示)
     *
     */
    private fun calculateIndicatorPosition(v: NestedScrollView?) {
        // Each offset is a section's distance below the title bar. For example, with a 150px
        // title, clEvaluation.top 900, wvDetail.top 1800 and scrollY 800, showEvaluation is -50
        // and showDetail is 850, so tab 1 is selected. The detail section is checked first, so it
        // wins once both have passed.
        v?.apply {
            val scrollY = scrollY
            val showEvaluation = clEvaluation.top - llTitle.height - scrollY
            val showDetail = wvDetail.top - llTitle.height - scrollY
            val haveEvaluation = clEvaluation.visibility == View.VISIBLE
            when {
                showDetail <= 0 -> {
                    // When there is no evaluation tab the tab list has only two entries, so the
                    // detail section is index 1 instead of 2.
                    ctlTab.currentTab = if (haveEvaluation) {
                        2
                    } else {
                        1
                    }
                }
                showEvaluation <= 0 && haveEvaluation -> {
                    ctlTab.currentTab = 1
                }
                else -> {
                    ctlTab.currentTab = 0
                }
            }
        }
    }

    private fun calculateAlpha(v: NestedScrollView?) {
        v?.apply {
            val distance = scrollY.toFloat()
            // Full opacity is reached after scrolling one screen width. For example, with a 1080px
            // width and scrollY 540 the ratio is 0.5, giving an alpha of 127. The clamp keeps the
            // value within 0..255.
            val maxDistance = 1f * resources.displayMetrics.widthPixels
            val ratio = distance * 1.0f / maxDistance
            val alpha = when {
                ratio > 1 -> 1f
                ratio < 0 -> 0f
                else -> ratio
            }
            llTitle.background.mutate().alpha = (255 * alpha).toInt()
        }
    }

    private fun setBanner(photos: List<PhotoInfoBean>) {
        // Clears any banner from a previous load, so a reload of the detail does not stack a
        // second banner in the container.
        removeConvenientBanners(flBannerContainer)
        val banner = ConvenientBanner<PhotoInfoBean>(this)
            .setPages(object : CBViewHolderCreator<NetWorkImageHolderView> {
                override fun createHolder(itemView: View) = NetWorkImageHolderView(itemView, this@PintuanGoodsDetailsActivity)
                override fun getLayoutId() = R.layout.mall_item_image_layout
            }, photos)
            .setCanLoop(true)
        // The banner is square, with the screen width used for both sides, and it auto-advances
        // every 3000 ms.
        val bannerSize = resources.displayMetrics.widthPixels
        flBannerContainer.addView(banner, bannerSize, bannerSize)
        banner.startTurning(3000)
        tvBannerIndicator.text = "1/${photos.size}"
        banner.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            override fun onPageSelected(index: Int) {
                // onPageSelected gives a zero-based index, so 1 is added. For example, index 0 of
                // 5 photos shows "1/5".
                tvBannerIndicator.text = "${index + 1}/${photos.size}"
            }
        })
        banner.setOnItemClickListener {
            // Converts every photo URL to a Uri and opens the full-screen viewer at the clicked
            // position.
            showImage(it, photos.map { photo -> Uri.parse(photo.photo) })
        }
    }

    fun showImage(position: Int, photos: List<Uri>) {
        iwHelper.show(photos, position)
    }

    private fun setCouponsAndSpec(goodsDetail: GoodsDetailsBean) {
        val coupons = goodsDetail.coupons
        // A null or empty coupon list hides the coupon row, and no click handler or tags are set
        // for it.
        val haveCoupons = coupons != null && coupons.isNotEmpty()
        clCoupons.visibility = if (haveCoupons) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // A null attrgroups counts as no spec support. This flag controls both the row's
        // visibility and the purchase path in showSpecificationsDialog.
        specSupport = goodsDetail.attrgroups?.isNotEmpty() ?: false
        clSpecifications.visibility = if (specSupport) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (specSupport) {
            tvSpecifications.setOnClickListener(PintuanGoodsDetailsActivitySpecificationsClick(this))
        }
        if (coupons != null && haveCoupons) {
            //领券
            tvGetCoupons.setOnClickListener { showCouponsDialog(goodsDetail) }
            if (coupons.size > 1) {
                // Sorts goodsDetail.coupons in place, so the CouponseDialog opened from the same
                // bean sees this same order.
                coupons.sortWith(PintuanGoodsDetailsActivityCouponAmountComparator<ShopCouponsBean.ItemsBean>())
            }
            llCoupons.removeAllViews()
            // Shows at most the first four coupons after sorting. Each gets an 8dp end margin.
            for (i in 0 until minOf(coupons.size, 4)) {
                val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    marginEnd = dp2px(8, this@PintuanGoodsDetailsActivity).toInt()
                }
                llCoupons.addView(getCouponsTagView(coupons[i]), params)
            }
        }
        goodsDetail.attrgroups?.let { attrgroups ->
            if (attrgroups.isEmpty()) {
                return@let
            }
            // Builds the hint from the prefix followed by each group title and a comma, then drops
            // the final character. For example, titles Color and Size give the prefix plus
            // "Color,Size". The empty-list check above keeps substring from running on a string
            // with no trailing comma.
            val stringBuilder = StringBuilder(getString(R.string.mall_请选择))
            attrgroups
                    .forEach { stringBuilder.append(it.title).append(",") }
            tvSpecifications.hint = stringBuilder.toString().run { substring(0, length - 1) }
        }
    }

    private fun getCouponsTagView(couponsBean: ShopCouponsBean.ItemsBean): TextView {
        return TextView(this).apply {
            setTextColor(ContextCompat.getColor(context, R.color.mall_color_F54343))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            setBackgroundResource(R.mipmap.mall_coupons_bg)
            gravity = Gravity.CENTER
            // An order_amount of zero or less uses the one-argument format with only the coupon
            // amount. A positive threshold uses the two-argument format with both amounts.
            text = if (couponsBean.order_amount.toIntValue() <= 0) {
                getString(R.string.mall_coupons_tag_format, couponsBean.coupon_amount)
            } else {
                getString(R.string.mall_coupons_tag_format2, couponsBean.order_amount, couponsBean.coupon_amount)
            }
            // Adds 5dp of horizontal padding on both sides and none vertically.
            dp2px(5, this@PintuanGoodsDetailsActivity).toInt().run { setPadding(this, 0, this, 0) }
        }
    }

    private fun setService(goodsDetail: GoodsDetailsBean) {
        // A null label_list is treated as empty, so the container is just cleared.
        val labelList = goodsDetail.label_list ?: ArrayList<String>()
        llTipTagContainer.removeAllViews()
        labelList.forEach {
            val serviceTagView = getServiceTagView(it)
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginEnd = dp2px(10, this@PintuanGoodsDetailsActivity).toInt()
            }
            llTipTagContainer.addView(serviceTagView, params)
        }

    }

    private fun getServiceTagView(service: String): TextView {
        return TextView(this).apply {
            setTextColor(ContextCompat.getColor(context, R.color.mall_color_999999))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            val size = dp2px(12, this@PintuanGoodsDetailsActivity).toInt()
            val bounds = Rect(0, 0, size, size)
            // The service icon is sized to 12dp, matching the 12sp text, and placed at the start
            // of the text.
            val drawable = getDrawable(R.mipmap.mall_icon_service).apply {
                setBounds(bounds)
            }
            setCompoundDrawables(drawable, null, null, null)
            text = service
        }
    }

    private fun showCouponsDialog(goodsDetail: GoodsDetailsBean) {
        CouponseDialog(this, goodsDetail.coupons).apply {
            // After the coupon dialog reports a change, the whole detail is requested again, which
            // reruns initData through the observer.
            updateDataAction = {
                viewModel.requestGoodsDetail(productId!!)
            }
        }.show()
    }

    private fun setShopInfo(shopInfo: ShopInfoBean) {
        Utils.LoadCircslPicture(this, shopInfo.logo, ivShopLogo)
        tvShopName.text = shopInfo.title
        tvAttention.text = getString(R.string.mall_关注度format, shopInfo.collects)
        tvGoodsCount.text = getString(R.string.mall_商品数量format, shopInfo.products)
        tvCustomerService.setOnClickListener { getCallPhoneDialog(this, shopInfo.phone).show() }
        // The "into shop" text and the bottom shop icon share this handler. Both open the shop
        // home with shop_id under the "shopId" key.
        val clickListener: (view: View) -> Unit = {
            Intent(this, MallShopHomeActivity::class.java).apply {
                putExtra("shopId", shopInfo.shop_id)
            }.run { startActivity(this) }
        }
        tvIntoShop.setOnClickListener(clickListener)
        tvShop.setOnClickListener(clickListener)
    }

    private fun setEvaluationInfo(goodsDetail: GoodsDetailsBean) {
        // The tab titles come from a string array. Their order must match the index mapping in
        // onTabSelect and calculateIndicatorPosition.
        val tabNames = resources.getStringArray(R.array.mall_goods_detail)
        val tabTitles = tabNames.mapTo(ArrayList<CustomTabEntity>(tabNames.size)) {
            TabEntity(it)
        }
        val comment = goodsDetail.comment
        if (comment == null || TextUtils.isEmpty(comment.comment_id)) {
            clEvaluation.visibility = View.GONE
            // When there is no comment, or its comment_id is empty, the second tab title is
            // removed. That leaves two tabs, which the tabCount > 2 check relies on.
            tabTitles.removeAt(1)
            ctlTab.setTabData(tabTitles)
        } else {
            ctlTab.setTabData(tabTitles)
            clEvaluation.visibility = View.VISIBLE
            tvEvaluationCount.text = getString(R.string.mall_评价format, goodsDetail.comments)
            tvUserName.text = comment.nickname
            tvEvaluationTime.text = Utils.convertDate(comment.dateline, "yyyy-MM-dd HH:mm:ss")
            tvEvaluationContent.text = comment.content
            // Empty comment text hides the content view. Nothing here sets it back to visible on a
            // later load.
            if (tvEvaluationContent.text.isEmpty()) {
                tvEvaluationContent.visibility = View.GONE
            }
            // An empty face URL becomes null, and then no avatar load is attempted.
            val imageUrl = comment.face.run { if (isNotEmpty()) this else null }
            imageUrl?.let {
                Utils.LoadCircslPicture(this, it, ivUserIcon)
            }
            goodsDetail.commenturl?.let {
                tvAllEvaluation.setOnClickListener(PintuanGoodsDetailsActivityAllEvaluationsClick(it, this))
            }
            rbRating.rating = comment.score.toFloatValue()
            if (TextUtils.isEmpty(comment.stock_name)) {
                tvSpecName.visibility = View.GONE
            } else {
                tvSpecName.visibility = View.VISIBLE
                tvSpecName.text = comment.stock_name
            }
            // Photos fill a four-column grid. Null or empty photo lists skip this block and are
            // hidden by the check below.
            comment.photos?.run {
                if (isNotEmpty()) this else null
            }?.let {
                rvPhotos.layoutManager = GridLayoutManager(this, 4)
                val adapter = EvaluationPhotoAdapter(this, 4, 8)
                adapter.addData(it)
                rvPhotos.adapter = adapter
                rvPhotos.visibility = View.VISIBLE
                adapter.setOnItemClickListener(PintuanGoodsDetailsActivityEvaluationPhotoClick(it, this))
            }
            if (comment.photos.isNullOrEmpty()) {
                rvPhotos.visibility = View.GONE
            }
        }
    }

    private fun setActivityInfo(goodsDetail: GoodsDetailsBean) {
        // Empty rules text is treated like null. Both hide clRule and leave tvRule unchanged.
        goodsDetail.rules?.run {
            if (isEmpty()) null else this
        }?.run {
            tvRule.text = this
        }
        clRule.visibility = if (!goodsDetail.rules.isNullOrEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Clears the old buttons first, because every branch below adds its own set of action
        // buttons to this container.
        llActionContainer.removeAllViews()
        tvGoodsDesc.text = goodsDetail.title
        // There are three cases. huodong_type "0" with no huodong is a plain product. "0" with a
        // huodong is an activity that has not started. Any other type is a running group-buy.
        if ("0" == goodsDetail.huodong_type) {
            inActivity = false
            if (TextUtils.isEmpty(goodsDetail.huodong)) {
                //无此次活动
                tvPrice.text = moneyFormat(goodsDetail.min_price)
                clActivityInfo.setBackgroundColor(Color.WHITE)
                tvOriginalPrice.visibility = View.GONE
                tvGroupTip.visibility = View.GONE
                tvBeforeActivityTip.visibility = View.GONE
                v_bg3.visibility = View.GONE
                (LayoutInflater.from(this).inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView).apply {
                    setBackgroundColor(ContextCompat.getColor(context, R.color.mall_color_F54343))
                    tag = BUTTON_ACTION_BUY
                    setOnClickListener(this@PintuanGoodsDetailsActivity)
                }.run {
                    llActionContainer.addView(this)
                }
                tvPrice.setTextColor(ContextCompat.getColor(this, R.color.mall_color_F54343))
                return
            } else {
                //有此次活动但未开始
                tvPrice.text = moneyFormat(goodsDetail.min_price)
                tvOriginalPrice.visibility = View.GONE
                tvGroupTip.visibility = View.GONE
                // Shows the activity start time formatted by mall_time_format, a newline, then
                // mall_start and mall_拼团. The last part is coloured red.
                tvBeforeActivityTip.run {
                    val sp = SpannableStringBuilder().apply {
                        append(Utils.convertDate(Utils.parseLong(goodsDetail.huodong_stime),
                                getString(R.string.mall_time_format)))
                        append("\n")
                        append(getString(R.string.mall_start))
                        append(getString(R.string.mall_拼团), ForegroundColorSpan(ContextCompat.getColor(this@PintuanGoodsDetailsActivity, R.color.mall_color_F54343)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    text = sp
                }
                (LayoutInflater.from(this).inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView).apply {
                    // An is_warn of "1" means a reminder is already set. The button turns grey
                    // with the mall_tip text and gets no tag or listener, so tapping it does
                    // nothing.
                    val gettingAlarm = "1" == goodsDetail.is_warn
                    setBackgroundColor(ContextCompat.getColor(context, if (gettingAlarm) R.color.mall_color_999999 else R.color.mall_color_FFC055))
                    setText(if (gettingAlarm) R.string.mall_tip else R.string.mall_活动提醒)
                    if (!gettingAlarm) {
                        tag = BUTTON_ACTION_TIP
                        setOnClickListener(this@PintuanGoodsDetailsActivity)
                    }
                }.run {
                    llActionContainer.addView(this)
                }
                (LayoutInflater.from(this).inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView).apply {
                    setBackgroundColor(ContextCompat.getColor(context, R.color.mall_color_F54343))
                    tag = BUTTON_ACTION_BUY
                    setText(R.string.mall_立即购买)
                    setOnClickListener(this@PintuanGoodsDetailsActivity)
                }.run {
                    llActionContainer.addView(this)
                }
                return

            }

        } else {
            inActivity = true
            // Finds the lowest normal price and the lowest activity price across the detail and
            // all stock items. For example, min_price 20, huodong_price 15 and items priced 18/25
            // with activity prices 12/14 give 18 for buying alone and 12 for opening a group.
            var activePrice = goodsDetail.min_price.toDoubleValue()
            var makeUpPrice = goodsDetail.huodong_price.toDoubleValue()
            goodsDetail.stock_items?.let {
                it.forEach {
                    // Null stock entries are skipped. Values are compared as doubles, so string
                    // prices with different formatting still order correctly.
                    it?.run {
                        if (price.toDoubleValue() < activePrice) {
                            activePrice = price.toDoubleValue()
                        }
                        if (huodong_price.toDoubleValue() < makeUpPrice) {
                            makeUpPrice = huodong_price.toDoubleValue()
                        }
                    }

                }
            }

            tvPrice.text = moneyFormat(makeUpPrice)
            v_bg3.visibility = View.GONE
            tvOriginalPrice.text = moneyFormat(goodsDetail.max_price).run {
                SpannableString(this).apply {
                    setSpan(StrikethroughSpan(), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

            }
            // The group-size tip uses pintuan.number. This branch reads pintuan without a null
            // check.
            tvGroupTip.text = getString(R.string.mall_group_limit, goodsDetail.pintuan.number)
            (LayoutInflater.from(this).inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView).apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.mall_color_FFC055))
                text = moneyFormat(activePrice) + "\n" + getString(R.string.mall_单独购买)
                tag = BUTTON_ACTION_BUY_ALONE
                setOnClickListener(this@PintuanGoodsDetailsActivity)
            }.run {
                llActionContainer.addView(this)
            }
            (LayoutInflater.from(this).inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView).apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.mall_color_F54343))
                tag = BUTTON_ACTION_BUY_GROUP
                text = moneyFormat(makeUpPrice) + "\n" + getString(R.string.mall_我要开团)
                setOnClickListener(this@PintuanGoodsDetailsActivity)
            }.run {
                llActionContainer.addView(this)
            }

        }

    }

    private fun setPintuanInfo(pintuanInfo: PintuanInfoBean?) {
        val pintuanList = pintuanInfo?.groups
        // The group list is shown only when the pintuan info has a non-empty groups list.
        // Otherwise the whole section is hidden.
        if (pintuanInfo != null && pintuanList != null && pintuanList.isNotEmpty()) {
            // The tip shows how many open groups exist, and every group gets one row in the
            // container.
            tvPintuanTip.text = getString(R.string.mall_group_count, pintuanList.size)
            llPintuanContainer.removeAllViews()
            pintuanList.forEach {
                llPintuanContainer.addView(getPintuanView(llPintuanContainer, it))
            }
            tvViewMore.setOnClickListener {
                showMoreGroupDialog(pintuanInfo)
            }
        }else{
            clPintuanInfo.visibility = View.GONE
        }

    }

    private fun getMoreView(): TextView {
        return TextView(this).apply {
            setText(R.string.mall_更多)
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            // A 30dp square with a 15dp corner radius, which is half the side, so the grey
            // background is a circle.
            val size = dp2px(30, this@PintuanGoodsDetailsActivity).toInt()
            layoutParams = ViewGroup.LayoutParams(size, size)
            val dr = GradientDrawable().apply {
                setCornerRadius(dp2px(15, this@PintuanGoodsDetailsActivity))
                setColor(Color.parseColor("#EEEEEE"))
            }
            setBackground(dr)
            gravity = Gravity.CENTER
        }
    }

    private fun getPintuanView(viewGroup: ViewGroup, pintuanGroupInfo: PintuanInfoBean.PintuanGroupInfo):
            View {
        return LayoutInflater.from(this).inflate(R.layout.mall_list_item_pintuan_info_layout, viewGroup, false).apply {

            findViewById<ViewGroup>(com.wohou.waimai.R.id.milImages).run {
                getHeadViews(this, pintuanGroupInfo).forEach {
                    addView(it)
                }
            }
            // The remaining places are number minus count. For example, a group of 5 with 3
            // members shows 2.
            val tipStr = getString(R.string.mall_差人format, pintuanGroupInfo.number.toIntValue() - pintuanGroupInfo.count.toIntValue())
            findViewById<TextView>(com.wohou.waimai.R.id.tvTip).text = tipStr
            // end_time is in seconds, and CountdownView is given milliseconds, so it is multiplied
            // by 1000.
            findViewById<CountdownView>(com.wohou.waimai.R.id.cvCountdown).setDeadline(pintuanGroupInfo.end_time.toLongValue() * 1000)//毫秒
            findViewById<View>(com.wohou.waimai.R.id.btJoinTeam).setOnClickListener {
                showJoinGroupDialog(pintuanGroupInfo)
            }
        }
    }

    private fun getHeadViews(parent: ViewGroup, pintuanGroupInfo: PintuanInfoBean.PintuanGroupInfo):
            ArrayList<View> {
        val viewList = ArrayList<View>()
        val groupNumber = pintuanGroupInfo.number.toIntValue()
        val imageList = pintuanGroupInfo.face
        // Avatars are built only when the face list is no longer than the group size. Otherwise an
        // empty list is returned and the row shows no heads.
        if (imageList.size <= groupNumber) {
            val headViewList = ArrayList<ImageView>()
            val inflater = LayoutInflater.from(this)
            // Shows up to three member faces, then pads with default heads up to the smaller of
            // three and the group size. For example, a group of 2 with 1 face gets one face and
            // one default head.
            for (i in 0 until minOf(3, imageList.size)) {
                val headView = inflater.inflate(R.layout.mall_item_pintuan_image_layout, parent, false) as ImageView
                Utils.LoadCircslPicture(this, imageList[i], headView)
                headViewList.add(headView)
            }
            for (i in 0 until minOf(3, groupNumber) - headViewList.size) {
                val headView = inflater.inflate(R.layout.mall_item_pintuan_image_layout, parent, false) as ImageView
                headView.setImageResource(R.mipmap.mall_icon_default_head)
                headViewList.add(headView)
            }
            // Groups larger than three keep only the first two heads and add a circular "more"
            // view as the third item.
            if (groupNumber > 3) {
                viewList.addAll(headViewList.subList(0, 2))
                viewList.add(getMoreView())

            } else {
                viewList.addAll(headViewList)
            }
        }
        return viewList
    }


    /**
     * 参加拼团
     */
    private fun showJoinGroupDialog(pintuanGroupInfo: PintuanInfoBean.PintuanGroupInfo) {
        // Shown from a group row or from the full list. The listener object receives this activity
        // so it can call back into it when the user joins.
        val pintuanTipDialog = PintuanTipDialog(this, pintuanGroupInfo)
        pintuanTipDialog.setJoinGroupListener(PintuanGoodsDetailsActivityJoinGroupListener(this))
        pintuanTipDialog.show()
    }

    private fun showMoreGroupDialog(pintuanInfo: PintuanInfoBean) {
        // Lists every open group. Picking one goes through the same join dialog used by the
        // individual rows.
        PinTuanListDialog(this, pintuanInfo.groups).apply {
            setJoinGroupListener {
                showJoinGroupDialog(it)
            }
        }.show()
    }

    private fun initData(goodsDetail: GoodsDetailsBean) {
        // Stores the bean first, because later dialogs and showSpecificationsDialog read this
        // field instead of taking a parameter.
        this.goodsDetail = goodsDetail
        //富文本
        wvDetail.webChromeClient = WebChromeClient()
        wvDetail.webViewClient = WebViewClient()
        goodsDetail.intro?.run {
            if (isEmpty()) null else this
        }?.let {
            // An empty intro is skipped, so the web view keeps any earlier content. Non-empty HTML
            // is loaded with no base URL, as UTF-8.
            wvDetail.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
        }
        goodsDetail.photos?.run {
            if (isEmpty()) null else this
        }?.let {
            setBanner(it)
        }
        goodsDetail.shopinfo?.let { setShopInfo(it) }
        // setActivityInfo sets inActivity, which the share dialog reads later. setEvaluationInfo
        // sets the tab data that the scroll and tab maths index into.
        setShareInfo(goodsDetail)
        setEvaluationInfo(goodsDetail)
        setActivityInfo(goodsDetail)
        setPintuanInfo(goodsDetail.pintuan)
        setCouponsAndSpec(goodsDetail)
        setService(goodsDetail)
        // An end_time of zero or less, including an unparsable value, hides the deadline row. Any
        // positive value is shown as a date.
        if (goodsDetail.end_time.toLongValue() <= 0) {
            llDeadline.visibility = View.GONE
        } else {
            llDeadline.visibility = View.VISIBLE
            tvDeadline.text = Utils.convertDate(goodsDetail.end_time.toLongValue(), "yyyy-MM-dd")
        }
        // is_collect "1" marks the item as collected and swaps in the filled 20dp icon. Any other
        // value shows the outline icon.
        tvCollection.isSelected = "1" == goodsDetail.is_collect
        val drawableCollection = getDrawable(if (tvCollection.isSelected) {
            R.mipmap.mall_icon_shoucang
        } else {
            R.mipmap.mall_icon_collection
        }).apply {
            val size = dp2px(20, this@PintuanGoodsDetailsActivity).toInt()
            val bounds = Rect(0, 0, size, size)
            setBounds(bounds)
        }
        tvCollection.setCompoundDrawables(null, drawableCollection, null, null)
        tvCollection.setOnClickListener {
            if (TextUtils.isEmpty(Api.TOKEN)) {
                startActivity(Utils.getLoginIntent(this))
                return@setOnClickListener
            }
            // Sends 0 to remove the item from the collection when it is currently selected, and 1
            // to add it. Logged-out users are sent to login instead.
            viewModel.changeCollectionStatus(this, productId!!, if (it.isSelected) 0 else 1)
        }
    }

    private fun setShareInfo(goodsDetail: GoodsDetailsBean) {
        // The share card appears only when commission parses to a positive number. A null
        // commission counts as 0.0.
        cvShare.visibility = if ((goodsDetail.commission?.toDoubleValue() ?: 0.0) > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        goodsDetail.commission?.let {
            if (it.toDoubleValue() > 0) {
                val stringBuilder = SpannableStringBuilder()
                    .apply {
                        val shareTip2 = getString(R.string.mall_share_tip2) + "\n"
                        append(shareTip2)
                        val shareTip = getString(R.string.mall_share_tip_format, it)

                        // The span offset moves past the first line. For example, with a first
                        // line "Share\n" of length 6 and the commission found at index 4 of
                        // shareTip, the spans cover 10 up to 10 plus its length plus one, so one
                        // extra character after the commission is also coloured and enlarged.
                        val start = shareTip.indexOf(it)
                        if (start >= 0) {
                            val move = start + shareTip2.length
                            val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(this@PintuanGoodsDetailsActivity, R.color.mall_color_F54343))
                            // 17 is in dip, because the second argument tells AbsoluteSizeSpan to
                            // treat the size as device-independent.
                            val absoluteSizeSpan = AbsoluteSizeSpan(17, true)
                            append(shareTip,
                                    ForegroundColorSpan(ContextCompat.getColor(this@PintuanGoodsDetailsActivity, R.color.mall_color_333333))
                                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            setSpan(foregroundColorSpan,
                                    move, move + it.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            setSpan(absoluteSizeSpan, move, move + it.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                tvShareTip.text = stringBuilder
                cvShare.setOnClickListener {
                    // Logged-out users only get a toast. With a token present, the reward share
                    // dialog is requested or re-shown.
                    if (TextUtils.isEmpty(Api.TOKEN)) {
                        Toast.makeText(this, R.string.mall_login_tip, Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    showShareDialogWithType()
                }
            }
        }
    }

    internal fun showSpecificationsDialog(joinActivity: Boolean = true, confirmAction: (context: Context, buyCount: Int, payType: Int) -> Unit) {
        // Products without specs need a login. They then confirm at once with a count of 1 and
        // buy_number as the third argument, and no dialog is shown.
        if (!specSupport) {
            if (TextUtils.isEmpty(Api.TOKEN)) {
                startActivity(Utils.getLoginIntent(this))
                return
            }
            confirmAction(this, 1, goodsDetail.buy_number.toIntValue())
            return
        }
        // The dialog's data is set only when it is first created. Later calls reuse the same
        // instance.
        if (specificationsDialog == null) {
            specificationsDialog = SpecificationsDialog(this).apply {
                setData(goodsDetail.length.run {
                    toIntOrNull() ?: 0
                }, goodsDetail.stock_items, goodsDetail.attrgroups, goodsDetail.max_price, goodsDetail.min_price,
                        goodsDetail.buy_number.toIntValue(), goodsDetail.photo)
                // Copies the user's stock and count selection back into this activity and shows
                // the chosen stock name in the spec row.
                onSelectListener = { selectStockInfo, selectBuyCount ->
                    this@PintuanGoodsDetailsActivity.selectStockInfoBean = selectStockInfo
                    this@PintuanGoodsDetailsActivity.buyCount = selectBuyCount
                    tvSpecifications.text = selectStockInfo.stock_real_name
                }
            }
        }
        // joinActivity and the confirm callback are replaced on every call, so one dialog instance
        // serves both the group and the single-purchase paths.
        specificationsDialog!!.apply {
            this.joinActivity = joinActivity
            onConfirmListener = confirmAction
        }.show()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request that returns RESULT_OK closes this screen. The only request started here is
        // the order submission with code 1.
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

}
