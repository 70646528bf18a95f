/*
 * Builds a server-configured home page from a list of modules. When the view is created, it posts
 * the page id from the fragment arguments to the micro-page endpoint. `initModule` then walks the
 * returned modules in order and deserializes each element with Gson. Each module either appends a
 * view built by `HpModuleParser` to `llModule` or reconfigures the fragment's background, title
 * bar or barrage. Two pieces of state are shared across that loop: `mHeight`, which the header
 * module sets and later modules receive, and `updateListListeners`, which is filled while building
 * and notified on resume or when the fragment is shown again. The barrage path shows its first
 * items at once and then fetches new items every minute through a self-restarting timer.
 */
package com.dorronor.mall.fragment

import android.animation.AnimatorInflater
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.dorronor.common.model.HpLifeRecommendBean
import com.dorronor.common.model.HpNewsRecommend
import com.dorronor.common.model.LifeComponent
import com.dorronor.common.model.NewsComponent
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.getStatusBarHeight
import com.dorronor.common.utils.toColor
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.ToastUtil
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
import com.dorronor.mall.model.HpRecommendBean
import com.dorronor.mall.model.HpRecommendProduct
import com.dorronor.mall.model.HpRecommendShop
import com.dorronor.mall.model.HpRushBuyBean
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.model.MallSearchConfigBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.utils.HpJsonParser
import com.dorronor.mall.utils.HpModuleParser
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MainActivity
import com.dorronor.waimai.activity.NewSearchActivity
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.home.fragment.UpdateListListener
import com.dorronor.waimai.model.HomeGonggaoBean
import com.dorronor.waimai.model.HomeShopItems
import com.dorronor.waimai.model.ShareItem
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.json.JSONObject

/**
 * Hosts the module views inside `llModule`. The title bar (`fl_title`, `ivBack`, `ivShare`, the
 * search box and the page title) and the barrage overlay (`lyBarrage`) are driven by module data,
 * not fixed in the layout.
 */
class MallFragment : Fragment() {

    /**
     * Title bar height in pixels. It stays 0 until a "headerother" module runs `configSearchBar`.
     * Modules that appear before that header in the response are therefore built with a height of
     * 0.
     */
    private var mHeight = 0

    /**
     * A single timer instance for the fragment's life. `configBarrage` starts it, and its
     * `onFinish` starts it again, so once started it repeats every minute.
     */
    private val mBarrageTimer = RequestBarrageTimer()

    /**
     * Filled only by "waimai_shop" modules whose view is a `RecyclerView` with an adapter. It is
     * cleared at the start of every `initModule`, so a rebuild does not keep listeners from the
     * previous build.
     */
    private var updateListListeners: ArrayList<UpdateListListener> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.fragment_mall_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).setEnableLoadMore(false)
        // The back button behaves differently by host. Inside `MainActivity` it relaunches
        // `MainActivity` with a custom action instead of finishing it. Under any other host it
        // finishes that activity. `configSearchBar` can later hide this button, but it leaves this
        // listener in place.
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.let {
                if (it is MainActivity) {
                    val intent = Intent(it, MainActivity::class.java)
                    intent.action = "com.android.app.home"
                    startActivity(intent)
                } else {
                    it.finish()
                }
            }
        }

        // If the "pageId" argument is absent, `put` with a null value drops the key on Android's
        // `JSONObject`, so the request body becomes an empty object.
        val result = JSONObject()
        result.put("micropage_id", getMicroPageId())

        // The request runs on the io scheduler and the result is delivered on the main thread,
        // because `initModule` touches views. Any exception thrown while building, including a
        // null body or malformed JSON, is caught and printed. In that case `llModule` keeps
        // whatever modules were added before the failure.
        HttpUtils
            .postWithObserver("client/index/micropage", result.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { t: String? ->
                try {
                    initModule(t!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, Consumer { e: Throwable -> e.printStackTrace() })

    }

    /**
     * This runs after `onViewCreated`, so `requireView` is available. The status-bar padding is
     * applied only under `MainActivity`, whose title area presumably draws under the status bar;
     * under other hosts the title bar is left unpadded.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity is MainActivity) {
            requireView().findViewById<FrameLayout>(R.id.fl_title)
                .setPadding(0, getStatusBarHeight(activity as MainActivity), 0, 0)
        }
    }

    private fun getMicroPageId(): String? {
        return arguments?.getString("pageId")
    }

    /**
     * Before the first response arrives the listener list is empty, so this does nothing.
     * Afterwards it refreshes every recommend-shop adapter each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        for (listener in updateListListeners) {
            listener.onUpdateList()
        }
    }

    /**
     * Show and hide fragment transactions do not trigger `onResume`. This gives the same refresh
     * when the fragment becomes visible again, and does nothing when it is being hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            for (listener in this.updateListListeners) {
                listener.onUpdateList()
            }
        }

    }

    /**
     * Clears the old views and listeners first, so calling this again replaces the page instead of
     * appending a second copy.
     */
    private fun initModule(json: String) {
        updateListListeners.clear()
        requireView().findViewById<LinearLayout>(R.id.llModule).removeAllViews()

        val gson = Gson()
        // `modules` is the ordered list of module wrappers, each with a type string and a JSON
        // element. `listItem` maps keys such as "barrage", "product", "waimai" and "mall" to list
        // JSON that some modules need alongside their own element.
        val modules = HpJsonParser.parse(json)
        val listItem = HpJsonParser.parseListItem(json)

        // When no module list can be parsed, the body is read as an error envelope. The message is
        // toasted unless "error" is "0". For example, `{"error":"1","message":"x"}` shows "x",
        // while `{"error":"0","message":"x"}` shows nothing. A missing key makes `getString`
        // throw, and the subscriber's catch block handles it.
        if (modules == null) {
            val result = JSONObject(json)
            var message: String? = result.getString("message")
            if (message != null) {
                if ("0" == result.getString("error")) {
                    message = null
                }
                if (message != null) {
                    ToastUtil.show(message)
                }
            }
        }
        if (modules != null) {
            // Views are added in response order. Wrappers with a null type, or a type not listed
            // below, are skipped without any output.
            for (wrapper in modules) {
                val type = wrapper.module
                if (type == null) continue
                when (type) {

                    "waimai_shop" -> {
                        // This is the only module type that registers a listener. The listener is
                        // added only when the parser returns a `RecyclerView` that already has an
                        // adapter; any other view is still added, just without refresh on resume.
                        val module = gson.fromJson(wrapper.element, HpRecommendShop::class.java)
                        val groupBuyView = HpModuleParser.parseRecommendShop(
                            requireView().findViewById(R.id.llModule),
                            module
                        )
                        (groupBuyView as? RecyclerView)?.adapter?.let {
                            updateListListeners.add(MallFragmentRecommendShopUpdateListener(it))
                        }
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(groupBuyView)
                    }

                    "activity" -> {
                        val module = gson.fromJson(wrapper.element, HpActivityBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseActivity(
                                requireView().findViewById(R.id.llModule),
                                module
                            )
                        )
                    }

                    "banner" -> {
                        val module = gson.fromJson(wrapper.element, HpBannerBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseBanner(
                                requireView().findViewById(R.id.llModule),
                                module
                            )
                        )
                    }

                    "background" -> {
                        val module = gson.fromJson(wrapper.element, HpBackgroundBean::class.java)
                        // This module type adds no view to the list. It only restyles `fmContent`
                        // behind the modules.
                        configBackground(module)
                    }

                    "newstuijian" -> {
                        val module = gson.fromJson(wrapper.element, HpNewsRecommend::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseNewsRecommend(
                                requireView().findViewById(R.id.llModule),
                                module
                            )
                        )
                    }

                    "waimai_product" -> {
                        val module = gson.fromJson(wrapper.element, HpRecommendProduct::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseRecommendProduct(
                                requireView().findViewById(R.id.llModule),
                                module
                            )
                        )
                    }

                    "tuijian" -> {
                        val module = gson.fromJson(wrapper.element, HpRecommendBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseRecommend(
                                requireView().findViewById(R.id.llModule),
                                module
                            )
                        )
                    }

                    "lifetuijian" -> {
                        val module = gson.fromJson(wrapper.element, HpLifeRecommendBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseLifeRecommend(
                                requireView().findViewById(R.id.llModule),
                                module
                            )
                        )
                    }

                    "pintuan" -> {
                        val module = gson.fromJson(wrapper.element, HpGroupBuyBean::class.java)
                        val groupBuyView = HpModuleParser.parseGroupBuy(
                            requireView().findViewById(R.id.llModule),
                            module
                        )
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(groupBuyView)
                    }

                    "barrage" -> {
                        val module = gson.fromJson(wrapper.element, HpBarrageBean::class.java)
                        // Initial barrage entries come from the separate "barrage" list key. If
                        // that key is missing, `items` stays null: nothing is shown now and the
                        // timer still starts, so the first entries appear only after the first
                        // one-minute fetch.
                        val barrageJson = listItem["barrage"]
                        var items: BaseItems<HpBarrageItemBean.ItemsBean>? = null
                        barrageJson?.let {
                            items = gson.fromJson<BaseItems<HpBarrageItemBean.ItemsBean>>(
                                barrageJson,
                                MallFragmentBarrageItemsType().type
                            )
                        }
                        configBarrage(module, items?.items)
                    }

                    "product" -> {
                        val productJson = listItem["product"]
                        // `productBean` stays null when the response has no "product" list. The
                        // goods parser then receives null alongside its module element.
                        var productBean: GoodsBean? = null
                        if (productJson != null) {
                            val productItem = gson.fromJson(productJson, GoodsBean::class.java)
                            productBean = productItem
                        }
                        val goodsBean = gson.fromJson(wrapper.element, HpGoodsBean::class.java)

                        val goodsView = HpModuleParser.parseGoods(
                            requireView().findViewById(R.id.llModule),
                            goodsBean,
                            mHeight,
                            getStatusBarHeight(activity as Activity),
                            productBean
                        )
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(goodsView)
                    }

                    "cut" -> {
                        val module = gson.fromJson(wrapper.element, HpBargainBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseBargain(
                                requireView().findViewById(R.id.llModule),
                                module
                            )
                        )
                    }

                    "cate" -> {
                        val module = gson.fromJson(wrapper.element, HpCategoryBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseCategory(
                                requireView().findViewById(R.id.llModule),
                                module
                            )
                        )
                    }

                    "news" -> {
                        val component = gson.fromJson(wrapper.element, NewsComponent::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseNewsComponent(
                                requireView().findViewById(R.id.llModule), component, mHeight,
                                getStatusBarHeight(activity as Activity)
                            )
                        )
                    }

                    "shop" -> {
                        // Shop modules combine two optional lists, "waimai" into `HomeShopItems`
                        // and "mall" into `ShopListBean`. Either one is passed as null when its
                        // key is absent.
                        val hnearby = listItem["waimai"]
                        var homeTuijianBean: HomeShopItems? = null
                        if (hnearby != null) {
                            homeTuijianBean = gson.fromJson(hnearby, HomeShopItems::class.java)
                        }

                        val nearby = listItem["mall"]
                        var shopListBean: ShopListBean? = null
                        if (nearby != null) {
                            shopListBean = gson.fromJson(nearby, ShopListBean::class.java)
                        }

                        val module = gson.fromJson(wrapper.element, HpShopBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseShop(
                                requireView().findViewById(R.id.llModule),
                                module,
                                mHeight,
                                getStatusBarHeight(activity as Activity),
                                homeTuijianBean,
                                shopListBean
                            )
                        )
                    }

                    "qiang" -> {
                        val module = gson.fromJson(wrapper.element, HpRushBuyBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseRushBuy(
                                requireView().findViewById(R.id.llModule),
                                module
                            )
                        )
                    }

                    "gonggao" -> {

                        val gonggao = gson.fromJson(wrapper.element, HomeGonggaoBean::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parserGonggao(
                                requireView().findViewById(
                                    R.id.llModule
                                ), gonggao
                            )
                        )
                    }

                    "lifelist" -> {
                        val module = gson.fromJson(wrapper.element, LifeComponent::class.java)
                        requireView().findViewById<LinearLayout>(R.id.llModule).addView(
                            HpModuleParser.parseLifeComponent(
                                requireView().findViewById(
                                    R.id.llModule
                                ), module, requireView().findViewById(R.id.nsvMain)
                            )
                        )
                    }

                    "headerother" -> {
                        val header = gson.fromJson(wrapper.element, MallSearchConfigBean::class.java)
                        // Besides styling the title bar, this sets `mHeight`. Only modules that
                        // come after it in the list see the new height.
                        configSearchBar(header)
                    }
                }
            }
        }
    }

    /**
     * The color is applied first. If an image is also given, its bitmap replaces the color
     * background once Glide delivers it. The stored value has no "#", so "ff0000" is parsed as
     * "#ff0000"; an invalid value makes `parseColor` throw `IllegalArgumentException`.
     */
    private fun configBackground(hpBackgroundBean: HpBackgroundBean) {
        if (!TextUtils.isEmpty(hpBackgroundBean.background_color)) {
            requireView().findViewById<FrameLayout>(R.id.fmContent)
                .setBackgroundColor(Color.parseColor("#" + hpBackgroundBean.background_color))
        }
        if (!TextUtils.isEmpty(hpBackgroundBean.background)) {
            // `Glide.with(this)` ties the load to this fragment's lifecycle. The bitmap is wrapped
            // with the fragment's resources so it is scaled for the display density.
            Glide.with(this).asBitmap().load(hpBackgroundBean.background)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        val background = BitmapDrawable(resources, resource)
                        requireView().findViewById<FrameLayout>(R.id.fmContent)
                            .background = background
                    }
                })
        }
    }

    /**
     * Converts 44dp to pixels for `mHeight`. For example, at a density of 3.0 the result is 132px,
     * and at 2.75 it is 121px after `toInt` truncation.
     */
    private fun configSearchBar(config: MallSearchConfigBean) {
        val typedValue = TypedValue.COMPLEX_UNIT_DIP
        val value = 44f
        val metrics = this.resources.displayMetrics
        this.mHeight = TypedValue.applyDimension(typedValue, value, metrics).toInt()

        if (!TextUtils.isEmpty(config.background_color)) {
            requireView().findViewById<FrameLayout>(R.id.fl_title)
                .setBackgroundColor(Color.parseColor("#" + config.background_color))
        }
        val search = config.search
        // A box value of "1" swaps the page title for the search box. The search type is stored as
        // the title's tag, and a click opens the takeaway search for "waimai" or the mall search
        // for "mall". Any other type leaves the click doing nothing.
        if ("1" == search.box) {
            requireView().findViewById<RelativeLayout>(R.id.rlSearchBox).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPageTitle).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvTitle).text = search.title
            requireView().findViewById<TextView>(R.id.tvTitle).tag = search.type
            requireView().findViewById<RelativeLayout>(R.id.rlSearchBox).setOnClickListener {
                when (search.type) {
                    "waimai" -> {
                        val intent = Intent()
                        intent.setClass(context!!, NewSearchActivity::class.java)
                        startActivity(intent)
                    }
                    "mall" -> {
                        val intent = Intent()
                        intent.setClass(context!!, MallSearchActivity::class.java)
                        startActivity(intent)
                    }
                }
            }
        } else {
            // Any value other than "1", including null, shows the plain page title and removes the
            // search box's click listener.
            requireView().findViewById<RelativeLayout>(R.id.rlSearchBox).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvPageTitle).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlSearchBox).setOnClickListener(null)
        }


        val back = config.back
        // When shown, the back icon is replaced by the configured photo. When hidden, the click
        // listener set in `onViewCreated` remains attached.
        if ("1" == back.button) {
            requireView().findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
            Utils.LoadStrPicture(
                context,
                back.photo,
                requireView().findViewById<ImageView>(R.id.ivBack)
            )
        } else {
            requireView().findViewById<ImageView>(R.id.ivBack).visibility = View.GONE
        }

        val share = config.share
        // The share click captures this `share` object. Re-running `configSearchBar` replaces the
        // listener with one bound to the new config.
        if ("1" == share.button) {
            requireView().findViewById<ImageView>(R.id.ivShare).visibility = View.VISIBLE
            Utils.LoadStrPicture(
                context,
                share.photo,
                requireView().findViewById<ImageView>(R.id.ivShare)
            )
            requireView().findViewById<ImageView>(R.id.ivShare).setOnClickListener {
                doShare(share)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.ivShare).visibility = View.GONE
        }

        // The title color and text are applied in both branches above, even when the search box
        // hides `tvPageTitle`.
        val title = config.title
        requireView().findViewById<TextView>(R.id.tvPageTitle).setTextColor(toColor(title.color))
        requireView().findViewById<TextView>(R.id.tvPageTitle).text = title.name
    }

    /**
     * Uses the banner as the share image when present, otherwise the launcher icon resource. The
     * title is always the app name string, while the description and link come from the config.
     * The dialog needs an `Activity`, so the cast throws if the fragment's context is not one.
     */
    private fun doShare(shareBean: MallSearchConfigBean.ShareBean) {
        val item = ShareItem()
        if (shareBean.banner != null) {
            item.logo = shareBean.banner
        } else {
            item.setREImageRocs(R.mipmap.ic_launcher)
        }
        item.title = getString(org.litepal.R.string.app_name)
        item.description = shareBean.info
        item.url = shareBean.link

        val shareDialog = ShareDialog(context as Activity)
        shareDialog.item = item
        shareDialog.show()
    }


    /**
     * The logo's visibility depends only on `show_face` being "1", even though `showBarrage` also
     * loads each entry's photo into that view. The timer starts whether or not any initial items
     * were given.
     */
    private fun configBarrage(
        barrageBean: HpBarrageBean,
        items: List<HpBarrageItemBean.ItemsBean>?
    ) {
        requireView().findViewById<ImageView>(R.id.ivLogo).visibility =
            if ("1" == barrageBean.show_face) View.VISIBLE else View.GONE
        items?.let {
            showBarrage(items)
        }
        mBarrageTimer.start()
    }

    /**
     * `MallFragmentBarrageConvert` turns the raw body into a `BaseResponse`. On success its data's
     * items are handed to `showBarrage`; failures go to `MallFragmentBarrageErrorConsumer`.
     */
    private fun getBarrage() {
        HttpUtils.postWithObserver("mall/index/getBarrage", "")
            .map(MallFragmentBarrageConvert())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { t: BaseResponse<HpBarrageItemBean> ->
                    showBarrage((t.data as HpBarrageItemBean).items)
                },
                MallFragmentBarrageErrorConsumer
            )
    }

    /**
     * Each call starts its own sequence, and an empty list emits nothing. With three items,
     * entries appear at 0s, 10s and 20s. The overlay is made visible only for a non-empty list,
     * and `takeWhile` ends the sequence once the fragment's view is gone. Sequences from
     * successive calls are not cancelled, so a list of seven or more still running when the next
     * minute's fetch arrives will alternate with the new one.
     */
    private fun showBarrage(items: List<HpBarrageItemBean.ItemsBean>) {
        if (!items.isEmpty()) {
            requireView().findViewById<View>(R.id.lyBarrage).visibility = View.VISIBLE
        }
        // `intervalRange` takes a start of 0, a count equal to the list size, an initial delay of
        // 0 and a period of 10 seconds, on the main thread. The emitted value is therefore a list
        // index, from 0 to size-1.
        Observable.intervalRange(0, items.size.toLong(), 0, 10, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .takeWhile { view != null }
            .subscribe {
            val context = context!!
            val indexPosition = it.toInt()
            Glide.with(context)
                .asBitmap().load(items.get(indexPosition).photo)
                .into(requireView().findViewById<ImageView>(R.id.ivLogo))
            // The line reads as the entry's title, then its formatted time, then a fixed suffix.
            requireView().findViewById<TextView>(R.id.tvBarrage).text =
                items.get(indexPosition).title + " " + items.get(indexPosition).format_time + "下了单›"

            // A new animator pair is inflated for every entry: the show animation runs at once on
            // `lyBarrage`.
            val animShow = AnimatorInflater.loadAnimator(
                context,
                R.animator.anim_obj_barrage_show
            )
            animShow.setTarget(requireView().findViewById<View>(R.id.lyBarrage))
            animShow.start()
            val animHide = AnimatorInflater.loadAnimator(
                context,
                R.animator.anim_obj_barrage_hide
            )
            // The hide animation starts 4000ms later, so each entry is visible for about four
            // seconds of its ten-second slot.
            animHide.startDelay = 1000L * 4
            animHide.setTarget(requireView().findViewById<View>(R.id.lyBarrage))
            animHide.start()
        }
    }

    // Restarts itself and reloads the barrage once a minute.
    inner class RequestBarrageTimer : CountDownTimer(1000 * 60, 1000) {

        /**
         * Only completion matters here; the one-second tick interval drives nothing.
         */
        override fun onTick(millisUntilFinished: Long) {
        }

        /**
         * The timer is restarted before the fetch, so the next one-minute cycle does not wait for
         * the network call to finish.
         */
        override fun onFinish() {
            mBarrageTimer.start()
            getBarrage()
        }
    }
}
