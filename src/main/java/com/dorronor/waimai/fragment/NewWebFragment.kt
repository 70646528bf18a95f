/*
 * Hosts a WebView page and bridges it to native features. The page calls into this fragment
 * through a BasicJSInterface registered as "JHAPP", and the fragment answers through its
 * WebInterface methods with sharing, payment, login, location, navigation and title-bar changes.
 * newInstance stores the start URL in the arguments. onActivityCreated then builds the view
 * models, makes a relative URL absolute, configures the WebView, syncs cookies, loads the page and
 * subscribes to view-model results. Screens started for a result (login, payment, image picking)
 * report back through onActivityResult, which reloads or redirects the page or answers the pending
 * file chooser.
 */
package com.dorronor.waimai.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.dorronor.common.listener.BaseListener
import com.dorronor.common.model.ShareTypeBean
import com.dorronor.common.model.WebPaymentJson
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.SaveBitmapTarget
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.getCallPhoneDialog
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toDoubleValue
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.common.utils.ToastUtil
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.MallPayActivity
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.activity.OrderSubmitActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.activity.YellowPageActivity
import com.dorronor.mall.adapter.UniversalItemAdapter
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.dialog.PickCodeDialog
import com.dorronor.mall.dialog.PickCodeInfo
import com.dorronor.mall.model.CutShareInfo
import com.dorronor.mall.model.HpCategoryBean
import com.dorronor.mall.model.PintuanDetailInfoBean
import com.dorronor.mall.model.WebMenuJsonBean
import com.dorronor.mall.viewmodel.OrderOperatorViewModel
import com.dorronor.mall.viewmodel.WebPayViewModel
import com.dorronor.mall.web.BasicJSInterface
import com.dorronor.mall.web.CookieUtils
import com.dorronor.mall.web.WebInterface
import com.dorronor.mall.web.pojo.GoodsInfoBean
import com.dorronor.mall.web.pojo.NativOrderMethodBean
import com.dorronor.mall.web.pojo.PaymentInfoBean
import com.dorronor.mall.web.pojo.RightButtonConfigBean
import com.dorronor.mall.web.pojo.ShopInfoBean
import com.dorronor.mall.web.pojo.WebShareInfoBean
import com.dorronor.mall.widget.CompatPopupWindow
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MainActivity
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.activity.ToPayNewActivity
import com.dorronor.waimai.adapter.WebViewMenuAdapter
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.model.ShareItem
import com.dorronor.waimai.utils.ScreenUtils
import com.dorronor.waimai.widget.WebViewMenuTitle
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.zhy.view.flowlayout.FlowLayout
import kotlinx.android.synthetic.main.mall_goods_dtail_share_layout.view.*
import kotlinx.android.synthetic.main.new_web_view.*

import java.io.File
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList

import kotlin.jvm.JvmStatic

/**
 * One instance receives both the page's bridge calls and location fixes. The host may be
 * MainActivity, and that changes how closing and going back behave.
 */
class NewWebFragment : Fragment(), WebInterface, AMapLocationListener {
    private var basicJSInterface: BasicJSInterface? = null
    /**
     * Records the last URL this fragment loaded itself in judgeOverrideUrlLoading.
     */
    private var currentUrl: String? = null
    /**
     * Start URL read from the arguments and made absolute in initView. The back icon is hidden
     * while the current page equals it, and a successful login reloads it.
     */
    private var originUrl: String? = null
    private var mInflater: LayoutInflater? = null
    private val TAG: String = this.javaClass.canonicalName
    /**
     * Created by initPopupWindow only when two or more right buttons are configured, and null
     * until then.
     */
    private var popupWindow: CompatPopupWindow? = null
    private var universalItemAdapter: UniversalItemAdapter<RightButtonConfigBean>? = null
    /**
     * Created lazily by initLocation on the first location request and reused after that.
     */
    private var mLocationClient: AMapLocationClient? = null
    private var mRvMenuAdapter: WebViewMenuAdapter? = null
    /**
     * Gate for showMenu: when false, the page-defined top menu is never shown.
     */
    private var mNeedShowMenu = true
    /**
     * Page URL that drives the back icon. It starts as the start URL and is replaced by the page
     * field each time the page reports its top menu.
     */
    private var mCurrentPageUrl: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.new_web_view, container, false)
    }

    companion object {
        private const val PARAM_URL = "url"
        private const val REQUEST_CODE_LOGIN = 19
        private const val REQUEST_CODE_PAY = 20
        private const val REQUEST_CODE_PAY_FOR_MALL = 18
        /**
         * Must equal the literal passed to forResult in onShowFileChooser, because
         * onActivityResult matches picker results by this value.
         */
        private const val REQUEST_CODE_FILECHOOSER_FOR_ANDROID_5 = 21

        @JvmStatic
        fun newInstance(url: String): Fragment {
            val bundle = Bundle()
            bundle.putString(PARAM_URL, url)
            val fragment = NewWebFragment()
            fragment.arguments = bundle
            return fragment
        }

        fun logd(message: String) {
            Log.d("jyw", message)
        }
    }

    private lateinit var orderOperatorViewModel: OrderOperatorViewModel
    private lateinit var webPayViewModel: WebPayViewModel

    /**
     * View models are fetched first because initView's WebView and bridge callbacks can reach
     * them. initView loads the first page before initObserver subscribes to results.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        orderOperatorViewModel = ViewModelProviders.of(this).get(OrderOperatorViewModel::class.java)
        webPayViewModel = ViewModelProviders.of(this).get(WebPayViewModel::class.java)
        mInflater = LayoutInflater.from(this.context)
        initView()
        initObserver()
    }

    /**
     * Every observer is bound to this fragment's lifecycle. Share data opens a poster dialog, and
     * a payment result URL is loaded into the WebView, while a null URL is ignored. The two share
     * observers assume the view model never posts null.
     */
    private fun initObserver() {
        orderOperatorViewModel.tip.observe(this, Observer<String> { ToastUtil.show(it) })
        orderOperatorViewModel.cutShareInfo.observe(this, Observer {
            showCutInfoShareDialog(it!!)
        })
        orderOperatorViewModel.pintuanInfo.observe(this, Observer {
            showPintuanInfoDialog(it!!)
        })
        webPayViewModel.tip.observe(this, Observer<String> { ToastUtil.show(it) })
        webPayViewModel.paymentResultUrl.observe(this, Observer {
            it?.let {
                wvWeb.loadUrl(it)
            }
        })
    }

    /**
     * Pending callback from the page's file input, kept until the picker returns. onActivityResult
     * answers it once and then clears it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * The dialog cannot be dismissed by touching outside it. Its content is built by the lambda
     * from getCutInfoContentView when the dialog asks for it.
     */
    private fun showCutInfoShareDialog(cutShareInfo: CutShareInfo) {
        val shareDialog = ActivityDetailDialog(this.context as Activity, getCutInfoContentView(cutShareInfo), cutShareInfo.share_info)
        shareDialog.setCanceledOnTouchOutside(false)
        shareDialog.show()
    }

    /**
     * Same dialog as the cut share, filled from the item of the group details; the share info also
     * comes from that item.
     */
    private fun showPintuanInfoDialog(pintuanDetailInfoBean: PintuanDetailInfoBean) {
        val shareDialog = ActivityDetailDialog(this.context as Activity, getPintuanInfoContentView(pintuanDetailInfoBean), pintuanDetailInfoBean.items.share_info)
        shareDialog.setCanceledOnTouchOutside(false)
        shareDialog.show()
    }

    /**
     * Returns a builder rather than a view so the dialog can inflate the poster into its own
     * parent. The poster shows the item photo, title, activity price, the crossed-out max price, a
     * tag label and, if present, the sharer's avatar and nickname.
     */
    private fun getPintuanInfoContentView(pintuanDetailInfoBean: PintuanDetailInfoBean): (ViewGroup) -> View = { parentView ->
        val view = LayoutInflater.from(this@NewWebFragment.context!!).inflate(R.layout.mall_goods_dtail_share_layout, parentView, false)

        Utils.LoadStrPicture(this@NewWebFragment.context!!, pintuanDetailInfoBean.items.photo,
                view.ivGoodsPic)
        view.tv_goods_name.text = pintuanDetailInfoBean.items.title
        view.tv_shop_name.visibility = View.GONE
        view.tv_goods_price.text = pintuanDetailInfoBean.items.huodong_price.moneyFormat()
        view.tv_original_price.text = SpannableStringBuilder().apply {
            // Appending with SPAN_EXCLUSIVE_EXCLUSIVE puts the strikethrough over exactly the
            // appended price text.
            append(pintuanDetailInfoBean.items.max_price.moneyFormat(), StrikethroughSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        var url = pintuanDetailInfoBean.items.share_link
        if (url != null) {
            // A link not starting with http is treated as relative and prefixed with
            // Api.ROUTE_URL. When the base ends with a slash and the link starts with one, the
            // base's slash is dropped so the join has a single slash. A null link leaves the QR
            // image empty.
            if (!url.startsWith("http")) {
                var routerUrl = Api.ROUTE_URL
                if (routerUrl.endsWith("/") && url.startsWith("/")) {
                    routerUrl = routerUrl.substring(0, routerUrl.length - 1)
                }
                url = routerUrl + url
            }
            // The QR bitmap is 400 by 400 pixels and encodes the absolute link.
            val qrCodeBitmap = CodeUtils.createImage(url, 400, 400, null)
            view.ivQrCode.setImageBitmap(qrCodeBitmap)
        }

        val text = getString(R.string.mall_拼团活动)
        val flowLayout = view.fl_title as FlowLayout
        val tagView = TextView(this@NewWebFragment.context!!)
        tagView.text = text
        tagView.setTextColor(Color.WHITE)
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
        tagView.setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
        flowLayout.addView(tagView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        pintuanDetailInfoBean.items.userinfo?.let { orderInfoBean ->
            Utils.LoadCircslPicture(this@NewWebFragment.context!!, orderInfoBean.face, view.ivCustomerPic)
            view.tv_customer_name.text = orderInfoBean.nickname
        }
        view
    }

    /**
     * Fills the same poster layout as the group version, with three differences. The QR image
     * comes ready-made from cutShareInfo.qrBitmap, the current price is a fixed text rather than
     * an amount, and the crossed-out price is cutShareInfo.price.
     */
    private fun getCutInfoContentView(cutShareInfo: CutShareInfo): (ViewGroup) -> View = { parentView ->
        val view = LayoutInflater.from(this@NewWebFragment.context!!).inflate(R.layout.mall_goods_dtail_share_layout, parentView, false)

        Utils.LoadStrPicture(this@NewWebFragment.context!!, cutShareInfo.photo, view.ivGoodsPic)
        view.ivQrCode.setImageBitmap(cutShareInfo.qrBitmap)
        view.tv_goods_name.text = cutShareInfo.title
        view.tv_shop_name.visibility = View.GONE
        view.tv_goods_price.text = "\u00A5?"
        view.tv_original_price.text = SpannableStringBuilder().apply {
            append(cutShareInfo.price.moneyFormat(), StrikethroughSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val text = getString(R.string.mall_砍价活动)
        val flowLayout = view.fl_title as FlowLayout
        val tagView = TextView(this@NewWebFragment.context!!)
        tagView.text = text
        tagView.setTextColor(Color.WHITE)
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
        tagView.setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
        flowLayout.addView(tagView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        cutShareInfo.userinfo?.let { orderInfoBean ->
            Utils.LoadCircslPicture(this@NewWebFragment.context!!, orderInfoBean.face, view.ivCustomerPic)
            view.tv_customer_name.text = SpannableStringBuilder().apply {
                val text = getString(R.string.mall_cut_info_foramt, orderInfoBean.nickname, orderInfoBean.cut_price)
                val span = ForegroundColorSpan(ContextCompat.getColor(this@NewWebFragment.context!!, R.color.mall_color_F54343))
                // Colours the first occurrence of cut_price inside the formatted sentence. For
                // example, if "3.50" starts at index 12, the red span covers indices 12 to 16. A
                // null price, or one not found in the text, gives -1 and no span is set.
                val startIndex = orderInfoBean.cut_price?.let { text.indexOf(it) } ?: -1
                append(text)
                startIndex.takeIf { it >= 0 }?.let {
                    setSpan(span, it, it + orderInfoBean.cut_price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        view
    }

    /**
     * Makes the title bar immersive, resolves the start URL and configures the WebView. It then
     * syncs cookies for that URL before the first loadUrl and wires the title-bar buttons.
     */
    private fun initView() {
        //去除状态栏，防遮挡
        ScreenUtils.setImmersive(this.context, cl_title)
        arguments?.let {
            originUrl = it.getString(PARAM_URL)
        }
        //进行一些处理，万一不是http开头
        if (!TextUtils.isEmpty(originUrl) && !originUrl!!.startsWith("http")) {
            var routerUrl = Api.ROUTE_URL
            if (routerUrl.endsWith("/") && originUrl!!.startsWith("/")) {
                routerUrl = routerUrl.substring(0, routerUrl.length - 1)
            }
            originUrl = routerUrl + originUrl!!
        }
        initWebView()
        //同步cookie
        CookieUtils.synchronizedCookie(originUrl, null)
        // toString() turns a null start URL into the text "null", and isShowBackIcon compares
        // originUrl the same way.
        mCurrentPageUrl = originUrl.toString()
        //加载Web界面
        wvWeb.loadUrl(originUrl)
        ivJnClose.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                finishActivity()
            }

        })
        // Opens the page-defined top menu, whose title, icon and items come from
        // appNativeGetWebTopMenuInfo.
        ivJnMore.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                showMenu(cl_title)
            }

        })
        // Shows the popup of right buttons. Nothing happens until configRightButton has built one.
        ivMore.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                showPopupWindow()
            }
        })
        // With page history, back steps back inside the page through the JS bridge. Without
        // history, a MainActivity host switches to its home page instead of closing, and any other
        // host is finished.
        ivBack.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (wvWeb.canGoBack()) {
                    basicJSInterface?.jsGobackBeforePage(wvWeb)
                } else {
                    if (context is MainActivity) {
                        (context as MainActivity).selectHomePage()
                    } else {
                        finishActivity()
                    }
                }
            }

        })
        isShowBackIcon(mCurrentPageUrl)
    }

    /**
     * Hides the back icon on the start page or when no page URL is known, and shows it on any
     * other page.
     */
    private fun isShowBackIcon(curUrl: String) {
        if (originUrl.toString() == curUrl || curUrl == "") {
            ivBack.visibility = View.GONE
        } else {
            ivBack.visibility = View.VISIBLE
        }
    }

    /**
     * Any open menu is closed first. The title and icon are updated, and the reported page becomes
     * the current page, so the back icon follows it. Each item is copied into a
     * HpCategoryBean.ContentBean, with its icon going to banner. A null definition only closes the
     * menu.
     */
    override fun appNativeGetWebTopMenuInfo(data: WebMenuJsonBean?) {
        closeMenu()
        if (data != null) {
            v_menuview.setTitle(data.title)
            v_menuview.setIvIcon(data.icon)
            val items = data.items

            mCurrentPageUrl = data.page
            isShowBackIcon(data.page)

            var ll = ArrayList<HpCategoryBean.ContentBean>()
            for (item in items) {
                val ct = HpCategoryBean.ContentBean()
                ct.banner = item.icon
                ct.title = item.title
                ct.function_name = item.function_name
                ct.params = item.params
                ll.add(ct)
            }
            v_menuview.setMenuData(ll)
        }
    }

    /**
     * Listeners are set again on each show. An item typed "back" only closes the menu. Any other
     * item closes it and asks the bridge to run the item's function_name with its params, assuming
     * the bean is non-null.
     */
    private fun showMenu(view: View) {
        if (!mNeedShowMenu) return
        logd("展示网页定制菜单 == ")
        v_menuview.visibility = View.VISIBLE
        v_menuview.setOnCloseClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                v_menuview.visibility = View.GONE
            }
        })
        v_menuview.setOnItemClickListener(object : WebViewMenuTitle.OnItemClickListener {
            override fun onItemClicked(position: Int, bean: HpCategoryBean.ContentBean?, type: String?) {
                if (type == "back") {
                    closeMenu()
                } else {
                    closeMenu()
                    val funcName = bean!!.function_name
                    val params = bean.params
                    logd("掉了这个方法 == " + funcName)
                    basicJSInterface?.NativeInvokeMethod(funcName, params)
                }
            }

        })
    }

    private fun closeMenu() {
        v_menuview.visibility = View.GONE
    }

    /**
     * Shows the popup only if one exists and it is not already showing; it drops below ivMore with
     * no offset.
     */
    private fun showPopupWindow() {
        popupWindow?.let {
            if (!it.isShowing) {
                it.showAsDropDown(ivMore, 0, 0)
            }
        }
    }

    /**
     * Settings come first, then the JS bridge, then the clients and the long-press handler, all
     * before initView's first loadUrl. App markers are appended to the user agent, where pages can
     * read them. Geolocation data and the app cache use private app directories.
     */
    private fun initWebView() {
        val webSettings = wvWeb.settings
        webSettings.userAgentString = webSettings.userAgentString + "ijh.mall.android;com.dorronor.android;ijh.waimai.android"
        webSettings.setDomStorageEnabled(true)
        webSettings.databaseEnabled = true
        val dir = context!!.applicationContext.getDir("database", Context.MODE_PRIVATE)
        webSettings.setGeolocationDatabasePath(dir.path)
        webSettings.setGeolocationEnabled(true)
        webSettings.javaScriptEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.allowFileAccess = true
        webSettings.domStorageEnabled = true
        val cacheDir = context!!.applicationContext.getDir("cache", Context.MODE_PRIVATE)
        webSettings.setAppCachePath(cacheDir.path)
        webSettings.setAppCacheEnabled(true)
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // The bridge holds this fragment as its WebInterface, so page calls to the JHAPP object
        // come back to the override methods below.
        basicJSInterface = BasicJSInterface(this)
        wvWeb.addJavascriptInterface(basicJSInterface, "JHAPP")

        wvWeb.webViewClient = object : WebViewClient() {
            // Every navigation is decided by judgeOverrideUrlLoading, which always returns true,
            // so the WebView never follows a link on its own.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url
                logd("shouldOverrideUrlLoading " + url)
                return judgeOverrideUrlLoading(view, url.toString())
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Network images stay blocked from page start until onPageFinished lifts the
                // block, and they are fetched after that.
                webSettings.blockNetworkImage = true
                logd("onPageStarted " + url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                webSettings.blockNetworkImage = false
                logd("onPageFinished " + url)
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }
        }

        wvWeb.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // tvTitle is null-checked because the title can arrive while the view is gone.
                tvTitle?.let {
                    it.text = title
                }
                logd("获取到的网页标题 == " + title)
            }

            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                // Grants geolocation only to origins JHRoute treats as site links, and the false
                // argument means the decision is not retained.
                callback.invoke(origin, JHRoute.isSiteLink(origin), false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                // Stores the page's callback and opens an image-only gallery allowing up to 9
                // picks, with compression for images above the minimum size of 100. The result
                // returns to onActivityResult under code 21, and returning true tells the WebView
                // the chooser is handled.
                this@NewWebFragment.filePathCallback = filePathCallback
                PictureSelector.create(this@NewWebFragment)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(9)
                        .compress(true)
                        .minimumCompressSize(100)
                        .forResult(21)
                return true
            }
        }
        // Long-pressing an image, or an image inside a link, saves it only when its source starts
        // with http. The listener returns true for every long press, which consumes the event.
        wvWeb.setOnLongClickListener(View.OnLongClickListener {
            val result = wvWeb.hitTestResult
            val type = result.type
            //图片类型或者带超链接的图片类型
            if (WebView.HitTestResult.IMAGE_TYPE == type
                    || WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE == type) {
                //获得图片的路径
                val picPath = result.extra

                if (picPath != null && picPath.startsWith("http")) {
                    saveImage(picPath)
                }
                Log.e(TAG, "result:" + picPath)
            }
            true
        })
    }

    /**
     * Glide downloads the image as a bitmap and hands it to SaveBitmapTarget, which does the
     * saving.
     */
    private fun saveImage(imageUrl: String) {
        Glide.with(context!!)
                .asBitmap()
                .load(imageUrl)
                .into(SaveBitmapTarget(context!!))
    }

    /**
     * Decides in this order: tel: links open a call dialog, listed schemes go to another app,
     * native links are routed in-app, and off-site links go to an external viewer. Only links on
     * the site are loaded here and recorded in currentUrl. Every path returns true.
     */
    private fun judgeOverrideUrlLoading(webview: WebView, url: String): Boolean {
        if (checkCallPhoneUrl(url)) return true

        try {
            if (url.startsWith("weixin://") || url.startsWith("alipays://")
                    || url.startsWith("mailto://") || url.startsWith("tel://")
                    || url.startsWith("baiduboxapp://") || url.startsWith("baiduboxlite://")
                    || url.startsWith("dianping://")) {
                // If no app handles the URL, startActivity throws; the catch block swallows the
                // exception and still returns true, so the WebView does not load the link.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }

            //若内部路由
            //native routing
            if (JHRoute.isNativeLink(url)) {
                // Native links open app screens through JHRoute instead of the WebView.
                JHRoute.route(url)
                return true
            }

            //其他站点的页面用浏览器打开，不带原生接口
            if (!JHRoute.isSiteLink(url)) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }
        } catch (e: Exception) {
            //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
            return true
        }

        webview.loadUrl(url)
        currentUrl = url
        return true
    }

    private fun checkCallPhoneUrl(url: String): Boolean {
        // Only a tel: URL with something after the prefix counts. For example, "tel:123" opens a
        // call dialog for "123", while a bare "tel:" returns false and goes on to the other
        // checks.
        val isTel = !TextUtils.isEmpty(url) && url.startsWith("tel:") && url.length > 4
        if (isTel) {
            val tel = url.substring("tel:".length)
            getCallPhoneDialog(this.context!!, tel).show()
        }
        return isTel
    }

    /**
     * A successful pay-for-mall reloads the page. A successful login resyncs cookies and reloads
     * the start URL, while any other login result closes the screen. Pay results and file picks
     * are handled whatever the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_PAY_FOR_MALL -> {
                    wvWeb.reload()
                }
                REQUEST_CODE_LOGIN -> {
                    CookieUtils.synchronizedCookie(originUrl, "")
                    wvWeb.loadUrl(originUrl)
                }
            }
        } else {
            if (requestCode == REQUEST_CODE_LOGIN) {
                finishActivity()
            }
        }
        // The payment screen may return a URL to show next; without data or that extra, the page
        // stays as it is.
        if (REQUEST_CODE_PAY == requestCode) {
            data?.let {
                val url = it.getStringExtra(ToPayNewActivity.BACK_URL)
                if (url != null) {
                    wvWeb.loadUrl(url)
                }
            }
        } else if (REQUEST_CODE_FILECHOOSER_FOR_ANDROID_5 == requestCode) {
            if (filePathCallback == null) return
            // Each picked file's compressed path becomes a content URI through the FileProvider;
            // with no result the callback receives null. Clearing it afterwards gives each chooser
            // exactly one answer.
            PictureSelector.obtainMultipleResult(data)?.let { result ->
                filePathCallback?.onReceiveValue(result.map { localMedia ->
                    FileProvider.getUriForFile(context!!, "com.wohou.waimai.fileprovider", File(localMedia.compressPath))
                }.toTypedArray())
            } ?: kotlin.run {
                filePathCallback?.onReceiveValue(null)
            }
            filePathCallback = null
        }
    }

    //配置自定义按钮
    override fun configRightButton(rightButtonConfigBeans: List<RightButtonConfigBean>) {
        // An empty list hides both the single text button and the more icon.
        if (rightButtonConfigBeans.isEmpty()) {
            tvRightText.visibility = View.GONE
            ivMore.visibility = View.GONE
            return
        }

        // One button shows its title as text and runs directly. Two or more hide the text and go
        // into the popup behind ivMore.
        val isMultiple = rightButtonConfigBeans.size > 1
        tvRightText.visibility = if (isMultiple) View.GONE else View.VISIBLE
        ivMore.visibility = if (isMultiple) View.VISIBLE else View.GONE

        if (isMultiple) {
            initPopupWindow(rightButtonConfigBeans)
        } else {
            val item = rightButtonConfigBeans[0]
            tvRightText.text = item.title
            tvRightText.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    var param: Any? = null
                    //get类型
                    basicJSInterface?.getMethodParamType(item.function_name)?.let {
                        param = Gson().fromJson(item.params, it)
                    }
                    //invoke method
                    try {
                        basicJSInterface?.invokeMethod(item.function_name, param)
                    } catch (e: NoSuchMethodException) {
                        e.printStackTrace()
                        ToastUtil.debugShow(R.string.调用本地方法出错)
                    } catch (e: InvocationTargetException) {
                        e.printStackTrace()
                        ToastUtil.debugShow(R.string.调用本地方法出错)
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                        ToastUtil.debugShow(R.string.调用本地方法出错)
                    }
                }

            })
        }
    }

    /**
     * Builds a new popup each time the buttons are configured. Tapping a row runs the same
     * reflective call as the single button and then dismisses the popup. The popup takes no focus
     * but accepts outside touches.
     */
    private fun initPopupWindow(rightButtonConfigBeans: List<RightButtonConfigBean>) {
        val popupWindowView = LayoutInflater.from(this.context).inflate(R.layout.mall_popup_item_layout, null)
        val rvList = popupWindowView.findViewById<RecyclerView>(R.id.rv_list)
        universalItemAdapter = UniversalItemAdapter(this.context!!)
        universalItemAdapter?.setOnItemClickListener(object : BaseListener<RightButtonConfigBean> {
            override fun onItemClick(position: Int, bean: RightButtonConfigBean) {
                var param: Any? = null
                //get类型
                basicJSInterface?.getMethodParamType(bean.function_name)?.let {
                    param = Gson().fromJson(bean.params, it)
                }
                //invoke method
                try {
                    basicJSInterface?.invokeMethod(bean.function_name, param)
                } catch (e: NoSuchMethodException) {
                    e.printStackTrace()
                    ToastUtil.debugShow(R.string.调用本地方法出错)
                } catch (e: InvocationTargetException) {
                    e.printStackTrace()
                    ToastUtil.debugShow(R.string.调用本地方法出错)
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                    ToastUtil.debugShow(R.string.调用本地方法出错)
                }
                popupWindow?.dismiss()
            }
        })
        rvList.layoutManager = LinearLayoutManager(this.context!!)
        rvList.adapter = universalItemAdapter
        universalItemAdapter?.addData(rightButtonConfigBeans)
        popupWindow = CompatPopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow!!.isTouchable = true
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.isFocusable = false
        popupWindow!!.setBackgroundDrawable(ColorDrawable())
    }

    /**
     * Shares a link straight to one platform: "weixin", "pyq" and "qq" map to their targets, and
     * any other type falls back to WEIXIN. The thumbnail is the page image, or the launcher icon
     * when no image URL is given. Results go to shareListener.
     */
    override fun appNativeShareWithType(shareTypeBean: ShareTypeBean) {

        val web = UMWeb(shareTypeBean.link)
        web.title = shareTypeBean.title
        val umImage = if (!TextUtils.isEmpty(shareTypeBean.imgUrl)) {
            UMImage(context, shareTypeBean.imgUrl)
        } else {
            UMImage(context, R.mipmap.ic_launcher)
        }
        val media = when (shareTypeBean.type) {
            "weixin" -> com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN
            "pyq" -> com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE
            "qq" -> com.umeng.socialize.bean.SHARE_MEDIA.QQ
            else -> com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN
        }
        web.setThumb(umImage)
        web.description = shareTypeBean.desc
        ShareAction(this.context as Activity).withMedia(web).setPlatform(media).setCallback(shareListener).share()
    }

    /**
     * Opens the app's own share dialog. A missing image falls back to the launcher icon and a
     * missing title to the app name; description and link are passed as they are.
     */
    override fun appNativeShareInfo(webShareInfoBean: WebShareInfoBean) {
        val info = ShareItem()
        if (webShareInfoBean.imgUrl != null) {
            info.setLogo(webShareInfoBean.imgUrl)
        } else {
            info.setREImageRocs(R.mipmap.ic_launcher)
        }
        if (webShareInfoBean.title != null) {
            info.title = webShareInfoBean.title
        } else {
            info.title = this.getString(R.string.app_name)
        }
        info.description = webShareInfoBean.desc
        info.url = webShareInfoBean.link
        val shareDialog = ShareDialog(this.context as Activity)
        shareDialog.setItem(info)
        shareDialog.show()
    }

    override fun appNativePayOrderWithInfo(paymentInfoBean: PaymentInfoBean) {
        val intent = Intent(this@NewWebFragment.context, ToPayNewActivity::class.java)
        // The amount is converted to a double for the pay screen. The BACK_URL extra is read again
        // from the result under REQUEST_CODE_PAY and loaded into the page.
        intent.putExtra(ToPayNewActivity.MONEY, paymentInfoBean.amount.toDoubleValue())
        intent.putExtra(ToPayNewActivity.ORDER_ID, paymentInfoBean.order_id)
        intent.putExtra(ToPayNewActivity.BACK_URL, paymentInfoBean.rebackurl)
        intent.putExtra(ToPayNewActivity.FROM, ToPayNewActivity.TO_WEBVIEW)
        startActivityForResult(intent, REQUEST_CODE_PAY)
    }

    override fun appNativeGoBackToNativePage() {
        finishActivity()
    }

    override fun appNativeGoBackToHomePage() {
        //返回首页，需要先关闭所有Activity和Fragment
        val intent: Intent? = Intent(this.context!!, MainActivity::class.java)
        // CLEAR_TOP removes activities above an existing MainActivity, which receives the home
        // action. This screen is then finished, unless it is MainActivity itself.
        intent!!.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.action = "com.android.app.home"
        startActivity(intent)
        finishActivity()
    }

    override fun appNativeReloadWebViewCurrentPage() {
        wvWeb.reload()
    }

    override fun appNativeLoadLinkUrl(url: String) {
        wvWeb.loadUrl(url)
    }

    override fun appNativeGetLocation() {
        startLocation()
    }

    override fun appNativePayByCode(webPaymentJson: WebPaymentJson) {
        // Payment runs in the view model; its tip and result URL arrive through the observers set
        // in initObserver.
        webPayViewModel.requestPay(webPaymentJson, this.context!!)
    }

    override fun appNativePushToShopYellowPage(shopInfoBean: ShopInfoBean?) {
        val intent = Intent(this@NewWebFragment.context, YellowPageActivity::class.java)
        // Assumes a non-null shop; the id goes under the "shopId" extra.
        intent.putExtra("shopId", shopInfoBean!!.shop_id)
        startActivity(intent)
    }

    override fun appNativePushToShopHomePage(shopInfoBean: ShopInfoBean?) {
        val intent = Intent(this@NewWebFragment.context, MallShopHomeActivity::class.java)
        // Assumes a non-null shop; the id goes under the same "shopId" extra as the yellow page.
        intent.putExtra("shopId", shopInfoBean!!.shop_id)
        startActivity(intent)
    }

    override fun appNativePushToProductDetail(goodsInfoBean: GoodsInfoBean?) {
        if (goodsInfoBean == null) {
            return
        }
        val context = this.context ?: return
        // true_type picks the detail screen: "0" and "1" open QiangGouGoodsDetailActivity, "2"
        // BargainGoodsDetailsActivity and "3" PintuanGoodsDetailsActivity. Other values and a
        // missing context do nothing.
        when (goodsInfoBean.true_type) {
            "0", "1" -> {
                context.startActivity(QiangGouGoodsDetailActivity.buildIntent(context, goodsInfoBean.product_id))
            }
            "2" -> {//砍价
                context.startActivity(BargainGoodsDetailsActivity.buildIntent(context, goodsInfoBean.product_id))
            }
            "3" -> {//拼团
                context.startActivity(PintuanGoodsDetailsActivity.buildIntent(context, goodsInfoBean.product_id))
            }
            else -> {
            }
        }
    }

    /**
     * Creates the client on first use, then starts it. onLocationChanged stops it after the first
     * callback.
     */
    private fun startLocation() {
        if (mLocationClient == null) {
            initLocation()
        }
        //启动定位
        mLocationClient!!.startLocation()
    }

    /**
     * Sets high accuracy mode, the latest single fix and no address lookup, with this fragment as
     * the listener.
     */
    private fun initLocation() {
        //初始化client
        mLocationClient = AMapLocationClient(this.context)
        //初始化定位参数
        var mLocationOption = AMapLocationClientOption()
        //设置定位监听
        mLocationClient!!.setLocationListener(this)
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //只持续定位一次
        mLocationOption.isOnceLocationLatest = true
        mLocationOption.isNeedAddress = false
        //设置定位参数
        mLocationClient!!.setLocationOption(mLocationOption)
    }

    override fun onLocationChanged(p0: AMapLocation?) {
        // The client is stopped after any callback. A successful fix goes to the page as latitude
        // and longitude strings. A null location shows a failure toast, while a location with an
        // error code is dropped without notice.
        mLocationClient?.stopLocation()
        p0?.let {
            if (it.errorCode == AMapLocation.LOCATION_SUCCESS) {
                basicJSInterface?.appSetJSLocation(wvWeb, it.latitude.toString(), it.longitude.toString())
            }
        } ?: kotlin.run {
            ToastUtil.show(R.string.mall_定位失败)
        }
    }

    override fun appNativeLoginApp() {
        // The result returns under REQUEST_CODE_LOGIN, where success reloads the start page and
        // any other result closes the screen.
        startActivityForResult(Utils.getLoginIntent(this.context), REQUEST_CODE_LOGIN)
    }

    override fun appNativeSetTitle(title: String?) {
        tvTitle.text = title
    }

    override fun appNativePushToShopDetail(shopInfoBean: ShopInfoBean?) {
        shopInfoBean?.let {
            val intent = ShopActivity.buildSelectProductIntent(this.context, it.shop_id, shopInfoBean.product_id)
            // CLEAR_TOP reuses an existing ShopActivity and drops the screens above it; a null
            // shop does nothing.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
    }

    override fun mallOrderOperation(nativOrderMethodBean: NativOrderMethodBean) {
        // Dispatches order actions from the page by order_function; an empty or unknown name does
        // nothing.
        if (TextUtils.isEmpty(nativOrderMethodBean.order_function)) return
        val params = nativOrderMethodBean.params
        when (nativOrderMethodBean.order_function) {
            "pay" -> {//支付
                // The deadline given to MallPayActivity is end time plus create time, multiplied
                // by 1000. For example, create 1000 and end 900 give 1,900,000. Success under
                // REQUEST_CODE_PAY_FOR_MALL reloads the page.
                startActivityForResult(MallPayActivity.buildIntent(this.context!!,
                        params.order_id, Utils.parseDouble(params.order_amount),
                        (Utils.parseLong(params.order_end_time) + Utils.parseLong(params.order_create_time)) * 1000), REQUEST_CODE_PAY_FOR_MALL)
            }
            "confirm" -> {//tobuy
                if (params != null) {
                    // Without a token the login screen opens. Otherwise the order submit screen
                    // opens and this screen is finished.
                    if (TextUtils.isEmpty(Api.TOKEN)) {
                        startActivity(Utils.getLoginIntent(this.context))
                    } else {
                        startActivity(OrderSubmitActivity.buildIntent(this.context!!, params.product_id,
                                params.stock_id, params.number.toIntValue(), params.solebuy, null, null, Int.MAX_VALUE))
                        finishActivity()
                    }
                }
            }
            "share" -> {//分享
                // A from value of "cut" loads cut share info by log_id; anything else loads group
                // info by order_id. Both reach their dialogs through the observers.
                if ("cut" == params.from) {
                    orderOperatorViewModel.getCutShareInfo(this.context!!, params.log_id)
                } else {
                    orderOperatorViewModel.getPintuanInfo(this.context!!, params.order_id)
                }
            }
            "show_code" -> {//显示自提码
                if (params != null) {
                    // The last PickCodeInfo flag is true only when order_status is "8".
                    showPickCodeDialog(PickCodeInfo(params.shop_title, params.number.toIntValue(), params.stock_name,
                            params.pick_end_time.toLongValue(), params.pick_code, "8" == params.order_status))
                }
            }
            else -> {

            }
        }
    }

    private fun finishActivity() {
        // Only finishes a host other than MainActivity, so page, share and close actions never
        // close the main screen.
        if (context is Activity && context !is MainActivity) {
            (context as Activity).finish()
        }
    }

    override fun appNativePreviewImages(images: List<String>) {

    }

    /**
     * Success shows a toast for every platform except WEIXIN and then closes the screen through
     * finishActivity. Cancel and error only show a toast, and each toast is skipped once the
     * fragment has no context.
     */
    private val shareListener = object : UMShareListener {

        override fun onResult(p0: SHARE_MEDIA?) {
            context?.takeIf { SHARE_MEDIA.WEIXIN != p0 }?.let {
                Toast.makeText(it, R.string.share_success, Toast.LENGTH_SHORT).show()
            }
            finishActivity()
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            context?.let {
                Toast.makeText(it, R.string.取消, Toast.LENGTH_SHORT).show()
            }
        }

        override fun onStart(p0: SHARE_MEDIA?) {
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            p1?.printStackTrace()
            context?.let {
                Toast.makeText(it, R.string.share_fail, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showPickCodeDialog(data: PickCodeInfo) {
        // Needs an attached context; it is called from mallOrderOperation for the "show_code"
        // action.
        PickCodeDialog(context!!, data).show()
    }
}
