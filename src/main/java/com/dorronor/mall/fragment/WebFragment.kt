/*
 * Hosts a WebView page and connects it to native screens. The start URL comes from the fragment
 * arguments and is prefixed with Api.ROUTE_URL when it is relative. A BasicJSInterface registered
 * as "JHAPP" lets page script call the WebInterface methods implemented here. Every navigation
 * goes through judgeOverrideUrlLoading, which sends phone links to a dialog, native links to
 * JHRoute, and listed schemes and off-site links to other apps, and loads the rest in place.
 * Screens started for a result return through onActivityResult under the companion request codes
 * and reload or redirect the page, while two view models feed toasts, share dialogs and payment
 * URLs back through LiveData.
 */
package com.dorronor.mall.fragment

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
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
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
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.model.OrderingPersonBean
import com.dorronor.waimai.model.ShareItem
import com.dorronor.waimai.utils.ScreenUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.uuzuche.lib_zxing.activity.CodeUtils
import kotlinx.android.synthetic.main.mall_fragment_web.view.*
import kotlinx.android.synthetic.main.mall_goods_dtail_share_layout.view.*

import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Type

/**
 * Implementing WebInterface lets the JS bridge drive native UI from this fragment, and
 * implementing AMapLocationListener delivers location fixes to onLocationChanged.
 */
class WebFragment : Fragment(), WebInterface, AMapLocationListener {

    /**
     * Holds the last URL that judgeOverrideUrlLoading loaded in place.
     */
    private var currentUrl: String? = null

    /**
     * Created in initWebView and null before that, so every call on it is null-safe.
     */
    private var basicJSInterface: BasicJSInterface? = null
    /**
     * Holds the fully prefixed start URL; the login result path reloads the page from it.
     */
    private var originUrl: String? = null

    /**
     * Holds the pending chooser callback from onShowFileChooser until onActivityResult answers it
     * and clears it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Created only when configRightButton receives more than one button; until then
     * showPopupWindow does nothing.
     */
    private var popupWindow: CompatPopupWindow? = null

    private var universalItemAdapter: UniversalItemAdapter<RightButtonConfigBean>? = null

    /**
     * Created lazily by startLocation on the first location request and reused afterwards.
     */
    private var mLocationClient: AMapLocationClient? = null
    /**
     * lateinit: it is assigned in onActivityCreated, and reading it earlier throws.
     */
    private lateinit var webPayViewModel: WebPayViewModel
    private lateinit var orderOperatorViewModel: OrderOperatorViewModel

    /**
     * Only inflates the layout; all setup waits for onActivityCreated, because initView relies on
     * requireView().
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.mall_fragment_web, container, false)
    }

    /**
     * The view models are fetched before initView loads the page, so bridge calls from the page
     * such as appNativePayByCode already have them available.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        orderOperatorViewModel = ViewModelProviders.of(this).get(OrderOperatorViewModel::class.java)
        webPayViewModel = ViewModelProviders.of(this).get(WebPayViewModel::class.java)
        initView()
        initObserver()
    }

    /**
     * Routes view-model output to the UI: tips become toasts, share data opens a detail dialog,
     * and a payment result URL is loaded into the WebView.
     */
    private fun initObserver() {
        orderOperatorViewModel.tip.observe(this, Observer { ToastUtil.show(it) })
        orderOperatorViewModel.cutShareInfo.observe(this, Observer {
            showCutInfoShareDialog(it!!)
        })
        orderOperatorViewModel.pintuanInfo.observe(this, Observer {
            showPintuanInfoDialog(it!!)
        })
        webPayViewModel.tip.observe(this, Observer { ToastUtil.show(it) })
        // A null value is skipped, so only a real URL replaces the current page.
        webPayViewModel.paymentResultUrl.observe(this, Observer {
            if(it != null) {
                requireView().wvWeb.loadUrl(it)
            }
        })
    }

    /**
     * The dialog gets a lambda that builds its content on demand, and it cannot be dismissed by an
     * outside tap; the cast requires the host context to be an Activity.
     */
    private fun showCutInfoShareDialog(cutShareInfo: CutShareInfo) {
        val dialog = ActivityDetailDialog(context as Activity, getCutInfoContentView(cutShareInfo), cutShareInfo.share_info)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Same dialog setup as the cut variant, but the content comes from getPintuanInfoContentView
     * and the share data from items.share_info.
     */
    private fun showPintuanInfoDialog(pintuanDetailInfoBean: PintuanDetailInfoBean) {
        val dialog = ActivityDetailDialog(context as Activity, getPintuanInfoContentView(pintuanDetailInfoBean), pintuanDetailInfoBean.items.share_info)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Returns a builder that the dialog calls with its parent; inflating with attachToRoot false
     * only takes layout params from that parent.
     */
    private fun getPintuanInfoContentView(pintuanDetailInfoBean: PintuanDetailInfoBean): (ViewGroup) -> View {
        return {
            val itemsBean = pintuanDetailInfoBean.items
            val contentView = LayoutInflater.from(context!!).inflate(R.layout.mall_goods_dtail_share_layout, it, false)
            Utils.LoadStrPicture(context!!, itemsBean.photo,contentView.ivGoodsPic)
            contentView.tv_goods_name.text = itemsBean.title
            contentView.tv_shop_name.visibility = View.GONE
            // huodong_price is shown as the current price, and max_price appears beside it struck
            // through.
            contentView.tv_goods_price.text = itemsBean.huodong_price.moneyFormat()
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append(itemsBean.max_price.moneyFormat(), StrikethroughSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            contentView.tv_original_price.text = spannableStringBuilder
            // A relative share link is joined to Api.ROUTE_URL, dropping one slash when both sides
            // have it; a root ending in "/" plus "/a" gives root + "a".
            var link = itemsBean.share_link
            if (link != null) {
                if (!link.startsWith("http")) {
                    var mRouter = Api.ROUTE_URL
                    if (mRouter.endsWith("/") && link.startsWith("/")) {
                        mRouter = mRouter.substring(0, mRouter.length - 1)
                    }
                    link = mRouter + link
                }
                // The QR image is 400 by 400 pixels; with no share link it is never set.
                val qrcodeBitmap = CodeUtils.createImage(link, 400, 400, null)
                contentView.ivQrCode.setImageBitmap(qrcodeBitmap)
            }


            // A small white tag in 8sp text labels the dialog with the activity type.
            val title = "${getString(R.string.mall_拼团活动)}"
            val flTagLayout = contentView.fl_title
            val tagView = TextView(context!!)
            tagView.text = title
            tagView.setTextColor(Color.WHITE)
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
            tagView.setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
            flTagLayout.addView(tagView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The customer avatar and name are filled only when userinfo is present.
            val userinfo = itemsBean.userinfo
            if (userinfo != null) {
                Utils.LoadCircslPicture(context!!, userinfo.face, contentView.ivCustomerPic)
                contentView.tv_customer_name.text = userinfo.nickname
            }
            contentView
        }
    }

    /**
     * Cut-price variant: it uses the qrBitmap already carried by cutShareInfo instead of
     * generating a QR code.
     */
    private fun getCutInfoContentView(cutShareInfo: CutShareInfo): (ViewGroup) -> View {
        return {
            val contentView = LayoutInflater.from(context!!).inflate(R.layout.mall_goods_dtail_share_layout, it, false)
            Utils.LoadStrPicture(context!!, cutShareInfo.photo, contentView.ivGoodsPic)
            contentView.ivQrCode.setImageBitmap(cutShareInfo.qrBitmap)
            contentView.tv_goods_name.text = cutShareInfo.title
            contentView.tv_shop_name.visibility = View.GONE
            // The current price stays hidden as "¥?", and only the original price is shown, struck
            // through.
            contentView.tv_goods_price.text = "¥?"
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append(cutShareInfo.price.moneyFormat(), StrikethroughSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            contentView.tv_original_price.text = spannableStringBuilder
            val title = "${getString(R.string.mall_砍价活动)}"
            val flTagLayout = contentView.fl_title
            val tagView = TextView(context!!)
            tagView.text = title
            tagView.setTextColor(Color.WHITE)
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
            tagView.setBackgroundResource(R.drawable.mall_bg_activity_tag_shape)
            flTagLayout.addView(tagView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val userinfo = cutShareInfo.userinfo
            if (userinfo != null) {
                Utils.LoadCircslPicture(context!!, userinfo.face, contentView.ivCustomerPic)
                val cutPriceSpannableStringBuilder = SpannableStringBuilder()
                // The formatted text gets the nickname and cut_price, and then the first
                // occurrence of cut_price is coloured. For example, with cut_price "5.00" found at
                // index 10, the span covers 10 to 14.
                val contentText = this@WebFragment.getString(R.string.mall_cut_info_foramt, userinfo.nickname, userinfo.cut_price)
                val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this@WebFragment.context!!, R.color.mall_color_F54343))
                cutPriceSpannableStringBuilder.append(contentText)
                val index = if (userinfo.cut_price != null) contentText.indexOf(userinfo.cut_price) else -1
                if (index >= 0) {
                    cutPriceSpannableStringBuilder.setSpan(colorSpan, index, index + userinfo.cut_price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                contentView.tv_customer_name.text = cutPriceSpannableStringBuilder
            }
            contentView
        }
    }

    /**
     * Resolves the start URL, configures the WebView, loads the page, and wires the title bar
     * buttons.
     */
    private fun initView() {
        ScreenUtils.setImmersive(context, requireView().cl_title)
        originUrl = arguments?.getString(PARAM_URL)
        // A null, empty or http-prefixed URL is left unchanged; other values get the same
        // ROUTE_URL join used for share links.
        if (originUrl != null && !TextUtils.isEmpty(originUrl) && !originUrl!!.startsWith("http")) {
            var mRouter = Api.ROUTE_URL
            if (mRouter.endsWith("/") && originUrl!!.startsWith("/")) {
                mRouter = mRouter.substring(0, mRouter.length - 1)
            }
            originUrl = mRouter + originUrl
        }
        initWebView()
        // Cookies are synchronised for originUrl before loadUrl, so whatever that sets is already
        // in place for the first request.
        CookieUtils.synchronizedCookie(originUrl, null)
        requireView().wvWeb.loadUrl(originUrl)

        requireView().ivClose.setOnClickListener {
            finishActivity()
        }
        requireView().ivMore.setOnClickListener {
            showPopupWindow()
        }
        // When the page has history, going back is left to the page script through
        // jsGobackBeforePage. Otherwise MainActivity switches to its home page, and any other host
        // finishes.
        requireView().ivBack.setOnClickListener {
            if (requireView().wvWeb.canGoBack()) {
                basicJSInterface?.jsGobackBeforePage(requireView().wvWeb)
            } else {
                if (context is MainActivity) {
                    (context as MainActivity).selectHomePage()
                } else {
                    finishActivity()
                }
            }
        }
        // Inside MainActivity the close button is hidden, because finishActivity never finishes
        // MainActivity.
        if (context is MainActivity) {
            requireView().ivClose.visibility = View.GONE
        }
    }

    /**
     * Does nothing until a multi-button menu has been configured or while the popup is already
     * showing.
     */
    private fun showPopupWindow() {
        if (popupWindow != null && !popupWindow!!.isShowing) popupWindow!!.showAsDropDown(requireView().ivMore, 0, 0)
    }

    private fun initWebView() {
        val webSettings = requireView().wvWeb.settings
        val userAgent = webSettings.userAgentString
        // The app tokens are appended directly to the existing user agent with no separator, and
        // pages can detect the app by these substrings.
        webSettings.userAgentString = "$userAgent" + "ijh.mall.android;com.dorronor.android;ijh.waimai.android"
        webSettings.setDomStorageEnabled(true)
        webSettings.setDatabaseEnabled(true)
        // The geolocation database lives in the app's private "database" directory, and the app
        // cache in its "cache" directory.
        webSettings.setGeolocationDatabasePath(context!!.applicationContext.getDir("database", Context.MODE_PRIVATE).path)
        webSettings.setGeolocationEnabled(true)

        // 设置webview缓存设置
        webSettings.setJavaScriptEnabled(true)
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        webSettings.allowFileAccess = true
        webSettings.setDomStorageEnabled(true)
        webSettings.setAppCachePath(context!!.applicationContext.getDir("cache", Context.MODE_PRIVATE).path)
        webSettings.setAppCacheEnabled(true)
        // Compatibility mode lets an https page load some http subresources instead of blocking
        // all mixed content.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        basicJSInterface = BasicJSInterface(this)
        // Page script reaches the bridge under the name JHAPP.
        requireView().wvWeb.addJavascriptInterface(basicJSInterface, "JHAPP")
        requireView().wvWeb.webViewClient = object : WebViewClient() {
            // Every navigation request goes through judgeOverrideUrlLoading, which always returns
            // true, so in-site pages load through its explicit loadUrl call.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                return judgeOverrideUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Network images stay blocked while a page loads and are unblocked in
                // onPageFinished, so the text renders first.
                webSettings.blockNetworkImage = true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                webSettings.blockNetworkImage = false
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }
        }
        requireView().wvWeb.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // The title is looked up on each callback and set only when the view exists.
                val tvTitle = requireView().findViewById<TextView>(R.id.tvTitle)
                if (tvTitle != null) {
                    tvTitle.text = title
                }
            }

            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                // Geolocation is allowed only for origins JHRoute treats as site links, and
                // retain=false stops the WebView from remembering the decision.
                callback.invoke(origin, JHRoute.isSiteLink(origin), false)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            // Returning true commits to answering filePathCallback later; the gallery picks up to
            // 9 compressed images and the result arrives under
            // REQUEST_CODE_FILECHOOSER_FOR_ANDROID_5.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                this@WebFragment.filePathCallback = filePathCallback
                PictureSelector.create(this@WebFragment)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(9)
                        .compress(true)
                        .minimumCompressSize(100)
                        .forResult(REQUEST_CODE_FILECHOOSER_FOR_ANDROID_5)
                return true
            }
        }
        // A long press on an image or an image link saves the image when its URL starts with http.
        // The listener always returns true, consuming the press.
        requireView().wvWeb.setOnLongClickListener {
            val result = requireView().wvWeb.hitTestResult
            val type = result.type
            if ((WebView.HitTestResult.IMAGE_TYPE == type || WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE == type)) {
                val saveImageUrl = result.extra
                if (saveImageUrl != null && saveImageUrl.startsWith("http")) {
                    saveImage(saveImageUrl)
                }
                Log.e(TAG, "result:" + result.extra)
            }
            true
        }
    }

    /**
     * Glide decodes the URL to a bitmap and passes it to SaveBitmapTarget.
     */
    private fun saveImage(saveImageUrl: String?) {
        Glide.with(context!!).asBitmap().load(saveImageUrl).into(SaveBitmapTarget(context!!))
    }

    private val TAG = WebFragment::class.java.canonicalName

    private fun judgeOverrideUrlLoading(webview: WebView, url: String): Boolean {
        if (checkCallPhoneUrl(url)) {
            return true
        }
        try {
            if (url.startsWith("weixin://") //微信
                    || url.startsWith("alipays://") //支付宝
                    || url.startsWith("mailto://") //邮件
                    || url.startsWith("tel://") //电话
                    //其他自定义的scheme
                    || url.startsWith("baiduboxapp://")
                    || url.startsWith("baiduboxlite://")
                    || url.startsWith("dianping://")) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            } else if (JHRoute.isNativeLink(url)) {
                JHRoute.route(url)
                return true
            } else if (!JHRoute.isSiteLink(url)) { //其他站点的页面用浏览器打开，不带原生接口
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }
        } catch (e: Exception) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
            return true //没有安装该app时，返回true，表示拦截自定义链接，但不跳转，避免弹出上面的错误页面
        }
        //处理http和https开头的url
        webview.loadUrl(url)
        currentUrl = url
        return true
    }

    /**
     * Requires "tel:" plus at least one character: "tel:123" has length 7, which is more than 4,
     * and dials "123", while a bare "tel:" returns false and continues through the later checks.
     */
    private fun checkCallPhoneUrl(url: String): Boolean {
        val isCallPhone = !TextUtils.isEmpty(url) && url.startsWith("tel:") && url.length > 4
        if (isCallPhone) {
            val phoneNumber = url.substring(4)
            val callPhoneDialog = getCallPhoneDialog(context!!, phoneNumber)
            callPhoneDialog.show()
        }
        return isCallPhone
    }


    /**
     * Login and mall-payment results act only on RESULT_OK. The payment and file-chooser branches
     * below run whatever the resultCode is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_LOGIN -> {
                    // After login, cookies are resynchronised and the page restarts from
                    // originUrl.
                    CookieUtils.synchronizedCookie(originUrl, "")
                    requireView().wvWeb.loadUrl(originUrl)
                }
                REQUEST_CODE_PAY_FOR_MALL -> {
                    requireView().wvWeb.reload()
                }
            }
        }
        // ToPayNewActivity can return a BACK_URL, which then replaces the current page.
        if (REQUEST_CODE_PAY == requestCode) {
            if (data != null) {
                val backUrl = data.getStringExtra(ToPayNewActivity.BACK_URL)
                if (backUrl != null) {
                    requireView().wvWeb.loadUrl(backUrl)
                }
            }
        } else if (requestCode == REQUEST_CODE_FILECHOOSER_FOR_ANDROID_5) {
            if (filePathCallback == null) return
            // Each picked image is offered as a content URI for its compressed file. A null
            // selection answers the callback with null, which cancels the chooser.
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList != null && filePathCallback != null) {
                val imageUris = ArrayList<Uri>(selectList.size)
                for (localMedia in selectList) {
                    val fileUri = FileProvider.getUriForFile(context!!, "com.wohou.waimai.fileprovider", File(localMedia.compressPath))
                    imageUris.add(fileUri)
                }

                filePathCallback?.onReceiveValue(imageUris.toTypedArray())
            } else {
                filePathCallback?.onReceiveValue(null)
            }
            // Cleared after answering, so a callback is never answered twice.
            filePathCallback = null
        }

    }


    /**
     * No buttons hides both controls, one button shows its title as a text button, and more than
     * one shows the more icon with a popup list.
     */
    override fun configRightButton(rightButtonConfigBeans: List<RightButtonConfigBean>) {
        if (rightButtonConfigBeans.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvRightText).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivMore).visibility = View.GONE
            return
        }
        val isMore = rightButtonConfigBeans.size > 1
        requireView().findViewById<TextView>(R.id.tvRightText).visibility = if (isMore) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivMore).visibility = if (isMore) View.VISIBLE else View.GONE
        if (isMore) {
            initPopupWindow(rightButtonConfigBeans)
        } else {
            val bean = rightButtonConfigBeans[0]
            requireView().findViewById<TextView>(R.id.tvRightText).text = bean.title
            requireView().findViewById<TextView>(R.id.tvRightText).setOnClickListener {
                // The bridge method named by function_name is looked up. When it takes a
                // parameter, the params JSON is parsed into that type; otherwise null is passed.
                val methodParamType: Type? = basicJSInterface?.getMethodParamType(bean.function_name);
                var params: Any? = null
                if (methodParamType != null) {
                    //有参数
                    params = Gson().fromJson<Any>(bean.params, methodParamType)
                }
                // Reflection failures are caught, printed, and shown through debugShow.
                try {
                    basicJSInterface?.invokeMethod(bean.function_name, params)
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
        }

    }

    /**
     * Builds the more-menu list. Each item runs the same reflective dispatch as the single button
     * and then dismisses the popup.
     */
    private fun initPopupWindow(rightButtonConfigBeans: List<RightButtonConfigBean>) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.mall_popup_item_layout, null)
        val rv_list = contentView.findViewById<RecyclerView>(R.id.rv_list)
        universalItemAdapter = UniversalItemAdapter(context!!)
        universalItemAdapter!!.setOnItemClickListener(object : BaseListener<RightButtonConfigBean> {
            override fun onItemClick(index: Int, data: RightButtonConfigBean) {
                val methodParamType: Type? = basicJSInterface?.getMethodParamType(data.function_name)
                var params: Any? = null
                if (methodParamType != null) {
                    //有参数
                    params = Gson().fromJson<Any>(data.params, methodParamType)
                }
                try {
                    basicJSInterface?.invokeMethod(data.function_name, params)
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
        rv_list.layoutManager = LinearLayoutManager(context!!)
        rv_list.adapter = universalItemAdapter
        universalItemAdapter!!.addData(rightButtonConfigBeans)
        popupWindow = CompatPopupWindow(
                contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // With outside touch enabled and a background drawable set, the popup closes on an outside
        // tap, and isFocusable false leaves focus where it was.
        popupWindow?.isTouchable = true
        popupWindow?.isOutsideTouchable = true
        popupWindow?.isFocusable = false
        popupWindow?.setBackgroundDrawable(ColorDrawable())
    }

    override fun appNativePreviewImages(images: List<String>) {

    }

    /**
     * The share type "qq" maps to SHARE_MEDIA.QQ, "pyq" to WEIXIN_CIRCLE, and any other value,
     * including null, to WEIXIN. The thumbnail falls back to the launcher icon when imgUrl is
     * empty.
     */
    override fun appNativeShareWithType(shareTypeBean: ShareTypeBean) {
        val link = shareTypeBean.link
        val web = UMWeb(link)
        web.title = shareTypeBean.title
        var umImage: UMImage? = null
        if (!TextUtils.isEmpty(shareTypeBean.imgUrl)) {
            umImage = UMImage(context, shareTypeBean.imgUrl)
        } else {
            umImage = UMImage(context, R.mipmap.ic_launcher)
        }
        var platform: SHARE_MEDIA? = null
        when (shareTypeBean.type) {
            "qq" -> platform = SHARE_MEDIA.QQ
            "pyq" -> platform = SHARE_MEDIA.WEIXIN_CIRCLE
            else -> platform = SHARE_MEDIA.WEIXIN
        }
        web.setThumb(umImage)
        web.description = shareTypeBean.desc
        // Share outcomes go to shareListener, which finishes the host after a successful share.
        ShareAction(context as Activity).withMedia(web).setPlatform(platform!!).setCallback(shareListener).share()
    }

    /**
     * A missing image falls back to the launcher icon and a missing title to app_name before
     * ShareDialog shows the item.
     */
    override fun appNativeShareInfo(webShareInfoBean: WebShareInfoBean) {
        val item = ShareItem()
        if (webShareInfoBean.imgUrl != null) {
            item.setLogo(webShareInfoBean.imgUrl)
        } else {
            item.setREImageRocs(R.mipmap.ic_launcher)
        }
        if (webShareInfoBean.title != null) {
            item.setTitle(webShareInfoBean.title)
        } else {
            item.setTitle(getString(R.string.app_name))
        }
        item.setDescription(webShareInfoBean.desc)
        item.setUrl(webShareInfoBean.link)

        //显示
        val shareDialog = ShareDialog(context as Activity)
        shareDialog.setItem(item)
        shareDialog.show()
    }

    /**
     * The payment screen receives the amount as a Double along with the order id and rebackurl;
     * its BACK_URL result is loaded under REQUEST_CODE_PAY.
     */
    override fun appNativePayOrderWithInfo(paymentInfoBean: PaymentInfoBean) {
        val payIntent = Intent(context, ToPayNewActivity::class.java)
        payIntent.putExtra(ToPayNewActivity.MONEY, paymentInfoBean.amount.toDoubleValue())
        payIntent.putExtra(ToPayNewActivity.ORDER_ID, paymentInfoBean.order_id)
        payIntent.putExtra(ToPayNewActivity.BACK_URL, paymentInfoBean.rebackurl)
        payIntent.putExtra(ToPayNewActivity.FROM, ToPayNewActivity.TO_WEBVIEW)
        startActivityForResult(payIntent, REQUEST_CODE_PAY)
    }

    override fun appNativeGoBackToNativePage() {
        finishActivity()
    }

    /**
     * CLEAR_TOP clears activities stacked above an existing MainActivity. The host is then
     * finished, unless it is MainActivity itself.
     */
    override fun appNativeGoBackToHomePage() {
        val intent = Intent(context!!, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.action = "com.android.app.home"
        startActivity(intent)
        finishActivity()
    }

    override fun appNativeReloadWebViewCurrentPage() {
        requireView().wvWeb.reload()
    }

    override fun appNativeLoadLinkUrl(url: String) {
        requireView().wvWeb.loadUrl(url)
    }

    override fun appNativeGetLocation() {
        //获取定位坐标
        startLocation()
    }

    /**
     * The payment result comes back asynchronously through the paymentResultUrl and tip observers.
     */
    override fun appNativePayByCode(webPaymentJson: WebPaymentJson) {
        //刷卡支付请求
        webPayViewModel.requestPay(webPaymentJson,context!!)
    }

    /**
     * shopInfoBean is asserted non-null here, even though the parameter type allows null.
     */
    override fun appNativePushToShopYellowPage(shopInfoBean: ShopInfoBean?) {
        val yellowIntent = Intent(context, YellowPageActivity::class.java)
        yellowIntent.putExtra("shopId",shopInfoBean!!.shop_id)
        startActivity(yellowIntent)
    }

    override fun appNativePushToShopHomePage(shopInfoBean: ShopInfoBean?) {
        val yellowIntent = Intent(context, MallShopHomeActivity::class.java)
        yellowIntent.putExtra("shopId",shopInfoBean!!.shop_id)
        startActivity(yellowIntent)
    }

    /**
     * true_type "0" and "1" open the flash-sale detail, "2" the bargain detail, and "3" the
     * group-buy detail. Any other value, a null bean or a detached fragment returns without
     * navigating.
     */
    override fun appNativePushToProductDetail(goodsInfoBean: GoodsInfoBean?) {
        if (goodsInfoBean == null) return
        val context = this.context ?: return
        val intent = when (goodsInfoBean.true_type) {
            // 抢购
            "0", "1" -> QiangGouGoodsDetailActivity.buildIntent(
                context,
                goodsInfoBean.product_id
            )
            // 砍价
            "2" -> BargainGoodsDetailsActivity.buildIntent(
                context,
                goodsInfoBean.product_id
            )
            // 拼团
            "3" -> PintuanGoodsDetailsActivity.buildIntent(
                context,
                goodsInfoBean.product_id
            )
            else -> {
                return
            }
        }
        context.startActivity(intent)
    }

    /**
     * Creates the client on first use, then starts a request; the result arrives in
     * onLocationChanged.
     */
    private fun startLocation() {
        if (mLocationClient == null) {
            initLocation()
        }
        mLocationClient!!.startLocation()
    }

    /**
     * High accuracy without address lookup. isOnceLocationLatest asks for one recent fix per
     * request.
     */
    private fun initLocation() {
        mLocationClient = AMapLocationClient(context)
        val option = AMapLocationClientOption()
        mLocationClient!!.setLocationListener(this)
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.isOnceLocationLatest = true
        option.isNeedAddress = false
        mLocationClient!!.setLocationOption(option)
    }

    /**
     * Stops after every callback, so each startLocation yields one result. Only errorCode 0 sends
     * latitude and longitude to the page as strings; a non-zero error is dropped silently, and
     * only a null result shows a toast.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        mLocationClient?.stopLocation() //停止定位后，本地定位服务并不会被销毁
        if (aMapLocation != null) {
            if (aMapLocation.errorCode == 0) {
                if (basicJSInterface != null) {
                    basicJSInterface!!.appSetJSLocation(requireView().wvWeb, aMapLocation.latitude.toString() + "", aMapLocation.longitude.toString() + "")
                }
            }
        } else {
            ToastUtil.show(R.string.mall_定位失败)
        }
    }

    /**
     * A successful login returns under REQUEST_CODE_LOGIN, which resyncs cookies and reloads
     * originUrl.
     */
    override fun appNativeLoginApp() {
        startActivityForResult(Utils.getLoginIntent(context), REQUEST_CODE_LOGIN)
    }

    override fun appNativeSetTitle(title: String?) {
        requireView().findViewById<TextView>(R.id.tvTitle).text = title
    }

    /**
     * Opens the shop with an empty OrderingPersonBean, using CLEAR_TOP; a null bean does nothing.
     */
    override fun appNativePushToShopDetail(shopInfoBean: ShopInfoBean?) {
        shopInfoBean?.let {
            val intent = ShopActivity.buildMultiPersonOrderingIntent(context, shopInfoBean.shop_id, OrderingPersonBean())
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
    }

    /**
     * Dispatches on order_function: show_code, share, pay and confirm. An empty or unrecognised
     * name does nothing.
     */
    override fun mallOrderOperation(nativOrderMethodBean: NativOrderMethodBean) {
        if (TextUtils.isEmpty(nativOrderMethodBean.order_function)) return
        val params = nativOrderMethodBean.params
        val functionName = nativOrderMethodBean.order_function
        when (functionName) {
            "show_code" -> {
                if (params != null) {
                    val shopName = params.shop_title
                    val pickNo = params.number.toIntValue()
                    val goodsName = params.stock_name
                    // Seconds are converted to milliseconds, so "60" becomes 60000.
                    val pickEndTime = params.pick_end_time.toLongValue() * 1000
                    val pickCode = params.pick_code
                    // The prompt text is enabled only when order_status is exactly "8".
                    val showCodePromptText = "8" == params.order_status
                    val pickCodeInfo = PickCodeInfo(shopName, pickNo, goodsName, pickEndTime, pickCode, showCodePromptText)
                    showPickCodeDialog(pickCodeInfo)
                }
            }
            "share" -> {
                // "cut" fetches bargain share data by log_id, and any other source fetches
                // group-buy data by order_id; the result opens a dialog through initObserver.
                if ("cut" == params.from) {
//                    砍价分享进来的
                    orderOperatorViewModel.getCutShareInfo(context!!,params.log_id)
                } else {
//                    拼团分享进来的
                    orderOperatorViewModel.getPintuanInfo(context!!,params.order_id)
                }
            }
            "pay" -> {
                // Expiry is the sum of the two second values times 1000, so a create time of 100
                // and an end time of 50 give 150000 ms.
                val expireTimestamp = (Utils.parseLong(params.order_end_time) + Utils.parseLong(params.order_create_time)) * 1000
                val orderId = params.order_id
                val payment = Utils.parseDouble(params.order_amount)
                val intent = MallPayActivity.buildIntent(context!!, orderId, payment, expireTimestamp)
                // A successful payment returns under REQUEST_CODE_PAY_FOR_MALL and reloads the
                // page.
                startActivityForResult(intent, REQUEST_CODE_PAY_FOR_MALL)
            }
            "confirm" -> {
                if (params == null) return
                // Without a token, login is started (not for a result) and no order is submitted.
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    startActivity(Utils.getLoginIntent(context))
                    return
                }
                val productId = params.product_id
                val stockId = params.stock_id
                val number = params.number.toIntValue()
                val soleBuy = params.solebuy
                // Opens order submission with the parsed quantity and then closes this page;
                // Int.MAX_VALUE is passed as the last argument.
                val intent = OrderSubmitActivity.buildIntent(context!!, productId, stockId, number, soleBuy, null, null, Int.MAX_VALUE)
                startActivity(intent)
                finishActivity()
            }
        }
    }

    /**
     * Finishes only an Activity host that is not MainActivity; when the fragment is embedded in
     * MainActivity, nothing happens.
     */
    private fun finishActivity() {
        if (context is Activity && context !is MainActivity) {
            (context as Activity).finish()
        }
    }

    private fun showPickCodeDialog(data: PickCodeInfo) {
        val dialog = PickCodeDialog(context!!, data)
        dialog.show()
    }

    override fun appNativeGetWebTopMenuInfo(data: WebMenuJsonBean?) {}

    /**
     * Request codes 18 to 21 tell onActivityResult which native screen is returning.
     */
    companion object {
        private const val PARAM_URL = "url"

        private const val REQUEST_CODE_PAY_FOR_MALL: Int = 18

        private const val REQUEST_CODE_LOGIN = 19
        private const val REQUEST_CODE_PAY = 20


        private const val REQUEST_CODE_FILECHOOSER_FOR_ANDROID_5 = 21
        /**
         * The URL is stored under PARAM_URL, and initView reads it from the arguments.
         */
        @JvmStatic
        fun newInstance(url: String): Fragment {
            val arguments = Bundle()
            arguments.putString(PARAM_URL, url)
            val fragment = WebFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Receives share results from appNativeShareWithType: a success toast for every platform
     * except WEIXIN, then the host is finished; cancel and error only show a toast.
     */
    private val shareListener = object : UMShareListener {

        override fun onStart(p0: SHARE_MEDIA?) {

        }

        override fun onResult(p0: SHARE_MEDIA?) {
            // takeIf lets the success toast through only when the platform is not
            // SHARE_MEDIA.WEIXIN.
            context?.run {
                takeIf {
                    p0 != SHARE_MEDIA.WEIXIN
                }?.let {
                    Toast.makeText(it, R.string.share_success, Toast.LENGTH_SHORT).show()
                }
            }
            finishActivity()
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            context?.let {
                Toast.makeText(it, R.string.取消, Toast.LENGTH_SHORT).show()
            }
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            p1?.printStackTrace()
            context?.let {
                Toast.makeText(it, R.string.share_fail, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
