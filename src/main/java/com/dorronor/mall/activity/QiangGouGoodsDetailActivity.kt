/*
 * Shows a mall product's detail page, covering plain sales, a pre-activity state and a running
 * flash-sale activity. onCreate reads the product id from the intent and wires scroll and tab
 * handlers. It then creates GoodsDetailViewModel, attaches observers to its LiveData fields and
 * asks for the product detail. Each detail that arrives goes through initData, which fills the
 * banner, shop, evaluation, pricing and action buttons, coupons, specifications, service tags and
 * share card. The buy buttons, the specification dialog and the share dialogs all read state that
 * initData sets, such as goodsDetail, huodongType and inActivity, so they work only after the
 * first detail has arrived.
 */
package com.dorronor.mall.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.bigkoo.convenientbanner.listener.OnPageChangeListener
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
import com.dorronor.common.utils.ToastUtil
import com.dorronor.mall.adapter.EvaluationPhotoAdapter
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.dialog.CouponseDialog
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
import com.zhy.view.flowlayout.FlowLayout
import kotlinx.android.synthetic.main.activity_qiang_gou_goods_detail.*
import kotlin.jvm.JvmStatic

/**
 * Implements View.OnClickListener so that the action buttons built at runtime in setActivityInfo
 * can share one handler, which tells them apart by their view tag.
 */
class QiangGouGoodsDetailActivity : AppCompatActivity(), View.OnClickListener {
    val TAG = QiangGouGoodsDetailActivity::class.java.canonicalName
    internal var productId: String? = null
    internal var shareId: String? = null
    /**
     * Starts at 1 and is overwritten by the specification dialog's select listener whenever the
     * user changes the quantity.
     */
    private var buyCount: Int = 1
    /**
     * Holds the stock entry last picked in the specification dialog, and stays null until the user
     * picks one.
     */
    internal var selectStockInfoBean: StockInfoBean? = null

    companion object {

        const val INTENT_PARAM_PRODUCTID = "productId"
        const val INTENT_PARAM_SHAREID = "shareId"
        /**
         * Tag values placed on the bottom action buttons. onClick dispatches only on these two, so
         * a button without a tag does nothing there.
         */
        const val BUTTON_ACTION_TIP = "tip"
        const val BUTTON_ACTION_BUY = "buy"

        @JvmStatic
        fun buildIntent(context: Context, productId: String, shareId: String? = null): Intent {
            val intent = Intent(context, QiangGouGoodsDetailActivity::class.java)
            intent.putExtra(INTENT_PARAM_PRODUCTID, productId)
            intent.putExtra(INTENT_PARAM_SHAREID, shareId)
            return intent
        }
    }

    private lateinit var viewModel: GoodsDetailViewModel
    private lateinit var iwHelper: ImageWatcherHelper
    /**
     * Set in setActivityInfo from huodong_type. showSpecificationsDialog reads it, so reading it
     * before the first detail arrives would throw UninitializedPropertyAccessException.
     */
    private lateinit var huodongType: String

    override fun onClick(v: View?) {
        // The cast accepts a null tag. A null view or a null tag matches neither branch and is
        // ignored.
        when (v?.tag as String?) {
            BUTTON_ACTION_BUY -> showSpecificationsDialog()
            // The remind action needs a login. Without a token it opens the login screen and sends
            // no request.
            BUTTON_ACTION_TIP -> {
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    startActivity(Utils.getLoginIntent(this))
                    return
                }
                // productId is expected to be non-null here, because the action buttons only exist
                // after a detail was loaded for that id.
                viewModel.requestNotify(this, productId!!)
            }
        }
    }


    /**
     * Observers are attached in onCreate before the detail request is sent. Each LiveData field
     * drives one part of the page: the page state, toast messages, the detail content and the two
     * kinds of share data.
     */
    private fun initObserver() {
        viewModel.state.observe(this, Observer {
            when (it) {
                ViewState.STATE_CONTENT -> {
                    msvMultiple.showContent()
                }
                ViewState.STATE_ERROR -> {
                    msvMultiple.showError()
                }
                ViewState.STATE_EMPTY -> {
                    msvMultiple.showEmpty()
                }
                else -> {
                    msvMultiple.showError()
                }
            }
        })
        viewModel.tip.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        // A null detail is ignored, so the page keeps whatever content it showed before.
        viewModel.goodsDetail.observe(this, Observer {
            if (it != null) {
                initData(it)
            }
        })

        // The view model posts here after requestShareData. This feeds the data back into the same
        // method that asked for it, and that call builds the dialog.
        viewModel.shareDataNoType.observe(this, Observer {
            showShareDialogNoType(it)
        })

        viewModel.shareDataWithType.observe(this, Observer {
            showShareDialogWithType(it)
        })
    }

    /**
     * Assigned in initData. showSpecificationsDialog reads it, so it must not run before the first
     * detail arrives.
     */
    private lateinit var goodsDetail: GoodsDetailsBean
    /**
     * Set by setActivityInfo. It is true for any huodong_type other than "0", and it decides
     * whether prices use the activity price and whether the purchase limit applies.
     */
    private var inActivity: Boolean = false
    /**
     * Both share dialogs are built once and cached. Later taps only call show() again, so the card
     * keeps the data it was first built with.
     */
    var shareDialog: ActivityDetailDialog? = null
    var rewardShareDialog: ActivityDetailDialog? = null


    /**
     * Works in two passes. The first call, with null and no cached dialog, only requests share
     * data. The observer then calls back with the data and the dialog is created and shown.
     */
    private fun showShareDialogNoType(shareData: GoodsDetailShareBean?) {
        // show() returns Unit when the dialog exists. The elvis branch therefore runs only when
        // the dialog is still null.
        shareDialog?.show() ?: run {
            if (shareData == null) {
                viewModel.requestShareData(this, productId!!)
                return
            }
            // shareData.items must be non-null here, or the !! throws.
            shareDialog = ActivityDetailDialog(this, shareContentView(shareData), shareData.items!!.share_info)
            shareDialog!!.setCanceledOnTouchOutside(false)
            shareDialog!!.show()
        }
    }


    /**
     * Same two-pass flow as showShareDialogNoType, but the request passes "1" as the extra
     * argument, and its result arrives through shareDataWithType into the separate
     * rewardShareDialog.
     */
    private fun showShareDialogWithType(shareData: GoodsDetailShareBean?) {
        rewardShareDialog?.show() ?: run {
            if (shareData == null) {
                viewModel.requestShareData(this, productId!!, "1")
                return
            }
            rewardShareDialog = ActivityDetailDialog(this, shareContentView(shareData), shareData.items!!.share_info)
            rewardShareDialog!!.setCanceledOnTouchOutside(false)
            rewardShareDialog!!.show()
        }
    }


    /**
     * Returns a builder function rather than a view, so the dialog can inflate the card into its
     * own parent. The function reads inActivity when it runs, not when it is created.
     */
    private fun shareContentView(shareData: GoodsDetailShareBean): (parentView: ViewGroup) -> View {
        return fun(parentView: ViewGroup): View {
            val items = shareData.items!!
            val inflate = LayoutInflater.from(this).inflate(R.layout.mall_goods_dtail_share_layout, parentView, false)
            Utils.LoadStrPicture(this, items.photo, inflate.findViewById(R.id.ivGoodsPic))
            inflate.findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(shareData.items!!.qrBitmap)
            val tagList = mutableListOf<String>()
            inflate.findViewById<TextView>(R.id.tv_goods_name).text = items.title
            inflate.findViewById<TextView>(R.id.tv_shop_name).text = items.shop_title
            // Inside an activity the card shows huodong_price. Otherwise it shows min_price, or
            // null when min_price is null.
            inflate.findViewById<TextView>(R.id.tv_goods_price).text = if (inActivity) items.huodong_price.moneyFormat() else items.min_price?.moneyFormat()
            // max_price is drawn with a strikethrough as the original price. Outside an activity
            // this view is hidden just below.
            inflate.findViewById<TextView>(R.id.tv_original_price).text = SpannableStringBuilder().append(items.max_price?.moneyFormat(), StrikethroughSpan(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (!inActivity) {
                inflate.findViewById<TextView>(R.id.tv_original_price).visibility = View.GONE
            }
            // Only huodong_type "1", "2" or "3" adds a tag label. Any other value leaves the flow
            // layout empty.
            when (items.huodong_type) {
                "1" -> tagList.add(getString(R.string.mall_抢购活动))
                "2" -> tagList.add(getString(R.string.mall_砍价活动))
                "3" -> tagList.add(getString(R.string.mall_拼团活动))
            }
            val flTitle = inflate.findViewById<FlowLayout>(R.id.fl_title)
            tagList.forEach {
                val tagTextView = TextView(this)
                tagTextView.text = it
                tagTextView.setTextColor(Color.WHITE)
                tagTextView.textSize = 8f
                tagTextView.setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
                flTitle.addView(tagTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // The user's avatar and nickname are filled only when logged in, and then
            // items.userinfo must be non-null.
            if (!TextUtils.isEmpty(Api.TOKEN)) {
                Utils.LoadCircslPicture(this, items.userinfo!!.face, inflate.findViewById(R.id.ivCustomerPic))
                inflate.findViewById<TextView>(R.id.tv_customer_name).text = items.userinfo!!.nickname
            }
            return inflate
        }
    }


    /**
     * True when the detail has attribute groups. It decides whether buying opens the specification
     * dialog or calls the confirm action directly.
     */
    private var specSupport: Boolean = false
    var specificationsDialog: SpecificationsDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qiang_gou_goods_detail)
        // Makes the status bar translucent on API 21 and above, so the page content can draw under
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        intent.also {
            shareId = it.getStringExtra(INTENT_PARAM_SHAREID)
            productId = it.getStringExtra(INTENT_PARAM_PRODUCTID)
        }
        // Runs before the view model exists. This works because initView only registers listeners,
        // and those reach the view model only when they fire later.
        initView()
        viewModel = ViewModelProviders.of(this).get(GoodsDetailViewModel::class.java)
        initObserver()
        // Without a product id no request is sent, and the page stays in its initial state.
        productId?.also {
            viewModel.requestGoodsDetail(it)
        }
        // Created last. Its only user is showImage, which is reached through banner clicks after
        // data has arrived.
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())
    }


    /**
     * Sets up scroll-driven effects, tab taps, the share and back buttons, and the first 18dp
     * icons of the bottom bar.
     */
    private fun initView() {
        (llTitle.background.mutate() as Drawable).alpha = 0
        ctlTab.alpha = 0f
        nsvList.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, _, _, _ ->
            calculateAlpha(v)
            calculateIndicatorPosition(v)
        })

        ctlTab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 -> nsvList.scrollTo(nsvList.scrollX, 0)
                    1 -> {
                        // Three tabs means the evaluation tab is present, so tab 1 scrolls to the
                        // evaluation section. With two tabs, tab 1 is the detail web view.
                        if (ctlTab.tabCount > 2) {
                            // Subtracting the title bar height stops the section just below the
                            // overlaid title bar instead of hidden behind it.
                            nsvList.scrollTo(nsvList.scrollX, clEvaluation.top - llTitle.height)
                        } else {
                            nsvList.scrollTo(nsvList.scrollX, wvDetail.top - llTitle.height)
                        }
                    }
                    2 -> nsvList.scrollTo(nsvList.scrollX, wvDetail.top - llTitle.height)
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })

        ivShare.setOnClickListener {
            showShareDialogNoType(null)
        }
        ivBack.setOnClickListener { finish() }

        // All three bottom-bar icons get an 18dp square. The collection icon is redrawn at 20dp
        // once initData knows the collection state.
        val bounds = Rect(0, 0, dp2px(18, this).toInt(), dp2px(18, this).toInt())
        val customerDrawable = getDrawable(R.mipmap.mall_icon_customer_service)
        customerDrawable?.bounds = bounds
        val shopDrawable = getDrawable(R.mipmap.mall_icon_shop)
        shopDrawable?.bounds = bounds
        val collectionDrawable = getDrawable(R.mipmap.mall_icon_collection)
        collectionDrawable?.bounds = bounds
        tvCustomerService.setCompoundDrawables(null, customerDrawable, null, null)
        tvShop.setCompoundDrawables(null, shopDrawable, null, null)
        tvCollection.setCompoundDrawables(null, collectionDrawable, null, null)
    }

    /**
     * h1 and h2 are the distances from the title bar's bottom edge to the evaluation and detail
     * sections. For example, with wvDetail.top 2000, a title height of 150 and scrollY 1900, h2 is
     * -50. The last tab is then selected: tab 2 when evaluation is visible, tab 1 when the
     * evaluation tab was removed.
     */
    private fun calculateIndicatorPosition(v: NestedScrollView?) {
        if (v == null) {
            return
        }
        val scrollY = v.scrollY
        val h1 = clEvaluation.top - llTitle.height - scrollY
        val h2 = wvDetail.top - llTitle.height - scrollY
        val evaluationVisible = clEvaluation.visibility == View.VISIBLE
        if (h2 <= 0) {
            ctlTab.currentTab = if (evaluationVisible) 2 else 1
        } else if (h1 <= 0 && evaluationVisible) {
            ctlTab.currentTab = 1
        } else {
            ctlTab.currentTab = 0
        }
    }

    /**
     * Opacity grows linearly with scroll over one screen width and is clamped to the range 0 to 1.
     * For example, with a width of 1080 and scrollY 540, alpha is 0.5, so the background alpha
     * becomes 127 and the tabs are half visible.
     */
    private fun calculateAlpha(v: NestedScrollView?) {
        if (v == null) {
            return
        }
        var scrollY = v.scrollY
        var alpha = scrollY * 1f / (resources.displayMetrics.widthPixels * 1f)
        if (alpha > 1) {
            alpha = 1f
        } else if (alpha < 0) {
            alpha = 0f
        }
        (llTitle.background.mutate() as Drawable).alpha = (alpha * 255).toInt()
        ctlTab.alpha = alpha
    }

    /**
     * Can run more than once, for example after the coupon dialog asks for a fresh detail. That is
     * why each section builder clears its containers before adding views.
     */
    private fun initData(goodsDetail: GoodsDetailsBean) {
        this.goodsDetail = goodsDetail

        wvDetail.webChromeClient = WebChromeClient()
        wvDetail.webViewClient = WebViewClient()
        // The intro is HTML text loaded with no base URL. An empty or null intro leaves the web
        // view as it was.
        goodsDetail.intro?.takeIf { it.isNotEmpty() }?.also { wvDetail.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null) }

        goodsDetail.photos?.takeIf { it.isNotEmpty() }?.also { setBanner(it) }
        goodsDetail.shopinfo?.also { setShopInfo(it) }
        setEvaluationInfo(goodsDetail)
        setActivityInfo(goodsDetail)
        setCouponsAndSpec(goodsDetail)
        setService(goodsDetail)
        setShareInfo(goodsDetail)

        // A non-positive or unparsable end_time hides the deadline row. Otherwise it shows the
        // date in yyyy-MM-dd form.
        if (goodsDetail.end_time.toLongValue() <= 0) {
            llDeadline.visibility = View.GONE
        } else {
            llDeadline.visibility = View.VISIBLE
            tvDeadline.text = Utils.convertDate(goodsDetail.end_time.toLongValue(), "yyyy-MM-dd")
        }

        // is_collect "1" marks the product as collected, which selects the filled icon.
        tvCollection.isSelected = "1" == goodsDetail.is_collect
        var collectionDrawableId = if (tvCollection.isSelected) R.mipmap.mall_icon_shoucang else R.mipmap.mall_icon_collection
        val dp20 = dp2px(20, this).toInt()
        val bounds = Rect(0, 0, dp20, dp20)
        val collectionDrawable = getDrawable(collectionDrawableId)
        collectionDrawable?.bounds = bounds
        tvCollection.setCompoundDrawables(null, collectionDrawable, null, null)
        tvCollection.setOnClickListener {
            if (TextUtils.isEmpty(Api.TOKEN)) {
                startActivity(Utils.getLoginIntent(this))
                return@setOnClickListener
            }
            // Sends 0 to remove the product when it is currently collected and 1 to add it, based
            // on the view's selected state at click time.
            viewModel.changeCollectionStatus(this, this.productId!!, if (it.isSelected) 0 else 1)
        }

    }

    /**
     * The share card is shown only when the commission parses to a value above zero.
     */
    private fun setShareInfo(goodsDetail: GoodsDetailsBean) {
        cvShare.visibility = if (goodsDetail.commission.toDoubleValue() > 0) View.VISIBLE else View.GONE
        goodsDetail.commission?.takeIf { it.toDoubleValue() > 0 }?.also {
            val sb = SpannableStringBuilder()
            val str1 = getString(R.string.mall_share_tip2) + "\n"
            sb.append(str1)
            val str2 = getString(R.string.mall_share_tip_format, it)
            // The position of the commission text inside the second line. If it is not found, the
            // second line is not appended at all.
            val start = str2.indexOf(it).takeIf { it >= 0 }
            if (start != null) {
                // For example, if str1 has 5 characters and the commission "12.5" starts at index
                // 3 of str2, the red and 17dp spans run from 8 to 13 in the combined text.
                val end = start + str1.length + it.length + 1
                sb.append(str2, ForegroundColorSpan(ContextCompat.getColor(this, R.color.mall_color_333333)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.mall_color_F54343)), start + str1.length, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                sb.setSpan(AbsoluteSizeSpan(17, true), start + str1.length, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            tvShareTip.text = sb
            // Unlike the other login checks, this one only shows a toast and does not open the
            // login screen.
            cvShare.setOnClickListener {
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    Toast.makeText(this, R.string.mall_login_tip, Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                showShareDialogWithType(null)
            }
        }
    }

    /**
     * A null label list is treated as empty. Each label becomes a tag with a 10dp end margin.
     */
    private fun setService(goodsDetail: GoodsDetailsBean) {
        val labelList = goodsDetail.label_list ?: mutableListOf()
        // Clearing first keeps repeated initData calls from stacking duplicate tags.
        llTipTagContainer.removeAllViews()
        labelList.forEach {
            val view = getServiceTagView(it)
            val layoutParams = ViewGroup.MarginLayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.marginEnd = dp2px(10, this).toInt()
            llTipTagContainer.addView(view, layoutParams)
        }
    }

    /**
     * Builds a 12sp grey label with a 12dp service icon drawn on its left.
     */
    private fun getServiceTagView(it: String): TextView {
        return TextView(this).apply {
            setTextColor(ContextCompat.getColor(context, R.color.mall_color_999999))
            textSize = 12f
            val dp12 = dp2px(12, this@QiangGouGoodsDetailActivity).toInt()
            val bounds = Rect(0, 0, dp12, dp12)
            val drawable = getDrawable(R.mipmap.mall_icon_service)
            drawable?.bounds = bounds
            setCompoundDrawables(drawable, null, null, null)
            text = it
        }
    }

    /**
     * Chooses one of three layouts from huodong_type and huodong. With type "0" and empty huodong
     * there is only a buy button. With type "0" and a huodong value there is a start-time tip, a
     * remind button and a buy button. Any other type shows activity pricing, stock, a countdown
     * and a flash-sale buy button.
     */
    private fun setActivityInfo(goodsDetail: GoodsDetailsBean) {

        goodsDetail.rules?.takeIf { it.isNotEmpty() }?.also {
            tvRule.text = it
        }
        clRule.visibility = if (goodsDetail.rules.isNotEmpty()) View.VISIBLE else View.GONE

        // Removes the buttons from an earlier detail, so refreshing does not duplicate them.
        llActionContainer.removeAllViews()
        tvGoodsDesc.text = goodsDetail.title

        // huodong_type must be non-null here, or the !! throws.
        huodongType = goodsDetail.huodong_type!!
        if ("0" == goodsDetail.huodong_type) {
            //非活动
            inActivity = false
            if (TextUtils.isEmpty(goodsDetail.huodong)) {
                tvPrice.text = goodsDetail.min_price.moneyFormat()
                clActivityInfo.setBackgroundColor(Color.WHITE)
                groupNoActivity.visibility = View.GONE
                groupBeforeActivity.visibility = View.GONE
                val actionTvBuy = LayoutInflater.from(this).inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView
                actionTvBuy.apply {
                    setBackgroundColor(ContextCompat.getColor(this@QiangGouGoodsDetailActivity, R.color.mall_color_F54343))
                    tag = BUTTON_ACTION_BUY
                    setOnClickListener(this@QiangGouGoodsDetailActivity)
                    setText(R.string.mall_立即购买)
                }
                llActionContainer.addView(actionTvBuy)

                tvPrice.setTextColor(ContextCompat.getColor(this, R.color.mall_color_F54343))
            } else {
                tvPrice.text = goodsDetail.min_price.moneyFormat()
                groupBeforeActivity.visibility = View.GONE
                val builder = SpannableStringBuilder()
                // huodong_stime is parsed to a number and formatted with mall_time_format,
                // followed by a line break and the start text with a red trailing word.
                builder.append(Utils.convertDate(Utils.parseLong(goodsDetail.huodong_stime), getString(R.string.mall_time_format)))
                builder.append("\n")
                builder.append(getString(R.string.mall_start))
                builder.append(getString(R.string.mall_抢购), ForegroundColorSpan(ContextCompat.getColor(this, R.color.mall_color_F54343)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvBeforeActivityTip.text = builder

                val actionTvTip = LayoutInflater.from(this).inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView
                // When is_warn is "1", the button turns grey, shows the mall_tip text and gets no
                // tag or listener, so tapping it does nothing.
                val tipNotify = "1" == goodsDetail.is_warn
                actionTvTip.apply {
                    setBackgroundColor(ContextCompat.getColor(this@QiangGouGoodsDetailActivity,
                            if (tipNotify) R.color.mall_color_999999 else R.color.mall_color_FFC055))
                    setText(if (tipNotify) R.string.mall_tip else R.string.mall_活动提醒)
                    if (!tipNotify) {
                        tag = BUTTON_ACTION_TIP
                        setOnClickListener(this@QiangGouGoodsDetailActivity)
                    }
                }
                llActionContainer.addView(actionTvTip)

                val actionTvBuy = LayoutInflater.from(this).inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView
                actionTvBuy.apply {
                    setBackgroundColor(ContextCompat.getColor(this@QiangGouGoodsDetailActivity, R.color.mall_color_F54343))
                    tag = BUTTON_ACTION_BUY
                    setText(R.string.mall_立即购买)
                    setOnClickListener(this@QiangGouGoodsDetailActivity)
                }
                llActionContainer.addView(actionTvBuy)
            }
        } else {
            //抢购
            inActivity = true
            // In an activity the main price is huodong_price, and max_price is shown struck
            // through as the original price.
            tvPrice.text = goodsDetail.huodong_price.moneyFormat()
            tvOriginalPrice.text = goodsDetail.max_price.moneyFormat().let { str ->
                SpannableString(str).apply {
                    setSpan(StrikethroughSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            tvStock.text = getString(R.string.mall_stock_format, goodsDetail.stock)

            tvBeforeActivityTip.visibility = View.GONE

            val actionTvBuy = LayoutInflater.from(this).inflate(R.layout.mall_item_text_layout, llActionContainer, false) as TextView
            // qiang must be non-null in this branch. ltime is multiplied by 1000 before being
            // passed to the countdown, so a value of 3600 becomes 3,600,000.
            cvCountdown.setDeadline(goodsDetail.qiang!!.ltime.toLongValue() * 1000)
            actionTvBuy.apply {
                setBackgroundColor(ContextCompat.getColor(this@QiangGouGoodsDetailActivity, R.color.mall_color_F54343))
                setText(getString(R.string.mall_立即抢购))
                tag = BUTTON_ACTION_BUY
                setOnClickListener(this@QiangGouGoodsDetailActivity)
            }
            llActionContainer.addView(actionTvBuy)

        }

    }

    /**
     * Shows the coupon row only for a non-empty coupon list, and the specification row only when
     * there are attribute groups.
     */
    private fun setCouponsAndSpec(goodsDetail: GoodsDetailsBean) {
        val couponsVisible = goodsDetail.coupons != null && goodsDetail.coupons.isNotEmpty()
        val couponsList = goodsDetail.coupons
        clCoupons.visibility = if (couponsVisible) View.VISIBLE else View.GONE
        specSupport = !goodsDetail.attrgroups.isNullOrEmpty()
        clSpecifications.visibility = if (specSupport) View.VISIBLE else View.GONE
        if (specSupport) {
            tvSpecifications.setOnClickListener {
                showSpecificationsDialog()
            }
        }
        if (couponsVisible) {
            tvGetCoupons.setOnClickListener { showCouponsDialog(goodsDetail) }
            // sortWith sorts goodsDetail.coupons itself, so the coupon dialog later receives the
            // same sorted list.
            if (couponsList.size > 1) {
                couponsList.sortWith(QiangGouGoodsDetailActivityCouponAmountComparator())
            }
            llCoupons.removeAllViews()
            // At most the first four coupons get tags. Any further coupons are reachable only
            // through the dialog.
            for (i in 0 until minOf(couponsList.size, 4)) {
                val view = getCouponsTagView(couponsList[i])
                val layoutParams = ViewGroup.MarginLayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.marginEnd = dp2px(8, this).toInt()
                llCoupons.addView(view, layoutParams)
            }
        }
        // The hint joins the group titles after the prompt and drops the trailing comma. For
        // example, titles "Color" and "Size" become the prompt followed by "Color,Size".
        goodsDetail.attrgroups?.takeIf { it.isNotEmpty() }?.also {
            val sb = StringBuilder(getString(R.string.mall_请选择))
            it.forEach {
                sb.append(it.title)
                sb.append(",")
            }
            val str = sb.toString()
            tvSpecifications.hint = str.substring(0, str.length - 1)
        }
    }

    /**
     * A non-positive or unparsable order_amount uses the format with only the coupon amount.
     * Otherwise the format takes both the order amount and the coupon amount.
     */
    private fun getCouponsTagView(coupons: ShopCouponsBean.ItemsBean): TextView {
        return TextView(this).apply {
            setTextColor(ContextCompat.getColor(context, R.color.mall_color_F54343))
            textSize = 10f
            setBackgroundResource(R.mipmap.mall_coupons_bg)
            gravity = Gravity.CENTER
            if (coupons.order_amount.toIntValue() <= 0) {
                text = getString(R.string.mall_coupons_tag_format, coupons.coupon_amount)
            } else {
                text = getString(R.string.mall_coupons_tag_format2,
                        coupons.order_amount, coupons.coupon_amount)
            }
            val dp5 = dp2px(5, this@QiangGouGoodsDetailActivity).toInt()
            setPadding(dp5, 0, dp5, 0)
        }
    }

    /**
     * 显示领取优惠券对话框
     */
    private fun showCouponsDialog(goodsDetail: GoodsDetailsBean) {
        CouponseDialog(this, goodsDetail.coupons).apply {
            // After a coupon is claimed, the dialog triggers a fresh detail request. Its result
            // runs initData again through the observer.
            updateDataAction = {
                viewModel.requestGoodsDetail(productId!!)
            }
            show()
        }
    }

    /**
     * Builds the section tabs from the mall_goods_detail array. When the comment or its id is
     * missing, the evaluation section is hidden and the tab at index 1 is dropped.
     */
    private fun setEvaluationInfo(goodsDetail: GoodsDetailsBean) {
        val titles = resources.getStringArray(R.array.mall_goods_detail)
        val tabs = ArrayList<com.flyco.tablayout.listener.CustomTabEntity>(titles.size)
        titles.forEach {
            tabs.add(TabEntity(it))
        }
        if (goodsDetail.comment == null || TextUtils.isEmpty(goodsDetail.comment?.comment_id)) {
            clEvaluation.visibility = View.GONE
            // Requires the array to hold at least two titles, or removeAt throws. The removed
            // entry is the one that tab 1 scrolls to in onTabSelect.
            tabs.removeAt(1)
            ctlTab.setTabData(tabs)
            return
        }
        ctlTab.setTabData(tabs)
        val comment = goodsDetail.comment ?: return
        clEvaluation.visibility = View.VISIBLE
        tvEvaluationCount.text = getString(R.string.mall_评价format, goodsDetail.comments)
        tvUserName.text = comment.nickname
        tvEvaluationTime.text = Utils.convertDate(comment.dateline, "yyyy-MM-dd HH:mm:ss")
        tvEvaluationContent.text = comment.content
        // Hides the content line when the comment text is empty.
        if (tvEvaluationContent.text.isEmpty()) {
            tvEvaluationContent.visibility = View.GONE
        }
        comment.face?.takeIf { it.isNotEmpty() }?.also { Utils.LoadCircslPicture(this, it, ivUserIcon) }
        // The all-evaluations link gets a handler only when commenturl is non-null.
        goodsDetail.commenturl?.also { tvAllEvaluation.setOnClickListener(QiangGouGoodsDetailActivityAllEvaluationsClick(it, this)) }
        rbRating.rating = comment.score.toFloatValue()
        if (TextUtils.isEmpty(comment.stock_name)) {
            tvSpecName.visibility = View.GONE
        } else {
            tvSpecName.visibility = View.VISIBLE
            tvSpecName.text = comment.stock_name
        }

        // Photos are laid out four per row. With no photos the grid is hidden.
        comment.photos?.takeIf { it.isNotEmpty() }?.also {
            rvPhotos.layoutManager = GridLayoutManager(this, 4)
            val adapter = EvaluationPhotoAdapter(this, 4, 8)
            adapter.addData(it)
            adapter.setOnItemClickListener(QiangGouGoodsDetailActivityEvaluationPhotoClick(it, this))
            rvPhotos.adapter = adapter
            rvPhotos.visibility = View.VISIBLE
        } ?: run { rvPhotos.visibility = View.GONE }
    }

    /**
     * Fills the shop header. Customer service opens a call dialog for the shop phone, and both
     * shop entries open the shop home page with the shop_id extra.
     */
    private fun setShopInfo(shopInfo: ShopInfoBean) {
        Utils.LoadCircslPicture(this, shopInfo.logo, ivShopLogo)
        tvShopName.text = shopInfo.title
        tvAttention.text = getString(R.string.mall_关注度format, shopInfo.collects)
        tvGoodsCount.text = getString(R.string.mall_商品数量format, shopInfo.products)
        tvCustomerService.setOnClickListener {
            getCallPhoneDialog(this, shopInfo.phone).show()
        }
        val startShopHome: (View) -> Unit = {
            startActivity(Intent(this, MallShopHomeActivity::class.java)
                    .apply { putExtra("shopId", shopInfo.shop_id) })
        }
        tvIntoShop.setOnClickListener(QiangGouGoodsDetailActivityIntoShopClick(startShopHome))
        tvShop.setOnClickListener(QiangGouGoodsDetailActivityIntoShopClick(startShopHome))
    }

    /**
     * Replaces any earlier banner with a looping square banner as wide as the screen. It turns
     * pages every 3000 ms and keeps the "current/total" indicator in step.
     */
    private fun setBanner(it: List<PhotoInfoBean>) {
        removeConvenientBanners(flBannerContainer)
        val convenientBanner = ConvenientBanner<PhotoInfoBean>(this)
        convenientBanner.setPages(object : CBViewHolderCreator<NetWorkImageHolderView> {
            override fun createHolder(itemView: View): NetWorkImageHolderView {
                return NetWorkImageHolderView(itemView, this@QiangGouGoodsDetailActivity)
            }

            override fun getLayoutId(): Int {
                return R.layout.mall_item_image_layout
            }
        }, it)
            .setCanLoop(true)
        resources.displayMetrics.widthPixels.also {
            flBannerContainer.addView(convenientBanner, it, it)
        }
        convenientBanner.startTurning(3000)
        // The indicator starts at page 1 and onPageSelected updates it. For example, index 2 of 5
        // photos shows "3/5".
        tvBannerIndicator.text = "1/" + it.size

        convenientBanner.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            }

            override fun onPageSelected(index: Int) {
                tvBannerIndicator.text = "${index + 1}/${it.size}"
            }
        })

        // A tap opens the image viewer on all banner photos, parsed as Uris, starting at the
        // tapped position.
        convenientBanner.setOnItemClickListener(OnItemClickListener { position ->
            showImage(position, it.map { bean -> Uri.parse(bean.photo) })
        })
    }

    fun showImage(position: Int, photos: List<Uri>) {
        iwHelper.show(photos, position)
    }


    /**
     * Applies the purchase limit, then either confirms straight away for products without
     * specifications or shows the specification dialog. The default callback handles submitting
     * the order.
     */
    private fun showSpecificationsDialog(confirmAction: (ctx: Context, stockId: Int, buyCount: Int) -> Unit = QiangGouGoodsDetailActivitySubmitOrderCallback(this)) {
        // No cap unless an activity with is_limit "2" supplies a positive limit_num.
        var buyLimit = Int.MAX_VALUE
        if (inActivity) {
            if ("2" == goodsDetail.qiang!!.is_limit) {
                goodsDetail.qiang!!.limit_num.toIntValue().also {
                    if (it > 0) {
                        buyLimit = it
                    } else {
                        // A limited activity with limit_num of zero or less cannot be bought. The
                        // method shows a toast and returns before any dialog or callback.
                        ToastUtil.show(R.string.mall_buy_limit)
                        return
                    }
                }
            }
        }
        // Without specifications, buying needs a login and then calls confirmAction directly with
        // 1 and buyLimit.
        if (!specSupport) {
            if (TextUtils.isEmpty(Api.TOKEN)) {
                startActivity(Utils.getLoginIntent(this))
            } else {
                confirmAction(this, 1, buyLimit)
            }
            return
        }
        // A dialog that already exists only gets the new confirm action. Its data and buy limit
        // stay as they were when it was first built.
        if (specificationsDialog != null) {
            specificationsDialog!!.onConfirmListener = confirmAction
            specificationsDialog!!.show()
            return
        }
        specificationsDialog = SpecificationsDialog(this)
        specificationsDialog!!.apply {
            // An unparsable length becomes 0. stock_items and attrgroups must be non-null, which
            // specSupport already guarantees for attrgroups.
            setData(goodsDetail.length.toIntOrNull() ?: 0,
                    goodsDetail.stock_items!!,
                    goodsDetail.attrgroups!!,
                    goodsDetail.max_price,
                    goodsDetail.min_price,
                    buyLimit,
                    goodsDetail.photo)

            // Each selection in the dialog updates the activity's chosen stock and quantity, and
            // shows the stock's name in the specification row.
            onSelectListener = { stockInfoBean, buyCount ->
                this@QiangGouGoodsDetailActivity.selectStockInfoBean = stockInfoBean
                this@QiangGouGoodsDetailActivity.buyCount = buyCount
                this@QiangGouGoodsDetailActivity.tvSpecifications.text = stockInfoBean.stock_real_name
            }

            // For non-activity products the dialog is told not to join an activity.
            if ("0" == this@QiangGouGoodsDetailActivity.huodongType) {
                this.joinActivity = false
            }
            onConfirmListener = confirmAction
            show()
        }

    }

    /**
     * Any child result of RESULT_OK closes this page, whatever the request code was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

}
