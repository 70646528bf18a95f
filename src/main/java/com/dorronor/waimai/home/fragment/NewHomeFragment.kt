/*
 * Builds the home screen from the user's position, taken either from one GPS fix or from an
 * address picked in another screen. It then fetches a server-described list of modules and
 * rebuilds the header, background and content column from them. A successful fix stores the
 * coordinates in Api and starts three requests: the modules, the privacy-protocol prompt and the
 * red-packet offer. The red-packet request waits behind the privacy prompt through the
 * shouldRequestRedPackage flag, which the dialog's dismiss listener consumes. A coroutine channel,
 * fed by the module payload and by a 60-second polling timer, shows barrage notices at most one
 * per ten seconds. Scroll callbacks move the background, resize the short search bar and animate
 * the cart button.
 */
package com.dorronor.waimai.home.fragment

import android.Manifest
import android.animation.AnimatorInflater
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import com.dorronor.common.dialog.PrivacyProtocolDialog
import com.dorronor.common.model.HongbaoData
import com.dorronor.common.model.HpLifeRecommendBean
import com.dorronor.common.model.HpNewsRecommend
import com.dorronor.common.model.LifeComponent
import com.dorronor.common.model.NewsComponent
import com.dorronor.common.model.PrivacyProtocolInfoBean
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.DownUtils
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.getStatusBarHeight
import com.dorronor.mall.activity.MallSearchActivity
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.model.HpActivityBean
import com.dorronor.mall.model.HpBackgroundBean
import com.dorronor.mall.model.HpBannerBean
import com.dorronor.mall.model.HpBargainBean
import com.dorronor.mall.model.HpBarrageBean
import com.dorronor.mall.model.HpBarrageItemBean
import com.dorronor.mall.model.HpCategoryBean
import com.dorronor.mall.model.HpGoodsBean
import com.dorronor.mall.model.HpGroupBuyBean
import com.dorronor.mall.model.HpHeaderBean
import com.dorronor.mall.model.HpKeywordBean
import com.dorronor.mall.model.HpRecommendBean
import com.dorronor.mall.model.HpRecommendProduct
import com.dorronor.mall.model.HpRecommendShop
import com.dorronor.mall.model.HpRushBuyBean
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.utils.HpJsonParser
import com.dorronor.mall.utils.HpModuleParser
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MainActivity
import com.dorronor.waimai.activity.NewSearchActivity
import com.dorronor.waimai.activity.ShopCartActivity
import com.dorronor.waimai.dialog.RedPacketDialog
import com.dorronor.waimai.fragment.WaiMai_HomeFragment
import com.dorronor.waimai.home.activity.ReceivingAddressActivity
import com.dorronor.waimai.listener.AppBarStateChangeListener
import com.dorronor.waimai.litepal.ShopCarOperator
import com.dorronor.waimai.model.HomeGonggaoBean
import com.dorronor.waimai.model.HomeHongbaoBean
import com.dorronor.waimai.model.HomeShopItems
import com.dorronor.waimai.model.MessageEvent
import com.dorronor.waimai.model.MyDisCountGoodsBean
import com.dorronor.waimai.utils.ScreenUtils
import com.luck.picture.lib.permissions.RxPermissions
import com.orhanobut.hawk.Hawk
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements the location, POI-search and scroll callbacks itself, so the location client, each
 * PoiSearch and the scroll view all report back to this fragment. It delegates CoroutineScope to
 * MainScope(), so the launch calls in the barrage code run on the main thread until cancel() in
 * onDestroy.
 */
class NewHomeFragment : Fragment(),
    AMapLocationListener,
    PoiSearch.OnPoiSearchListener,
    NestedScrollView.OnScrollChangeListener,
    CoroutineScope by MainScope() {

    companion object {
        /**
         * Request code used by every place that opens ReceivingAddressActivity for a result, so
         * onActivityResult can pick out the chosen address.
         */
        private const val REQUEST_ADDRESS = 0x123
    }

    /**
     * One-minute countdown whose per-second ticks are ignored; only the finish matters.
     */
    inner class RequestBarrageTimer : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {

        }

        /**
         * Restarting before fetching turns the one-shot countdown into a repeating 60-second poll
         * for new barrage items, which stops only when onDestroy cancels the timer.
         */
        override fun onFinish() {
            mBarrageTimer.start()
            getBarrage()
        }
    }

    /**
     * Throws if the fragment has no view, so asynchronous callbacks that touch views check view
     * first (as requestModule does) or must only arrive while the view exists.
     */
    private val rootView: View
        get() = view!!

    private val TAG = NewHomeFragment::class.java.canonicalName
    private val REQUEST_UNKNOWN_SOURCE_CODE = 18
    /**
     * Created with the fragment but first started by configBarrage, once a barrage module arrives.
     */
    private val mBarrageTimer = RequestBarrageTimer()
    /**
     * Set by the loginSuccess event and consumed the next time the fragment becomes visible, which
     * then requests the red packet.
     */
    private var loginFlag = false
    /**
     * Configured in onViewCreated for a single high-accuracy fix; the reload button restarts it to
     * get another fix.
     */
    internal lateinit var mGpsLocation: AMapLocationClient
    private lateinit var mGpsLocationOps: AMapLocationClientOption
    /**
     * Coordinates stay 0.0 until a fix succeeds or an address is picked; they are mirrored into
     * Api.LON and Api.LAT and passed to searchPoi.
     */
    private var mLng = 0.0
    private var mLat = 0.0
    private lateinit var rxPermissions: RxPermissions
    private lateinit var tvAddress: TextView
    private var rlSearchBar: RelativeLayout? = null
    internal var rlAddress: RelativeLayout? = null

    private var rlSearchBox: RelativeLayout? = null
    /**
     * Unlimited capacity means send never suspends, so producers queue items at once while the
     * single consumer in startShowBarrage drains them at its own pace.
     */
    internal var barrageChannel = Channel<HpBarrageItemBean.ItemsBean>(Channel.UNLIMITED)
    /**
     * City code for the POI search; it becomes "" when a picked address returns none.
     */
    private var mCityCode: String? = "0"
    /**
     * Address chosen in ReceivingAddressActivity; once set, configSearchBar can reuse it instead
     * of running a POI search.
     */
    private var selectAddress: String? = null
    internal var preCityId: String? = null
    private var mHeight: Int = 0

    /**
     * Set when a red-packet request is deferred because the privacy prompt is still due; the
     * privacy dialog's dismiss listener clears it and retries.
     */
    private var shouldRequestRedPackage = false
    /**
     * Narrowest width, in pixels, that the short search bar shrinks to while scrolling; 112dp, for
     * example 336px at density 3.
     */
    private var mSearchBarWidth = 0f
    /**
     * Update package kept while the user is sent to enable unknown-source installs, so the install
     * can resume when that settings screen returns.
     */
    internal var apkFile: File? = null
    /**
     * Refresh hooks for list modules built by initModule; they run on resume and when the fragment
     * is shown again, and are cleared on every rebuild so no hook outlives its view.
     */
    private var updateListListeners = ArrayList<UpdateListListener>()


    /**
     * Registration in onCreate and removal in onDestroy bound the EventBus subscription to the
     * fragment's lifetime.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Stops the barrage poll; cancel() then ends the MainScope, which stops the
        // channel-draining loop and any pending sends.
        mBarrageTimer.cancel()
        cancel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.fragment_new_home, container, false)
    }

    /**
     * EventBus delivers MessageEvent here while the fragment is registered.
     */
    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        when (event.message) {
            // The cart badge only needs refreshing while the cart button is shown, which
            // initModule enables only for shop modules not set to "all".
            WaiMai_HomeFragment.REFRESH_SHOPITEM -> {//数量变化
                val panelShopCar = rootView.findViewById<RelativeLayout>(R.id.fb_shop_car)
                if (panelShopCar.isVisible) updateCommodityCount()
            }
            "loginSuccess" -> {
                loginFlag = true
            }
        }
    }

    /**
     * Sets up the scroll and refresh listeners, asks for location permission and starts the first
     * fix, wires the location buttons, then starts the barrage consumer and the update check.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val appBarLayout = rootView.findViewById<AppBarLayout>(R.id.appBarLayout)
        // Top padding equal to the status-bar height keeps the app bar below the status bar, while
        // the side and bottom values are copied from the root layout's current left, right and
        // bottom.
        appBarLayout.setPadding(
            rootView.findViewById<CoordinatorLayout>(R.id.lyRoot).left,
            ScreenUtils.getStatusBarSize(activity!!),
            rootView.findViewById<CoordinatorLayout>(R.id.lyRoot).right,
            rootView.findViewById<CoordinatorLayout>(R.id.lyRoot).bottom
        )
        // Converted to pixels once; onScrollChange uses it as the lower bound for the short search
        // bar's width.
        mSearchBarWidth =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                112F,
                resources.displayMetrics
            )
        val srlMain = rootView.findViewById<SmartRefreshLayout>(R.id.srlMain)
        // Only pull-to-refresh is used, and each pull reruns requestModule, which calls
        // finishRefresh when the request succeeds or fails.
        srlMain.setEnableLoadMore(false)
        val scrollerView = rootView.findViewById<SuperNestedScrollView>(R.id.nsvMain)

        scrollerView.addOnScrollChangeListener(this)
        srlMain.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                requestModule()
            }
        })


        //获取自己的定位
        mGpsLocation = AMapLocationClient(context)
        // One fix per startLocation call; the result arrives in onLocationChanged because this
        // fragment is the listener.
        mGpsLocationOps = AMapLocationClientOption()
        mGpsLocationOps.isOnceLocation = true
        mGpsLocationOps.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //给定位客户端对象设置定位参数
        mGpsLocation.setLocationOption(mGpsLocationOps)
        //设置定位回调监听
        mGpsLocation.setLocationListener(this)


        // Location starts only after the permission result; on refusal the user must pick an
        // address by hand, so the module request then waits for onActivityResult.
        rxPermissions = RxPermissions(activity!!)
        rxPermissions
            .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .subscribe {
                // A true result starts the fix; false opens the non-cancelable manual-location
                // dialog.
                if (it) {
                    mGpsLocation.startLocation()
                } else {
                    onLocationPermissionDenied()
                }
            }

        // The location_by_self extra is also sent by the permission-denied dialog, and both routes
        // return through REQUEST_ADDRESS.
        rootView.findViewById<TextView>(R.id.tv_locate).setOnClickListener {
            val intent = Intent(context, ReceivingAddressActivity::class.java)
            intent.putExtra("location_by_self", true)
            startActivityForResult(intent, REQUEST_ADDRESS)
        }

        rootView.findViewById<TextView>(R.id.tv_reload).setOnClickListener {
            //重新定位
            mGpsLocation.stopLocation()
            // Stopping first lets the single-fix client start a fresh fix, whose result goes
            // through onLocationChanged again.
            mGpsLocation.startLocation()
        }

        // The consumer loop starts before any barrage data exists; it suspends on the empty
        // channel until configBarrage or getBarrage supplies items.
        startShowBarrage()

        checkUpdate()
    }

    /**
     * Asks DownUtils for a newer app version and installs any file it delivers. From API 26, if
     * the app may not install packages, it opens the unknown-sources settings screen and keeps the
     * file in apkFile, so the REQUEST_UNKNOWN_SOURCE_CODE branch of onActivityResult can finish
     * the install.
     */
    private fun checkUpdate() {
        context?.also { it ->
            DownUtils.getAppver(it, false, object : DownUtils.onUpdateListener {
                override fun onUpdate(file: File) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        if (it.packageManager.canRequestPackageInstalls()) {
                            DownUtils.installApk(it, file)
                        } else {
                            Toast.makeText(it, "请设置允许安装未知来源软件！", Toast.LENGTH_SHORT).show()
                            //引导用户打开开关
                            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                            startActivityForResult(intent, REQUEST_UNKNOWN_SOURCE_CODE)
                            //用户打开权限后继续操作部分
                            apkFile = file
                        }
                    } else {
                        DownUtils.installApk(it, file)
                    }
                }
            })
        }
    }

    /**
     * Non-cancelable dialog whose only button opens the address picker, so a user without location
     * permission can continue only with a manual address.
     */
    private fun onLocationPermissionDenied() {
        val appName = getString(R.string.app_name)
        val dialog = AlertDialog.Builder(context!!)
            .setTitle(R.string.定位权限)
            .setMessage(getString(R.string.permission_tip, appName))
            .setPositiveButton(R.string.手动定位) { di: DialogInterface, _: Int ->
                val intent = Intent(context, ReceivingAddressActivity::class.java)
                intent.putExtra("location_by_self", true)
                startActivityForResult(intent, REQUEST_ADDRESS)
                di.dismiss()
            }
            .setCancelable(false)
            .create()
        // The listener runs once the dialog is shown, when its buttons exist.
        dialog.setOnShowListener(NewHomeFragmentLocationDialogButtonColorListener(dialog))
        dialog.show()
    }

    /**
     * On success, stores the city code and coordinates and launches the module, privacy and
     * red-packet requests. On failure, shows the location_failed panel and still reports to
     * MainActivity.initialSuccessful, as initModule does after a build.
     */
    override fun onLocationChanged(location: AMapLocation) {
        if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
            rootView.findViewById<View>(R.id.location_failed).visibility = View.GONE
            // Api.LON and Api.LAT receive copies of the new coordinates, and onActivityResult
            // updates them the same way when an address is picked.
            mCityCode = location.cityCode
            mLng = location.longitude
            Api.LON = mLng
            mLat = location.latitude
            Api.LAT = mLat

            // Coordinates are set before this call, so the rebuilt header's POI search and any
            // Api-based request use the new fix.
            requestModule()

            // Hawk returns true when the key was never stored, so the prompt is requested until
            // something stores false under showPrivacyProtocol.
            val showPrivacyProtocol = Hawk.get("showPrivacyProtocol", true)
            if (showPrivacyProtocol) {
                requestPrivacyProtocol()
            }
            // Called after requestPrivacyProtocol on purpose: with the prompt still due, this only
            // sets shouldRequestRedPackage, and the dialog, which can close only after this
            // returns, then triggers the real request on dismiss.
            requestRedPackage()
        } else {
            // The failure panel stays visible until a later fix succeeds or a module response
            // arrives.
            rootView.findViewById<View>(R.id.location_failed).visibility = View.VISIBLE
            (activity as? MainActivity)?.initialSuccessful()
        }
    }

    /**
     * Fetches the privacy text and link; a response without data shows no dialog, while a failed
     * request falls back to the default text with no link.
     */
    private fun requestPrivacyProtocol() {
        HttpUtils.postUrlWithBaseResponse(
            context,
            "magic/privacy_policy",
            "",
            false,
            object : OnRequestSuccess<BaseResponse<PrivacyProtocolInfoBean>>() {

                override fun onSuccess(url: String?, data: BaseResponse<PrivacyProtocolInfoBean>?) {
                    super.onSuccess(url, data)
                    val info = data?.data ?: return
                    showPrivacyProtocolDialog(info.intro, info.link)
                }

                override fun onFailure(e: Exception?) {
                    super.onFailure(e)
                    e?.printStackTrace()
                    showPrivacyProtocolDialog()
                }
            }
        )
    }

    /**
     * The defaults let onFailure show the built-in text. Each dismissal runs a red-packet request
     * that was deferred while the prompt was pending, and clears the flag first so the deferred
     * request runs only once.
     */
    private fun showPrivacyProtocolDialog(content: String = getString(R.string.default_privacy_protocol_content),
                                          link: String? = null) {
        val dialog = PrivacyProtocolDialog(context!!, content, link)
        dialog.setOnDismissListener {
            if (shouldRequestRedPackage) {
                shouldRequestRedPackage = false
                requestRedPackage()
            }
        }
        dialog.show()
    }

    /**
     * Requests the module list on an IO thread and handles it on the main thread. The view == null
     * guards drop responses that arrive after the view is destroyed, because rootView would throw.
     */
    private fun requestModule() {
        HttpUtils.postWithObserver("client/index/index", "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (view == null) return@Consumer
                // A parse failure inside initModule is logged but does not stop the refresh
                // indicator from finishing or the failure panel from hiding.
                try {
                    initModule(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                rootView.findViewById<View>(R.id.location_failed).visibility = View.GONE
                rootView.findViewById<SmartRefreshLayout>(R.id.srlMain).finishRefresh()
            }, Consumer {
                if (view == null) return@Consumer
                rootView.findViewById<SmartRefreshLayout>(R.id.srlMain).finishRefresh()
                Log.e(TAG, it.message.toString() + "")
            })
    }


    /**
     * Replaces the whole content column from one module response. Views are added in the order the
     * modules appear, each module key picks a parser and view, and unknown keys are skipped.
     */
    private fun initModule(json: String) {
        // Tells the scroll view that nested scrolling from the refresh layout has stopped, for
        // both touch and non-touch types, before its content is removed.
        rootView.findViewById<LinearLayout>(R.id.llModule)
            .findViewById<SmartRefreshLayout>(com.wohou.waimai.R.id.srlMain).let { refresh ->
                rootView.findViewById<SuperNestedScrollView>(R.id.nsvMain).onStopNestedScroll(
                    refresh,
                    ViewCompat.TYPE_TOUCH
                )
                rootView.findViewById<SuperNestedScrollView>(R.id.nsvMain).onStopNestedScroll(
                    refresh,
                    ViewCompat.TYPE_NON_TOUCH
                )
            }


        // Clearing the column and the refresh hooks together keeps every hook tied to a list view
        // that is still shown.
        rootView.findViewById<LinearLayout>(R.id.llModule).removeAllViews()
        updateListListeners.clear()

        val gson = Gson()
        // modules gives each module's name and raw element JSON; items maps list payloads by key
        // ("barrage", "product", "waimai", "mall") for the modules that need them.
        val modules = HpJsonParser.parse(json)
        val items = HpJsonParser.parseListItem(json)
        // Hidden by default; only a "shop" module with a source other than "all" shows the cart
        // button again.
        rootView.findViewById<RelativeLayout>(R.id.fb_shop_car).visibility = View.GONE

        // The header, background, barrage and fixbox modules configure fixed parts of the screen;
        // the other handled modules add a child view to llModule.
        modules.forEach {
            when (it.module) {
                "header" -> {
                    //搜索框
                    configSearchBar(gson.fromJson(it.element, HpHeaderBean::class.java), mLng, mLat, mCityCode)
                }
                "background" -> {
                    //背景
                    configBackground(gson.fromJson(it.element, HpBackgroundBean::class.java))
                }
                "news" -> {
                    //公告
                    val news = gson.fromJson(it.element, NewsComponent::class.java)
                    rootView.findViewById<LinearLayout>(R.id.llModule)
                        .addView(HpModuleParser.parseNewsComponent(rootView.findViewById(R.id.llModule), news, mHeight, activity!!.getStatusBarHeight()))
                }
                "barrage" -> {
                    val barrage = gson.fromJson(it.element, HpBarrageBean::class.java)
                    // The barrage list is optional; without it the barrage still gets configured,
                    // and configBarrage starts the 60-second poll.
                    val itemsRaw = items["barrage"]
                    val barrageItems = if (itemsRaw != null) {
                        // The type token from NewHomeFragmentBarrageItemsType supplies the generic
                        // BaseItems element type that a plain class literal cannot carry.
                        gson.fromJson<BaseItems<HpBarrageItemBean.ItemsBean>>(
                            itemsRaw,
                            NewHomeFragmentBarrageItemsType().type
                        )
                    } else null
                    configBarrage(barrage, barrageItems?.items)
                }
                "fixbox" -> {
                    val hongbao = gson.fromJson(it.element, HomeHongbaoBean::class.java)
                    // The floating red-packet entry shows only when open equals "1"; any other
                    // value, or null, hides it.
                    if ("1" == hongbao.open) {
                        rootView.findViewById<RelativeLayout>(R.id.fb_hongbao)!!.visibility = View.VISIBLE
                        // The first content entry provides the banner image, and the whole list
                        // goes to the click listener.
                        val contentList = hongbao.content
                        Utils.LoadUrlImage(
                            context,
                            contentList[0].banner,
                            rootView.findViewById(R.id.iv_home_hongbao)
                        )
                        rootView.findViewById<ImageView>(R.id.iv_home_hongbao).setOnClickListener(NewHomeFragmentHongbaoClick(contentList))
                    } else {
                        rootView.findViewById<RelativeLayout>(R.id.fb_hongbao)!!.visibility = View.GONE
                    }
                }
                "waimai_discount" -> {
                    var disCountGoundBean = gson.fromJson(it.element, MyDisCountGoodsBean::class.java)
                    var disCountView = HpModuleParser.parseDisCountGoods(
                        rootView.findViewById(R.id.llModule),
                        disCountGoundBean
                    )
                    rootView.findViewById<LinearLayout>(R.id.llModule).addView(disCountView)
                }
                "banner" -> {

                    rootView.findViewById<LinearLayout>(R.id.llModule).addView(
                        HpModuleParser.parseBanner(
                            rootView.findViewById(R.id.llModule),
                            gson.fromJson(it.element, HpBannerBean::class.java)
                        )
                    )
                }
                "activity" -> {
                    //活动图
                    rootView.findViewById<LinearLayout>(R.id.llModule).addView(
                        HpModuleParser.parseActivity(
                            rootView.findViewById(R.id.llModule),
                            gson.fromJson(it.element, HpActivityBean::class.java)
                        )
                    )
                }
                "qiang" -> {
                    //抢购
                    rootView.findViewById<LinearLayout>(R.id.llModule).addView(
                        HpModuleParser.parseRushBuy(
                            rootView.findViewById(R.id.llModule),
                            gson.fromJson(it.element, HpRushBuyBean::class.java)
                        )
                    )
                }
                "keyword" -> { //热门搜索关键字
                    rootView.findViewById<LinearLayout>(R.id.llModule).addView(
                        HpModuleParser.parseHotSearchKey(
                            rootView.findViewById(R.id.llModule),
                            gson.fromJson(it.element, HpKeywordBean::class.java)
                        )
                    )
                }
                "cate" -> {
                    rootView.findViewById<LinearLayout>(R.id.llModule).addView(
                        HpModuleParser.parseCategory(
                            rootView.findViewById(R.id.llModule),
                            gson.fromJson(it.element, HpCategoryBean::class.java)
                        )
                    )
                }
                "cut" -> {  //砍价
                    rootView.findViewById<LinearLayout>(R.id.llModule).addView(
                        HpModuleParser.parseBargain(
                            rootView.findViewById(R.id.llModule),
                            gson.fromJson(it.element, HpBargainBean::class.java)
                        )
                    )
                }
                "product" -> {
                    // Extra product data is optional; parseGoods receives null when items has no
                    // "product" entry.
                    var goodsInfoBean: GoodsBean? = null
                    var gsonInfoRaw = items["product"];
                    if (gsonInfoRaw != null) {
                        goodsInfoBean = gson.fromJson(gsonInfoRaw!!, GoodsBean::class.java)
                    }
                    rootView.findViewById<LinearLayout>(R.id.llModule).addView(
                        HpModuleParser.parseGoods(
                            rootView.findViewById(R.id.llModule),
                            gson.fromJson(it.element, HpGoodsBean::class.java),
                            mHeight,
                            activity!!.getStatusBarHeight(), goodsInfoBean
                        )
                    )
                }
                "tuijian" -> {
                    rootView.findViewById<LinearLayout>(R.id.llModule)
                        .addView(
                            HpModuleParser.parseRecommend(
                                rootView.findViewById(R.id.llModule),
                                gson.fromJson(it.element, HpRecommendBean::class.java)
                            )
                        )
                }
                "waimai_product" -> { //指定分类外卖商品
                    rootView.findViewById<LinearLayout>(R.id.llModule).addView(
                        HpModuleParser.parseRecommendProduct(
                            rootView.findViewById(R.id.llModule),
                            gson.fromJson(it.element, HpRecommendProduct::class.java)
                        )
                    )
                }
                "waimai_shop" -> { //推荐商家

                    // Only a RecyclerView result with an adapter gets a refresh hook; any other
                    // view is added without one.
                    val recommendShop = HpModuleParser.parseRecommendShop(
                        rootView.findViewById(R.id.llModule),
                        gson.fromJson(it.element, HpRecommendShop::class.java)
                    )
                    val rvShop = recommendShop as? RecyclerView
                    rvShop?.adapter?.also {
                        updateListListeners.add(NewHomeFragmentRecommendShopUpdateListener(it))
                    }
                    rootView.findViewById<LinearLayout>(R.id.llModule)
                        .addView(
                            recommendShop
                        )

                }
                "lifetuijian" -> {//同城推荐
                    rootView.findViewById<LinearLayout>(R.id.llModule).addView(
                        HpModuleParser.parseLifeRecommend(
                            rootView.findViewById(R.id.llModule),
                            gson.fromJson(it.element, HpLifeRecommendBean::class.java)
                        )
                    )
                }
                "newstuijian" -> {
                    rootView.findViewById<LinearLayout>(R.id.llModule).addView(
                        HpModuleParser.parseNewsRecommend(
                            rootView.findViewById(R.id.llModule),
                            gson.fromJson(it.element, HpNewsRecommend::class.java)
                        )
                    )
                }
                "shop" -> {
                    // Shop data comes from two optional payloads, "waimai" and "mall", each passed
                    // to parseShop as null when missing.
                    var shopItemsbean: HomeShopItems? = null
                    var shopItemsRaw = items["waimai"];
                    if (shopItemsRaw != null) {
                        shopItemsbean = gson.fromJson(shopItemsRaw!!, HomeShopItems::class.java)
                    }
                    val hpShopBean = gson.fromJson(it.element, HpShopBean::class.java)
                    var shopListBean: ShopListBean? = null
                    var tempListRaw = items["mall"];
                    if (tempListRaw != null) {
                        shopListBean = gson.fromJson(tempListRaw!!, ShopListBean::class.java)
                    }
                    // Any source other than "all" shows the cart button and refreshes its badge;
                    // "all" keeps it hidden.
                    if (hpShopBean.from != "all") {
                        rootView.findViewById<RelativeLayout>(R.id.fb_shop_car).visibility = View.VISIBLE
                        updateCommodityCount()
                        rootView.findViewById<RelativeLayout>(R.id.fb_shop_car).setOnClickListener {
                            startActivity(
                                Intent(
                                    context,
                                    ShopCartActivity::class.java
                                )
                            )
                        }
                    } else {
                        rootView.findViewById<RelativeLayout>(R.id.fb_shop_car).visibility = View.GONE
                    }
                    val shopView = HpModuleParser.parseShop(
                        rootView.findViewById(R.id.llModule),
                        hpShopBean, mHeight,
                        activity!!.getStatusBarHeight(), shopItemsbean, shopListBean
                    )
                    // The shop list is looked up inside the parsed view so its refresh hook can
                    // run on resume or when the fragment is shown again.
                    shopView.findViewById<RecyclerView>(R.id.rvShops).let {
                        updateListListeners.add(NewHomeFragmentShopListUpdateListener(it))
                    }
                    rootView.findViewById<LinearLayout>(R.id.llModule).addView(shopView)
                }

                "lifelist" -> {
                    rootView.findViewById<LinearLayout>(R.id.llModule).addView(
                        HpModuleParser.parseLifeComponent(
                            rootView.findViewById(R.id.llModule),
                            gson.fromJson(it.element, LifeComponent::class.java),
                            rootView.findViewById(R.id.nsvMain)
                        )
                    )
                }
                "pintuan" -> {
                    // The local name view shadows the Fragment's view property only inside this
                    // branch.
                    val view = HpModuleParser.parseGroupBuy(
                        rootView.findViewById(R.id.llModule),
                        gson.fromJson(it.element, HpGroupBuyBean::class.java)
                    )

                    rootView.findViewById<LinearLayout>(R.id.llModule).addView(view)
                }
            }
        }
        (activity as? MainActivity)?.initialSuccessful()
    }

    /**
     * Returning to the screen refreshes every list module registered during the last build.
     */
    override fun onResume() {
        super.onResume()
        updateListListeners.forEach {
            it.onUpdateList()
        }
    }

    /**
     * With show/hide navigation, onResume may not run on a tab switch, so showing the fragment
     * runs the same list refresh. It also handles a login that happened while the fragment was
     * hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e(TAG, "hidden:$hidden")
        if (!hidden) {
            updateListListeners.forEach {
                it.onUpdateList()
            }
            // The flag is consumed here, so one login leads to at most one red-packet request.
            if (loginFlag) {
                onLoginStateChange(true)
                loginFlag = false
            }
        }
    }

    private fun onLoginStateChange(loginState: Boolean) {
        if (loginState) requestRedPackage()
    }

    /**
     * Defers itself while the privacy prompt is still due; otherwise it fetches a recommended red
     * packet and shows RedPacketDialog only when the packet has at least one item.
     */
    private fun requestRedPackage() {
        // Same stored flag and default as in onLocationChanged, so both places agree on whether
        // the prompt is pending.
        val showPrivacyProtocol = Hawk.get("showPrivacyProtocol", true)
        if (showPrivacyProtocol) {
            shouldRequestRedPackage = true
            return
        }

        HttpUtils.postUrlWithBaseResponse(
            context,
            "client/waimai/index/getTjHongbao",
            "",
            false,
            object : OnRequestSuccess<BaseResponse<HongbaoData>>() {

                override fun onSuccess(url: String?, data: BaseResponse<HongbaoData>?) {
                    super.onSuccess(url, data)
                    // A missing response, data, packet or item list, or an empty list, ends here
                    // without a dialog; the value exists only for this check.
                    val hasHongBao = data?.data?.hongBao?.items?.takeIf { it.isNotEmpty() } ?: return
                    // The response can arrive after the fragment detaches, when context is null,
                    // so no dialog is built then.
                    if (context != null) {
                        val dialog = RedPacketDialog(context!!, data.data.hongBao)
                        dialog.show()
                    }
                }

                override fun onFailure(e: Exception?) {
                    super.onFailure(e)
                    e?.printStackTrace()
                }
            }
        )
    }

    /**
     * Background color and image are set independently, and an empty field leaves that part
     * unchanged.
     */
    private fun configBackground(hpBackgroundBean: HpBackgroundBean) {
        // The server color has no leading '#', so one is added: for example "ff6600" becomes
        // "#ff6600". The raw value is also stored in Api.backgroundColor.
        if (!TextUtils.isEmpty(hpBackgroundBean.background_color)) {
            rootView.findViewById<CoordinatorLayout>(R.id.lyRoot).setBackgroundColor(
                Color.parseColor("#" + hpBackgroundBean.background_color)
            )
            Api.backgroundColor = hpBackgroundBean.background_color
        }
        if (!TextUtils.isEmpty(hpBackgroundBean.background)) {
            val simpleTarget = object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val drawable = BitmapDrawable(resources, resource)
                    // The image height is scaled to the screen width with the same aspect ratio: a
                    // 750x400 image on a 1080px-wide screen gives ratio 0.533 and a height of
                    // 576px.
                    val ratio = drawable.intrinsicHeight * 1.0f / drawable.intrinsicWidth
                    val layoutParams = rootView.findViewById<ImageView>(R.id.ivBackground).layoutParams
                    layoutParams.height = (resources.displayMetrics.widthPixels * ratio).toInt()
                    rootView.findViewById<ImageView>(R.id.ivBackground).layoutParams = layoutParams
                    rootView.findViewById<ImageView>(R.id.ivBackground).setImageDrawable(drawable)
                }
            }
            // Loading through Glide.with(this) ties the request to the fragment's lifecycle.
            Glide.with(this)
                .asBitmap()
                .load(hpBackgroundBean.background)
                .into(simpleTarget)
        }
    }

    /**
     * Rebuilds the collapsing toolbar from the header module: it picks one of four search-bar
     * layouts by defaultX, sets the address text, and wires the address and search clicks. For any
     * other defaultX nothing is inflated, and the address code after the when relies on tvAddress
     * from an earlier call.
     */
    private fun configSearchBar(
        searchBean: HpHeaderBean,
        lng: Double,
        lat: Double,
        cityCode: String?
    ) {
        // 44dp in pixels, for example 132px at density 3; later module parsers receive it as
        // mHeight, which is also the toolbar's collapsed minimum height.
        mHeight =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                44F,
                resources.displayMetrics
            ).toInt()
        rootView.findViewById<CollapsingToolbarLayout>(R.id.toolBarLayout).minimumHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            44F,
            resources.displayMetrics
        ).toInt()
        // The old bar is removed first, so a refresh replaces the header instead of stacking
        // another one.
        rootView.findViewById<CollapsingToolbarLayout>(R.id.toolBarLayout).removeAllViews()
        var inflate: View? = null

        // The variants differ in which fields they bind: long_so colors the app bar, short_so
        // binds rlSearchBar so it resizes on scroll, long_so_two adds a collapse listener, and
        // have_weather adds weather text and hides the address when collapsed.
        when (searchBean.defaultX) {
            "long_so" -> {
                Log.e("view", "so_long")
                inflate = LayoutInflater.from(context).inflate(
                    R.layout.search_box_1,
                    rootView.findViewById(R.id.toolBarLayout),
                    false
                )
                val tvSearch = inflate.findViewById<TextView>(R.id.tv_search)
                val ivLocation = inflate.findViewById<ImageView>(R.id.iv_location)
                val ivArrow = inflate.findViewById<ImageView>(R.id.iv_arrow_down)
                // rlAddress and rlSearchBox are fields, so the click and alpha handlers set up
                // below can reach them later.
                rlAddress = inflate.findViewById(R.id.rl_address)
                tvAddress = inflate.findViewById(R.id.tv_address)
                rlSearchBox = inflate.findViewById(R.id.rl_search_box)
                tvAddress.setTextColor(Color.parseColor("#" + searchBean.color))

                Glide.with(context!!).asBitmap().load(searchBean.arrowd).into(ivArrow)
                Glide.with(context!!).asBitmap().load(searchBean.location).into(ivLocation)
                tvSearch.text = searchBean.so_title
                if (!TextUtils.isEmpty(searchBean.background_color)) {
                    rootView.findViewById<AppBarLayout>(R.id.appBarLayout).background =
                        ColorDrawable(Color.parseColor("#" + searchBean.background_color))
                }
            }
            "short_so" -> {
                Log.e("view", "so_short")
                inflate = LayoutInflater.from(context).inflate(
                    R.layout.search_box_2,
                    rootView.findViewById(R.id.toolBarLayout),
                    false
                )
                if (!TextUtils.isEmpty(searchBean.background_color)) {
                    inflate?.setBackgroundColor(Color.parseColor("#" + searchBean.background_color))
                }
                val tvSearch = inflate.findViewById<TextView>(R.id.tv_search)
                val ivLocation = inflate.findViewById<ImageView>(R.id.iv_location)
                val ivArrow = inflate.findViewById<ImageView>(R.id.iv_arrow_down)
                tvAddress = inflate.findViewById(R.id.tv_address)
                rlSearchBar = inflate.findViewById(R.id.rl_search_bar)
                tvAddress.setTextColor(Color.parseColor("#" + searchBean.color))
                Glide.with(context!!).asBitmap().load(searchBean.arrowd).into(ivArrow)
                Glide.with(context!!).asBitmap().load(searchBean.location).into(ivLocation)
                tvSearch.text = searchBean.so_title
            }
            "long_so_two" -> {
                Log.e("view", "so_long")
                inflate = LayoutInflater.from(context).inflate(
                    R.layout.search_box_1_2,
                    rootView.findViewById(R.id.toolBarLayout),
                    false
                )
                if (!TextUtils.isEmpty(searchBean.background_color)) {
                    rootView.findViewById<AppBarLayout>(R.id.appBarLayout).background =
                        ColorDrawable(Color.parseColor("#" + searchBean.background_color))
                }
                val tvSearch = inflate.findViewById<TextView>(R.id.tv_search)
                val ivLocation = inflate.findViewById<ImageView>(R.id.iv_location)
                val ivArrow = inflate.findViewById<ImageView>(R.id.iv_arrow_down)
                // flBackground may be null; it goes together with the inflated bar to
                // NewHomeFragmentSearchBarStateListener.
                val flBackground = inflate?.findViewById<FrameLayout>(R.id.fl_background)
                rlAddress = inflate.findViewById(R.id.rl_address)
                tvAddress = inflate.findViewById(R.id.tv_address)
                rlSearchBox = inflate?.findViewById(R.id.rl_search_box)
                tvAddress.setTextColor(Color.parseColor("#" + searchBean.color))

                Glide.with(context!!).asBitmap().load(searchBean.arrowd).into(ivArrow)
                Glide.with(context!!).asBitmap().load(searchBean.location).into(ivLocation)
                tvSearch?.text = searchBean.so_title

                // Adds a listener to the app bar for this layout variant, passing the new bar and
                // its background frame.
                rootView.findViewById<AppBarLayout>(R.id.appBarLayout)
                    .addOnOffsetChangedListener(NewHomeFragmentSearchBarStateListener(AtomicReference<View?>(inflate), flBackground))
            }
            "have_weather" -> {
                Log.e("view", "have_weather")
                val weatherBean = searchBean.weather
                inflate = LayoutInflater.from(context).inflate(
                    R.layout.search_box_3,
                    rootView.findViewById(R.id.toolBarLayout),
                    false
                )
                if (!TextUtils.isEmpty(searchBean.background_color)) {
                    inflate.setBackgroundColor(Color.parseColor("#" + searchBean.background_color))
                }
                val tvSearch = inflate.findViewById<TextView>(R.id.tv_search)
                val ivLocation = inflate.findViewById<ImageView>(R.id.iv_location)
                val ivArrow = inflate.findViewById<ImageView>(R.id.iv_arrow_down)
                rlAddress = inflate.findViewById(R.id.rl_address)
                tvAddress = inflate.findViewById(R.id.tv_address)
                rlSearchBox = inflate.findViewById(R.id.rl_search_box)
                tvSearch.text = searchBean.so_title
                tvAddress.setTextColor(Color.parseColor("#" + searchBean.color))
                Glide.with(context!!).asBitmap().load(searchBean.arrowd).into(ivArrow)
                Glide.with(context!!).asBitmap().load(searchBean.location).into(ivLocation)

                val ivWeather = inflate.findViewById<ImageView>(R.id.iv_weather)
                Glide.with(context!!).asBitmap().load(weatherBean.icon).into(ivWeather)
                val tvDegree = inflate.findViewById<TextView>(R.id.tv_degree)
                tvDegree.text = weatherBean.temperature
                tvDegree.setTextColor(Color.parseColor("#" + searchBean.color))
                val tvWeatherCondition = inflate.findViewById<TextView>(R.id.tv_weather)
                tvWeatherCondition.text = weatherBean.title
                tvWeatherCondition.setTextColor(Color.parseColor("#" + searchBean.color))
                val tvAirQuality = inflate.findViewById<TextView>(R.id.tv_air_quality)
                tvAirQuality.text = weatherBean.indicator
                tvAirQuality.setTextColor(Color.parseColor("#" + searchBean.color))
                // The address row is fully opaque only while the app bar is expanded; every other
                // state, including collapsing, makes it transparent.
                rootView.findViewById<AppBarLayout>(R.id.appBarLayout)
                    .addOnOffsetChangedListener(object : AppBarStateChangeListener() {
                        override fun onStateChanged(
                            appBarLayout: AppBarLayout?,
                            state: State?
                        ) {
                            Log.d("STATE", state?.name)
                            when (state) {
                                State.EXPANDED -> {
                                    rlAddress?.alpha = 1F
                                }

                                else -> {
                                    rlAddress?.alpha = 0F
                                }
                            }
                        }
                    })
            }
        }
        // Applies the header color to the inflated bar in every variant, using Utils.parseColor on
        // the raw value instead of the "#"-prefixed Color.parseColor used above.
        if (!TextUtils.isEmpty(searchBean.background_color)) {
            inflate?.setBackgroundColor(Utils.parseColor(searchBean.background_color))
        }

        // Nothing is added when defaultX matched no branch.
        inflate?.also { rootView.findViewById<CollapsingToolbarLayout>(R.id.toolBarLayout).addView(inflate) }
        // A picked address fills the field only while the field is empty; otherwise, or with no
        // picked address, a nearby POI search supplies the text.
        if (!TextUtils.isEmpty(selectAddress)) {
            if (TextUtils.isEmpty(tvAddress.text.toString())) {
                tvAddress.text = selectAddress
                Api.address = selectAddress
            } else {
                searchPoi(lng, lat, cityCode)
            }
        } else {
            searchPoi(lng, lat, cityCode)
        }
        // Unlike the tv_locate button, this opens the picker without the location_by_self extra;
        // both routes return through REQUEST_ADDRESS.
        tvAddress.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                intent.setClass(context, ReceivingAddressActivity::class.java)
                startActivityForResult(intent, REQUEST_ADDRESS)
            }
        })
        // The search target comes from searchBean.so: "waimai" opens NewSearchActivity, "life" and
        // "mall" open the mall search, and any other value does nothing.
        rlSearchBox?.setOnClickListener {
            when (searchBean.so) {
                "waimai" -> {
                    val intent = Intent()
                    intent.setClass(context, NewSearchActivity::class.java)
                    startActivity(intent)
                }
                "life", "mall" -> {
                    val intent = MallSearchActivity.buildIntent(context!!)
                    startActivity(intent)
                }
            }
        }
        // rlSearchBar is set only by the short_so layout; it gets the same search routing as
        // rlSearchBox.
        rlSearchBar?.setOnClickListener {
            when (searchBean.so) {
                "waimai" -> {
                    val intent = Intent()
                    intent.setClass(context, NewSearchActivity::class.java)
                    startActivity(intent)
                }
                "life", "mall" -> {
                    val intent = MallSearchActivity.buildIntent(context!!)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Looks up POIs of the listed types within 3000 metres of the given point and city; the result
     * goes to onPoiSearched.
     */
    private fun searchPoi(
        lng: Double,
        lat: Double,
        cityCode: String?
    ) {
        //设置查询条件
        val query =
            PoiSearch.Query(
                "",
                "学校|商务住宅|门牌信息",
                cityCode
            )
        //keyword表示搜索字符串，
        //第二个参数表示POI搜索类型，二者选填其一，
        //POI搜索类型共分为以下20种：汽车服务|汽车销售|
        //汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|
        // 住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|
        //金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施
        //cityCode表示POI搜索区域
        val poiSearch = try {
            // If the search cannot be constructed, the method returns quietly and the address text
            // keeps its current value.
            PoiSearch(
                context,
                query
            )
        } catch (e: AMapException) {
            e.printStackTrace()
            return
        }
        // LatLonPoint takes latitude first, so lat and lng are passed in that order.
        poiSearch.setBound(
            PoiSearch.SearchBound(
                LatLonPoint(
                    lat,
                    lng
                ), 3000
            )
        ) //设置周边搜索的中心点以及区域
        poiSearch.setOnPoiSearchListener(this)
        // Runs in the background; onPoiSearched receives the result because this fragment is the
        // listener.
        poiSearch.searchPOIAsyn()
    }


    /**
     * Ignores failed or empty responses and leaves the address unchanged.
     */
    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null) return
        // A successful search with no POIs shows the placeholder text. Otherwise the first POI's
        // title is used, and a null title throws.
        val address = if (result.pois.isNullOrEmpty()) "正在定位..." else result.pois.firstOrNull()?.title
            ?: throw NullPointerException()
        // Api.address is read back from the field so it matches exactly what is shown.
        tvAddress.text = address
        Api.address = tvAddress.text.toString()
    }

    override fun onPoiItemSearched(poiItem: PoiItem, code: Int) {

    }

    /**
     * Runs on every scroll step: it moves the background, resizes the short search bar and may
     * animate the cart button.
     */
    override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        //滚动
        rootView.findViewById<ImageView>(R.id.ivBackground).translationY = -scrollY.toFloat()
        // Width = min(scrollY / toolbar height, 1) × parent inner width, floored at
        // mSearchBarWidth. With a 200px toolbar, a 1000px inner width and a 336px floor: scrollY
        // 100 gives 500px, scrollY 20 gives 100px raised to 336px, and scrollY 400 is capped at
        // 1000px.
        if (rlSearchBar != null) {
            //计算percent
            val percent = scrollY * 1.0f / rootView.findViewById<CollapsingToolbarLayout>(R.id.toolBarLayout).height
            //更新宽度
            val params: ViewGroup.LayoutParams? = rlSearchBar?.layoutParams
            //搜索栏所在行的宽度
            val defaultParamsValue: Int = (rlSearchBar?.parent as? View)?.run { width - paddingStart - paddingEnd } ?: throw NullPointerException()
            // coerceAtMost stops growth once the toolbar height has been scrolled, and
            // coerceAtLeast keeps the bar from shrinking below 112dp.
            val layoutParamsValue =
                (percent.coerceAtMost(1f) * defaultParamsValue).coerceAtLeast(mSearchBarWidth).toInt()
            params?.width = layoutParamsValue
            // Changing layoutParams has no visible effect until a new layout pass is requested.
            rlSearchBar?.requestLayout()
        }
        // Past 200px of scroll, every further scroll event starts the animation again.
        if (scrollY > 200) {
            hideShopCar()
        }
    }

    /**
     * Slides the cart button from a start offset back to its own place while fading from 0.5 to
     * full opacity over 300ms; fillAfter keeps the end state.
     */
    private fun hideShopCar() {
        val alphaAnimation = AlphaAnimation(0.5F, 1F)
        alphaAnimation.duration = 300L
        // Horizontal centre of the button within its parent: right minus half the width.
        val x = rootView.findViewById<RelativeLayout>(R.id.fb_shop_car).right -
                rootView.findViewById<RelativeLayout>(R.id.fb_shop_car).width.div(
                    2
                )
        // The start offset is the screen width minus that centre. For example, screen 1080, right
        // 1040, width 120: centre 980, so the button starts 100px to the right.
        val distance = ScreenUtils.getScreenSize(context).widthPixels - x
        val translateAnimation =
            TranslateAnimation(distance.toFloat(), 0F, 0F, 0F)
        translateAnimation.duration = 300L
        val animationSet = AnimationSet(true)
        animationSet.fillAfter = true
        animationSet.addAnimation(alphaAnimation)
        animationSet.addAnimation(translateAnimation)
        rootView.findViewById<RelativeLayout>(R.id.fb_shop_car).startAnimation(animationSet)
    }

    /**
     * Shows or hides the barrage avatar by show_face == "1", queues any initial items, and starts
     * the 60-second poll that calls getBarrage.
     */
    private fun configBarrage(
        barrageBean: HpBarrageBean,
        items: List<HpBarrageItemBean.ItemsBean>?
    ) {
        rootView.findViewById<ImageView>(R.id.ivLogo).visibility =
            if (barrageBean.show_face == "1") View.VISIBLE else View.GONE
        if (items != null) appendBarrageToChannel(items)
        mBarrageTimer.start()
    }

    /**
     * The poll fetches a new batch each minute. NewHomeFragmentBarrageConvert maps the raw
     * response, null item lists are skipped, and errors go to NewHomeFragmentBarrageErrorConsumer.
     */
    private fun getBarrage() {
        HttpUtils.postWithObserver("client/index/getBarrage", "")
            .map(NewHomeFragmentBarrageConvert())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<BaseResponse<HpBarrageItemBean>> { listBaseResponse ->
                listBaseResponse.data.items?.also {
                    appendBarrageToChannel(it)
                }
            }, NewHomeFragmentBarrageErrorConsumer)
    }

    /**
     * Each batch gets its own coroutine, but the channel is unlimited, so every send completes at
     * once in list order.
     */
    private fun appendBarrageToChannel(items: List<HpBarrageItemBean.ItemsBean>) {
        launch {
            items.forEach {
                barrageChannel.send(it)
            }
        }
    }

    /**
     * The single consumer: each item is shown and then followed by a ten-second pause, so three
     * queued items appear at 0s, 10s and 20s. The loop ends when onDestroy cancels the scope.
     */
    private fun startShowBarrage() {
        launch {
            for (item in barrageChannel) {
                showBarrage(item)
                delay(10_000)
            }
        }
    }

    /**
     * Shows one barrage item: it cancels any running view animation, loads the avatar, sets the
     * text, runs the show animator, and schedules the hide animator 4000ms later.
     */
    private fun showBarrage(item: HpBarrageItemBean.ItemsBean) {
        if (!rootView.findViewById<View>(R.id.lyBarrage).isVisible) {
            rootView.findViewById<View>(R.id.lyBarrage).visibility = View.VISIBLE
        }

        // clearAnimation stops only view Animations; the show and hide Animators started below are
        // separate objects.
        rootView.findViewById<View>(R.id.lyBarrage).clearAnimation()

        Glide.with(context!!)
            .asBitmap()
            .load(item.photo)
            .into(rootView.findViewById(R.id.ivLogo))

        // The text is the item's title and its formatted time, followed by a fixed suffix.
        rootView.findViewById<TextView>(R.id.tvBarrage).text =
            "${item.title} ${item.format_time}下了单›"

        AnimatorInflater.loadAnimator(context, R.animator.anim_obj_barrage_show).also {
            it.setTarget(rootView.findViewById<View>(R.id.lyBarrage))
            it.start()
        }

        AnimatorInflater.loadAnimator(context, R.animator.anim_obj_barrage_hide).also {
            // With the ten-second pacing, each notice starts hiding 4 seconds after it appears,
            // about 6 seconds before the next one.
            it.startDelay = 4000
            it.setTarget(rootView.findViewById<View>(R.id.lyBarrage))
            it.start()
        }
    }

    /**
     * Reads the cart item count off the main thread. A positive count shows the badge with that
     * number; zero hides it; an error resets the badge to "0" and hides it.
     */
    private fun updateCommodityCount() {
        ShopCarOperator.getInstance().shopcarCommodityCount
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (it > 0) {
                    rootView.findViewById<TextView>(R.id.tv_commodity_count).visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.tv_commodity_count).text = it.toString()
                } else {
                    rootView.findViewById<TextView>(R.id.tv_commodity_count).visibility = View.GONE
                }
            }, Consumer {
                rootView.findViewById<TextView>(R.id.tv_commodity_count).text = "0"
                rootView.findViewById<TextView>(R.id.tv_commodity_count).visibility = View.GONE
                it.printStackTrace()
            })
    }

    /**
     * Public entry point that reruns the module request with the current coordinates.
     */
    fun refreshData() {
        Log.d("xyz", "home页面开始刷新数据了...")
        requestModule()
    }


    /**
     * Handles the address picker and the unknown-sources settings screen; other request codes only
     * reach the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The picked address, city code and coordinates replace the current position, and
            // requestModule then rebuilds the page for them.
            REQUEST_ADDRESS -> {
                if (resultCode == Activity.RESULT_OK) {
                    val address = data?.getStringExtra("address")
                    mCityCode = data?.getStringExtra("cityCode")
                    // tvAddress is lateinit, and reading it before any search bar was built
                    // throws; the catch keeps that from stopping the coordinate update below.
                    try {
                        selectAddress = address
                        tvAddress.text = address
                        Api.address = selectAddress
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Missing coordinates fall back to 0.0, the same as before any fix.
                    val lng = data?.getDoubleExtra("lng", 0.0) ?: 0.0
                    val lat = data?.getDoubleExtra("lat", 0.0) ?: 0.0
                    mLng = lng
                    Api.LON = mLng
                    mLat = lat
                    Api.LAT = mLat
                    // A picked address without a city code gets "" rather than null for the next
                    // POI search.
                    if (mCityCode == null) {
                        mCityCode = ""
                    }
                    requestModule()
                }
            }
            // The install is retried for any result code; only a stored file and an attached
            // context are required.
            REQUEST_UNKNOWN_SOURCE_CODE -> {
                if (apkFile != null && context != null) {
                    DownUtils.installApk(context, apkFile)
                }
            }
        }
    }

}
