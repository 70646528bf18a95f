/*
 * Shows a shop's profile page. On creation it wires click handlers and the collapsing app bar,
 * then asks the "mall/shop/yellow" endpoint for the shop of the "shopId" intent extra. Each
 * response fills the header, contact rows, tags, rating, HTML details and QR code, and rebuilds
 * the list of promotional modules from the response's config map. Favoriting and coupon modules
 * re-run that same request, so the page redraws from fresh data. Sharing fetches its data once,
 * builds a dialog and caches it for later taps.
 */
package com.dorronor.mall.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.internal.LinkedTreeMap
import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.Utils
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.model.YellowPageBean
import com.dorronor.mall.model.YpBargainBean
import com.dorronor.mall.model.YpCommentBean
import com.dorronor.mall.model.YpCouponBean
import com.dorronor.mall.model.YpGroupBuyBean
import com.dorronor.mall.model.YpRecommendBean
import com.dorronor.mall.model.YpRushBuyBean
import com.dorronor.mall.model.YpShareInfoBean
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.mall.utils.BitmapUtils
import com.dorronor.mall.utils.YpModuleParser
import com.dorronor.common.utils.dp2px
import com.dorronor.mall.widget.QRCodeDialog
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.activity.ShopMapActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_mall_yellow_page.*

import org.json.JSONObject

class YellowPageActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Built on the first successful share-info response and then reused, so later share taps skip
     * the network.
     */
    private var shareDialog: Dialog? = null

    /**
     * Filled from the response's shop id rather than the intent extra, so it stays empty until the
     * first load succeeds. Takeaway and same-city navigation read it.
     */
    private var mShopId = ""
    private var mTel = ""
    /**
     * Apply URL from the response, or empty when the server sends none. An empty value makes the
     * entry row do nothing.
     */
    private var mEntry = ""

    private var mLng: Double = 0.0
    private var mLat: Double = 0.0

    /**
     * Must exist before any response arrives, because setYellowShopInfo passes the QR code URL to
     * it.
     */
    private lateinit var mQRCodeDialog: QRCodeDialog

    /**
     * Holds only the shop-info subscriptions, so onDestroy can cancel loads that are still
     * pending.
     */
    private val mDisposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_yellow_page)

        ivBack.setOnClickListener(this)
        rlPhone.setOnClickListener(this)
        rlAddress.setOnClickListener(this)
        rlBusinessInfo.setOnClickListener(this)
        rlTakeaway.setOnClickListener(this)
        rlComment.setOnClickListener(this)
        tvQrCode.setOnClickListener(this)
        rlSameCity.setOnClickListener(this)
        tvCall.setOnClickListener(this)
        rlEntry.setOnClickListener(this)
        // Created before getYellowInfo starts, so the lateinit field is set before the response
        // handler uses it.
        mQRCodeDialog = QRCodeDialog(this)
        // Fade in status bar, toolbar and title as the app bar collapses
        appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset runs from 0 (fully expanded) down to -totalScrollRange (fully
                // collapsed). Its absolute value is the distance collapsed so far.
                val scrollY = Math.abs(verticalOffset * 1f)
                // Maps the collapsed fraction onto 0..255. For example, a totalScrollRange of 400
                // and an offset of -200 give 200 / 400 * 255 = 127, about half opaque.
                val alpha = (scrollY / appBar.totalScrollRange * 255).toInt()
                this@YellowPageActivity.window.statusBarColor = Color.argb(alpha, 255, 255, 255)
                tvTitle.setTextColor(Color.argb(alpha, 0, 0, 0))
                toolBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
            }
        })
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        wvProductDetails.webViewClient = WebViewClient()
        wvProductDetails.webChromeClient = WebChromeClient()

        getYellowInfo()
        ivShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty token counts as logged out. The user goes to the login screen instead
                // of seeing the share dialog.
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    startActivity(Utils.getLoginIntent(this@YellowPageActivity))
                    return
                }
                // Passing null lets showShareDialog decide between the cached dialog and a fresh
                // share-info request.
                showShareDialog(null)
            }
        })
        ivCollect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    startActivity(Utils.getLoginIntent(this@YellowPageActivity))
                    return
                }
                requestCollect()
            }
        })

    }

    /**
     * Toggles the favorite state. The current state comes from the Boolean tag that
     * setYellowShopInfo puts on ivCollect.
     */
    private fun requestCollect() {
        val json = JSONObject()
        json.put("can_id", getShopId())
        json.put("type", "waimai")
        // The tag is set only after the first shop-info response. Until then the cast yields null
        // and no request is sent.
        val isCollected = ivCollect.getTag() as? Boolean ?: return
        // Sends the opposite of the current state: 0 removes an existing favorite, 1 adds one.
        json.put("status", if (isCollected) 0 else 1)
        HttpUtils.postWithObserver("mall/collect/collect", json.toString())
            .map(YellowPageActivityCollectConvert())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(DialogTransformer(this, true))
            .subscribeWith(object : AbsApiSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(t: BaseResponse<Any>?) {
                    // Reloads the page so the icon, tag and favorite count reflect the server.
                    getYellowInfo()
                    // The reload posts its result to the main thread later, so the tag here still
                    // holds the state from before the toggle. A previously collected shop
                    // therefore shows the "removed" toast.
                    val isCollected = ivCollect.getTag() as Boolean
                    if (isCollected) {
                        Toast.makeText(this@YellowPageActivity, "取消收藏", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@YellowPageActivity, "收藏成功", Toast.LENGTH_SHORT).show()
                    }

                }

                override fun onFailure(t: Throwable?, error: String?) {
                    t?.printStackTrace()
                }

            })
    }

    /**
     * The shared refresh path. It is called at startup, after a favorite toggle and from the
     * coupon module's callback. Each success redraws both the shop info and the module list.
     */
    private fun getYellowInfo() {
        val json = JSONObject()
        json.put("shop_id", getShopId())
        mDisposables.add(HttpUtils.postWithObserver("mall/shop/yellow", json.toString())
            .map(YellowPageActivityYellowInfoConvert())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                setYellowShopInfo(it)
                // Runs after setYellowShopInfo on the same response, so module views are rebuilt
                // on every refresh.
                initModule(it.config)
            }, YellowPageActivityYellowInfoErrorConsumer))

    }

    /**
     * Called twice in the first share flow: once with null, which triggers the request, and again
     * from that request's success handler with the parsed items. The second call builds and caches
     * the dialog.
     */
    private fun showShareDialog(shareInfoBean: YpShareInfoBean?) {
        if (shareDialog != null) {
            shareDialog?.show()
        } else {
            if (shareInfoBean == null) {
                requestShareInfo()
            } else {
                shareDialog = ActivityDetailDialog(
                    this,
                    shareContentView(shareInfoBean),
                    shareInfoBean.share_info
                )

                // Only explicit actions inside the dialog close it. Touches outside it are
                // ignored.
                shareDialog?.setCanceledOnTouchOutside(false)
                shareDialog?.show()
            }

        }
    }

    /**
     * Returns a factory that the dialog calls with its parent ViewGroup to inflate the share
     * content for this shop.
     */
    private fun shareContentView(shareInfo: YpShareInfoBean): (ViewGroup) -> View =
        YellowPageActivityShareContentViewFactory(this, shareInfo)

    /**
     * Builds a small red-outlined label. Sizes are converted from dp, and the bottom and end
     * margins of 8dp let labels wrap with spacing in a flowing container.
     */
    fun getTagView(tag: String): TextView {
        val textView = TextView(this)
        textView.text = tag
        textView.setTextColor(Color.RED)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        val drawable = GradientDrawable()
        drawable.setColor(Color.parseColor("#22F01870"))
        drawable.cornerRadius = dp2px(2, this).toFloat()
        val padding = dp2px(3, this).toInt()
        textView.setPadding(padding, padding, padding, padding)
        drawable.setStroke(dp2px(1, this).toInt(), Color.RED)
        textView.background = drawable
        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
            ViewGroup.MarginLayoutParams.WRAP_CONTENT
        )
        layoutParams.bottomMargin = dp2px(8, this).toInt()
        layoutParams.marginEnd = dp2px(8, this).toInt()
        textView.layoutParams = layoutParams
        return textView
    }

    /**
     * Runs only while no share dialog exists yet. The DialogTransformer wraps the request for as
     * long as it is in flight.
     */
    private fun requestShareInfo() {
        val json = JSONObject()
        json.put("shop_id", getShopId())
        HttpUtils.postWithObserver("mall/shop/share", json.toString())
            .map(YellowPageActivityShareInfoConvert())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(DialogTransformer(this, true))
            .subscribe({
                // Feeds the parsed share items back into showShareDialog, which now builds the
                // dialog.
                showShareDialog(it.data.items)
            }, YellowPageActivityShareInfoErrorConsumer)

    }

    override fun onClick(view: View) {
        // Only the takeaway and same-city branches use this intent. The other branches build their
        // own or start nothing.
        val intent = Intent()
        when (view.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.rlPhone -> {
                makeCall()
            }
            R.id.rlAddress -> {
                // Coordinates come from the last shop-info response. They stay 0.0 until it
                // arrives.
                startActivity(ShopMapActivity.getShopLocationIntent(this, mLat, mLng, ""))
            }
            R.id.rlBusinessInfo -> {
                // Adds up the measured heights of the three sections above the business info,
                // which gives the scroll offset where that block starts.
                val scrollHeight =
                    llBusinessItem.measuredHeight + llSupportType.measuredHeight + llModule.measuredHeight
                nsvMain.scrollTo(0, scrollHeight)
                // Collapses the app bar without animation, so the jump lands directly at the
                // business info.
                appBar.setExpanded(false, false)
            }
            R.id.rlTakeaway -> {
                intent.setClass(this, ShopActivity::class.java)
                intent.putExtra(ShopActivity.SHOP_ID, mShopId)
                startActivity(intent)
            }
            R.id.rlSameCity -> {
                intent.setClass(this, MallShopHomeActivity::class.java)
                intent.putExtra("shopId", mShopId)
                startActivity(intent)
            }
            R.id.rlComment -> {
                // The comments page is a web route on the API host, with the shop id appended as a
                // query parameter.
                startActivity(WebActivity.buildIntent(this, Api.ROUTE_URL + "willing/evaluate?shop_id=" + mShopId));
            }
            R.id.tvQrCode -> {
                mQRCodeDialog.show()
            }
            R.id.tvCall -> {
                makeCall()
            }
            R.id.rlEntry -> {
                // Skips navigation when the response had no apply URL.
                if (mEntry.isNotEmpty()) {
                    startActivity(WebActivity.buildIntent(this, mEntry));
                }
            }
            else -> {
            }
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. The user still places the call.
     */
    private fun makeCall() {
        val intent = Intent()
        intent.action = Intent.ACTION_DIAL
        intent.data = Uri.parse("tel:" + mTel)
        startActivity(intent)
    }

    /**
     * Rebuilds the module area from the response's config map. Entries are visited in the map's
     * iteration order, which sets the order of the modules on screen.
     */
    private fun initModule(config: LinkedTreeMap<String, JsonElement>) {
        val gson = Gson()

        // Clearing first stops repeated refreshes from stacking duplicate modules.
        llModule.removeAllViews()
        // Each known key is parsed into its own bean type. A view is added only when that bean has
        // a non-null, non-empty item list. Unknown keys are logged and skipped.
        for (entry in config.entries) {
            when (entry.key) {
                "coupon" -> {
                    val couponBean = gson.fromJson(entry.value, YpCouponBean::class.java)
                    if (couponBean.items != null && !couponBean.items.isEmpty()) {
                        // The coupon module gets a callback that reloads the whole page, so coupon
                        // state shown elsewhere is refreshed too.
                        llModule.addView(YpModuleParser.parseCoupon(llModule, couponBean) {
                            getYellowInfo()
                        })
                    }
                }
                "tuijian" -> {
                    val recommendBean =
                        gson.fromJson(entry.value, YpRecommendBean::class.java)
                    if (recommendBean.items != null && !recommendBean.items.isEmpty()) {
                        llModule.addView(YpModuleParser.parseRecommend(llModule, recommendBean))
                    }
                }
                "pintuan" -> {
                    val groupBuyBean = gson.fromJson(entry.value, YpGroupBuyBean::class.java)
                    if (groupBuyBean.items != null && !groupBuyBean.items.isEmpty()) {
                        llModule.addView(YpModuleParser.parseGroupBuy(llModule, groupBuyBean))
                    }
                }
                "cut" -> {
                    val bargainBean = gson.fromJson(entry.value, YpBargainBean::class.java)
                    if (bargainBean.items != null && !bargainBean.items.isEmpty()) {

                        llModule.addView(YpModuleParser.parseBargain(llModule, bargainBean))
                    }
                }
                "qiang" -> {
                    val rushBuyBean = gson.fromJson(entry.value, YpRushBuyBean::class.java)
                    if (rushBuyBean.items != null && !rushBuyBean.items.isEmpty()) {
                        llModule.addView(YpModuleParser.parseRushBuy(llModule, rushBuyBean))
                    }
                }
                "comment" -> {
                    val commentBean = gson.fromJson(entry.value, YpCommentBean::class.java)
                    if (commentBean.items != null && !commentBean.items.isEmpty()) {
                        llModule.addView(YpModuleParser.parseComment(
                            this@YellowPageActivity, llModule,
                            commentBean
                        ))
                    }
                }
                else -> {
                    Log.e("module", "not'support module type.")
                }
            }
        }
    }

    /**
     * Copies one shop-info response into the views and into the fields used by click handlers: id,
     * phone, apply URL, coordinates, and the favorite tag.
     */
    private fun setYellowShopInfo(yellowBean: YellowPageBean) {
        val shopBean = yellowBean.shop
        val waiMaiBean = yellowBean.waiMai
        mShopId = shopBean.shop_id

        tvTitle.text = shopBean.title
        Glide.with(this@YellowPageActivity).asBitmap().load(shopBean.logo).into(ivShopLogo)
        BitmapUtils.setBitmapDrawable(rlSHopBanner, shopBean.banner)
        tvShopTitle.text = shopBean.title
        // The flag "1" switches on every mall-only view: QR code, same-city row, hours, share,
        // favorite block, comments, web details and modules. Any other value hides all of them.
        if ("1" == shopBean.have_mall) {
            tvViews.text = shopBean.views + "人气"
            tvCollect.text = shopBean.collects + "收藏"
            tvNotice.text = "商家公告:" + shopBean.info
            tvBusinessHour.text = "营业时间：" + shopBean.yy_time
            tvQrCode.visibility = View.VISIBLE
            rlSameCity.visibility = View.VISIBLE
            rlBusinessHours.visibility = View.VISIBLE
            ivShare.visibility = View.VISIBLE
            clCllection.visibility = View.VISIBLE
            rlComment.visibility = View.VISIBLE
            wvProductDetails.visibility = View.VISIBLE
            llModule.visibility = View.VISIBLE
        } else {
            tvQrCode.visibility = View.GONE
            rlSameCity.visibility = View.GONE
            rlBusinessHours.visibility = View.GONE
            ivShare.visibility = View.GONE
            clCllection.visibility = View.GONE
            rlComment.visibility = View.GONE
            wvProductDetails.visibility = View.GONE
            llModule.visibility = View.GONE
        }
        // Takeaway visibility depends on its own flag, independently of the mall flag.
        rlTakeaway.visibility = if ("1" == shopBean.have_waimai) View.VISIBLE else View.GONE


        tvPhone.text = shopBean.phone
        tvAddress.text = shopBean.addr
        // Leaves the tag row as it is when tags are null or empty, so makeTags runs only with at
        // least one tag.
        shopBean.tags?.let {
            if (!it.isEmpty()) {
                makeTags(it)
            }
        }
        if (!TextUtils.isEmpty(shopBean.score) && !TextUtils.isEmpty(shopBean.comments)) {
            // Shown as score divided by comment count. For example, a score of "45" over "10"
            // comments gives a rating of 4.5.
            rbRating.rating = shopBean.score.toFloat() / shopBean.comments.toFloat()
        }
        // The takeaway bean may be missing. The safe call then sets the text to null.
        tvTakeawayInfo.text = waiMaiBean?.mj_title
        tvSameCityInfo.text = shopBean.cates_title
        // Renders the detail string as HTML without a base URL.
        wvProductDetails.loadDataWithBaseURL(null, shopBean.detail, "text/html", "utf-8", null)
        mQRCodeDialog.setQRCodeUrl(shopBean.weixin)
        mTel = shopBean.phone
        mEntry = shopBean.apply_url ?: ""
        mLng = shopBean.lng.toDouble()
        mLat = shopBean.lat.toDouble()

        if ("1" == yellowBean.shop.is_collect) {
            ivCollect.setImageResource(R.mipmap.mall_like)
        } else {
            ivCollect.setImageResource(R.mipmap.ic_mall_yp_like)
        }
        // Stored as a Boolean for requestCollect to read. The icon above is chosen from the same
        // "1" comparison, so icon and tag always agree.
        ivCollect.setTag("1" == yellowBean.shop.is_collect)
    }

    /**
     * Clears and refills the tag row. It is only called with a non-empty list, so the row ends up
     * visible.
     */
    private fun makeTags(tags: List<String>) {
        llTags.removeAllViews()
        rlTags.visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
        tags.forEach {
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Margins and padding here are raw pixel values, not converted from dp like in
            // getTagView.
            layoutParams.marginStart = 8
            layoutParams.marginEnd = 8
            layoutParams.topMargin = 4
            val textView = TextView(this@YellowPageActivity)
            textView.text = it
            textView.gravity = Gravity.CENTER
            textView.setPadding(8, 4, 8, 4)
            textView.background = getDrawable(R.drawable.mall_bg_tags)
            textView.setTextColor(Color.parseColor("#F75656"))
            textView.textSize = 10f
            textView.layoutParams = layoutParams
            llTags.addView(textView)
        }
    }


    /**
     * Reads the id this screen was launched with. It is used for every request, while mShopId
     * holds the id the server returned.
     */
    private fun getShopId(): String {
        return intent.getStringExtra("shopId") ?: ""
    }

    override fun onDestroy() {
        // Cancels outstanding shop-info loads before the activity goes away, so their handlers do
        // not touch destroyed views.
        mDisposables.dispose()
        super.onDestroy()
    }

}
