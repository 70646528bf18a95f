/*
 * Drives the filter bar above a shop list. Three header buttons open category, sort and filter
 * popups at an anchor view, and optional tabs and a four-column quick-filter grid also narrow the
 * list. Every choice writes into shared filter fields and resets the page to 1. requestShopList
 * then builds a JSON body from those fields, posts it, and fills the nearby-shop adapter. The host
 * must call setRecyclerView before any result can show, setRefreshLayout to enable paging, and
 * setNestedScrollView so the buttons can scroll the page.
 */
package com.dorronor.mall.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.mall.adapter.RvNearbyAdapter
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.widget.WaiMaiShopCategoryPopWin
import com.dorronor.mall.widget.WaiMaiShopFilterPopWin
import com.dorronor.mall.widget.WaiMaiShopSortPopWin
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.MyThreeMenuAdapter
import com.dorronor.waimai.model.FilterBean
import com.dorronor.waimai.model.HomeCategory
import com.dorronor.waimai.model.HomeShopItems
import com.dorronor.waimai.widget.MyGridRvMenuDecoration
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class WaiMaiShopCategory {
    private val ctx: Context
    private val view: View
    private var mRecyclerView: RecyclerView? = null
    private var mNestedScrollView: NestedScrollView? = null
    private var mNearbyAdapter: RvNearbyAdapter? = null
    private var mThreeMenuAdapter: MyThreeMenuAdapter? = null
    private val anchor: View
    /**
     * Vertical offset the nested scroll view jumps to before a popup opens or a tab is handled.
     */
    private val scrollHeight: Int
    private var srlMain: SmartRefreshLayout? = null
    private val from: String
    private lateinit var mCategoryPopWin: WaiMaiShopCategoryPopWin
    private lateinit var mSortPopWin: WaiMaiShopSortPopWin
    private lateinit var mFilterPopWin: WaiMaiShopFilterPopWin
    /**
     * Page number sent as "page". Filter changes set it to 1, load-more adds one, and a failed
     * load-more takes it back.
     */
    private var mPage: Int = 1
    private var mCateId: String = ""
    private var mSort: String = ""
    private var mDelivery: String = ""
    private var mCoupons: String = ""
    private var mFeatures: String = ""
    /**
     * Together with mMaxPrice this forms "average_price". With the defaults it is sent as just
     * "0"; with a maximum of "30" it becomes "0-30".
     */
    private var mMinePrice: String = "0"
    private var mMaxPrice: String = ""
    /**
     * Decides whether the next response is appended or replaces the list. The load-more listener
     * sets it, and either request callback clears it.
     */
    private var isLoadMore: Boolean = false
    private val llCategory: LinearLayout
    private val tvCategory: TextView
    private val llSort: LinearLayout
    private val tvSort: TextView
    private val llFilter: LinearLayout
    private val tvFilter: TextView
    /**
     * Source of the tab labels and tags. How many entries are used depends on defaultx.
     */
    private val tablist: List<HpShopBean.TabInfoBean>?
    private val defaultx: String?
    var waimaiList: HomeShopItems?

    constructor(
            ctx: Context,
            view: View, anchor: View,
            from: String,
            scrollHeight: Int,
            waimaiList: HomeShopItems?,
            tablist: List<HpShopBean.TabInfoBean>?,
            defaultx: String? = ""
    ) {
        this.ctx = ctx
        this.view = view
        this.anchor = anchor
        this.from = from
        this.scrollHeight = scrollHeight
        this.waimaiList = waimaiList
        this.tablist = tablist
        this.defaultx = defaultx
        // All six header views are looked up inside the passed view, so its layout must contain
        // every id, or findViewById returns null into a non-null field.
        llCategory = view.findViewById(com.wohou.waimai.R.id.llCategory)
        tvCategory = view.findViewById(com.wohou.waimai.R.id.tvCategory)
        llSort = view.findViewById(R.id.llSort)
        tvSort = view.findViewById(R.id.tvSort)
        llFilter = view.findViewById(com.wohou.waimai.R.id.llFilter)
        tvFilter = view.findViewById(com.wohou.waimai.R.id.tvFilter)
        // Each header button colours its label, scrolls the page, then shows its popup at the
        // anchor. The popups are lateinit and assigned by the init calls below, which is fine
        // because the lambdas only read them when a click arrives.
        llCategory.setOnClickListener {
            tvCategory.setTextColor(Color.parseColor("#FF4D5B"))
            mNestedScrollView?.scrollTo(0, this.scrollHeight)
            XPopup.get(ctx).asCustom(mCategoryPopWin).atView(anchor).show()
        }
        llSort.setOnClickListener {
            tvSort.setTextColor(Color.parseColor("#FF4D5B"))
            mNestedScrollView?.scrollTo(0, this.scrollHeight)
            XPopup.get(ctx).asCustom(mSortPopWin).atView(anchor).show()
        }
        llFilter.setOnClickListener {
            tvFilter.setTextColor(Color.parseColor("#FF4D5B"))
            mNestedScrollView?.scrollTo(0, this.scrollHeight)
            XPopup.get(ctx).asCustom(mFilterPopWin).atView(anchor).show()
            // The filter popup's adapter is refreshed after show.
            mFilterPopWin.RefreshAdapter()
        }
        // The popups must be built here in the constructor, because a click before initCategory,
        // initSort and initFilter run would hit an uninitialised lateinit field.
        initCategory()
        initSort()
        initFilter()
        initTab()
    }

    private fun initTab() {
        // Shared by every tab. It restyles all siblings of the tapped view, then reads the tapped
        // view's tag to set the category and delivery filters. A view without a TabInfoBean tag
        // clears both to empty, and tv_tab gets no tag here. The list is then reloaded from page
        // 1.
        var tabClick = { view: View ->
            mNestedScrollView?.scrollTo(0, scrollHeight)
            val parent = view.parent as ViewGroup
            val childCount = parent.childCount
            val index = parent.indexOfChild(view)
            for (i in 0 until childCount) {
                // Every sibling in the tab row is cast to TextView, so any other child type in
                // that parent throws.
                val textView = parent.getChildAt(i) as TextView
                textView.setTextColor(
                        ContextCompat.getColor(
                                ctx,
                                if (index == i) R.color.color_222222 else R.color.color_999999
                        )
                )
                textView.setTypeface(if (index == i) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
                // Only the tapped tab gets bold dark text and the underline drawable; all the
                // others lose theirs.
                if (index == i) {
                    var drawable = ctx.resources.getDrawable(R.drawable.tabbtn_bottom_line)
                    // Bounds must be set by hand because setCompoundDrawables uses the drawable's
                    // current bounds, which would otherwise be empty and hide the line.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    textView.setCompoundDrawables(null, null, null, drawable)
                } else {
                    textView.setCompoundDrawables(null, null, null, null)
                }
            }
            var bean = view.tag as? HpShopBean.TabInfoBean
            //根据情况更改筛选条件
            mCateId = bean?.cate_id ?: ""
            mDelivery = bean?.pei_filter ?: ""
            mPage = 1
            //刷新列表
            requestShopList()
        }
        // defaultx picks how many list tabs sit beside tv_tab. "two" needs at least one entry,
        // "three" at least two, and "four" at least three. For example, "three" with a single
        // entry falls to the last branch and disables the tabs.
        if (defaultx == "two" && tablist != null && tablist!!.size >= 1) {
            view.findViewById<View>(R.id.tv_tab).setOnClickListener(tabClick)
            var tv_tab_1 = view.findViewById<TextView>(R.id.tv_tab_1)
            tv_tab_1.tag = tablist!![0]
            tv_tab_1.text = tablist!![0].title
            tv_tab_1.setOnClickListener(tabClick)
            var tv_tab_2 = view.findViewById<TextView>(R.id.tv_tab_2)
            // In "two" mode only the first list tab is live; tv_tab_2 is left without a click
            // handler.
            tv_tab_2.setOnClickListener(null)
        } else if (defaultx == "three" && tablist != null && tablist!!.size >= 2) {
            view.findViewById<View>(R.id.tv_tab).setOnClickListener(tabClick)
            var tv_tab_1 = view.findViewById<TextView>(R.id.tv_tab_1)
            tv_tab_1.tag = tablist!![0]
            tv_tab_1.text = tablist!![0].title
            tv_tab_1.setOnClickListener(tabClick)
            var tv_tab_2 = view.findViewById<TextView>(R.id.tv_tab_2)
            tv_tab_2.tag = tablist!![1]
            tv_tab_2.text = tablist!![1].title
            tv_tab_2.setOnClickListener(tabClick)
        } else if (defaultx == "four" && tablist != null && tablist!!.size >= 3) {
            view.findViewById<View>(R.id.tv_tab).setOnClickListener(tabClick)
            var tv_tab_1 = view.findViewById<TextView>(R.id.tv_tab_1)
            tv_tab_1.tag = tablist!![0]
            tv_tab_1.text = tablist!![0].title
            tv_tab_1.setOnClickListener(tabClick)
            var tv_tab_2 = view.findViewById<TextView>(R.id.tv_tab_2)
            tv_tab_2.tag = tablist!![1]
            tv_tab_2.text = tablist!![1].title
            tv_tab_2.setOnClickListener(tabClick)
            var tv_tab_3 = view.findViewById<TextView>(R.id.tv_tab_3)
            tv_tab_3.tag = tablist!![2]
            tv_tab_3.text = tablist!![2].title
            tv_tab_3.setOnClickListener(tabClick)
        } else {
            // Tabs stay inert here. tv_tab_3 is not touched in this branch.
            view.findViewById<View>(R.id.tv_tab).setOnClickListener(null)
            view.findViewById<View>(R.id.tv_tab_1).setOnClickListener(null)
            view.findViewById<View>(R.id.tv_tab_2).setOnClickListener(null)
        }
    }

    private fun initCategory() {
        // A category pick shows its name on the header label and reloads from page 1 with the new
        // category id.
        mCategoryPopWin = WaiMaiShopCategoryPopWin(ctx)
        mCategoryPopWin.setListener { name, cateId ->
            tvCategory.text = name
            mCateId = cateId
            mPage = 1
            requestShopList()
        }
        // Loads the category tree with an empty body. Only the success path is handled, and it
        // hands the items to the popup's first level.
        HttpUtils.postUrlWithBaseResponse(
                ctx,
                "client/waimai/cate/index",
                "",
                false,
                object : OnRequestSuccess<BaseResponse<HomeCategory>>() {
                    override fun onSuccess(
                            url: String,
                            data: BaseResponse<HomeCategory>
                    ) {
                        // The base handler runs first, then the popup receives the data.
                        super.onSuccess(url, data)
                        mCategoryPopWin.setPrimaryDataList(data.getData().items)
                    }
                }
        )
    }

    private fun initSort() {
        mSortPopWin = WaiMaiShopSortPopWin(ctx)
        mSortPopWin.setListener { name, filter ->
            tvSort.text = name
            mSort = filter
            mPage = 1
            requestShopList()
        }
        // The titles and keys are parallel lists. The popup returns the key at the tapped title's
        // index, which is sent as "order". For example, the second title yields "juli".
        var sortTitle = ArrayList<String>()
        var sortData = ArrayList<String>()
        sortTitle.add(ctx.getString(R.string.智能排序))
        sortTitle.add(ctx.getString(R.string.距离最近))
        sortTitle.add(ctx.getString(R.string.评分最高))
        sortTitle.add(ctx.getString(R.string.销量最高))
        sortTitle.add(ctx.getString(R.string.最早送达))
        sortTitle.add(ctx.getString(R.string.起送最低价))
        sortData.add("default")
        sortData.add("juli")
        sortData.add("score")
        sortData.add("sales")
        sortData.add("ptime")
        sortData.add("price")
        mSortPopWin.setSortTitle(sortTitle)
        mSortPopWin.setSortDataList(sortData)
    }

    private fun initFilter() {
        mFilterPopWin = WaiMaiShopFilterPopWin(ctx)
        // The filter popup returns five values at once. The quick-filter grid is redrawn before
        // the reload so it reflects the new state.
        mFilterPopWin.setListener { delivery, coupons, features, minePrice, maxPrice ->
            mDelivery = delivery
            mCoupons = coupons
            mFeatures = features
            mMinePrice = minePrice
            mMaxPrice = maxPrice
            mPage = 1
            mThreeMenuAdapter?.notifyDataSetChanged()
            requestShopList()
        }
        // Like the sort lists, each delivery title is matched by index to the key sent as
        // "pei_filter". The coupon and feature lists below follow the same pairing.
        var deliveryTitle = ArrayList<String>()
        var deliveryData = ArrayList<String>()
        deliveryTitle.add(ctx.getString(R.string.平台送))
        deliveryTitle.add(ctx.getString(R.string.商家送))
        deliveryTitle.add(ctx.getString(R.string.自提))
        deliveryData.add("roof_pei")
        deliveryData.add("shop_pei")
        deliveryData.add("is_ziti")
        mFilterPopWin.setFilterDeliveryTitle(deliveryTitle)
        mFilterPopWin.setFilterDelivery(deliveryData)

        var couponsTitle = ArrayList<String>()
        var couponsData = ArrayList<String>()
        couponsTitle.add(ctx.getString(R.string.满减优惠))
        couponsTitle.add(ctx.getString(R.string.满返优惠))
        couponsTitle.add(ctx.getString(R.string.首单优惠))
        couponsTitle.add(ctx.getString(R.string.进店领券))
        couponsData.add("manjian")
        couponsData.add("manfan")
        couponsData.add("youhui_first")
        couponsData.add("coupon")
        mFilterPopWin.setFilterCouponsTitle(couponsTitle)
        mFilterPopWin.setFilterCoupons(couponsData)

        var featureTitle = ArrayList<String>()
        var featureData = ArrayList<String>()
        featureTitle.add(ctx.getString(R.string.新店开业))
        featureTitle.add(ctx.getString(R.string.在线支付))
        featureTitle.add(ctx.getString(R.string.到店支付))
        featureTitle.add(ctx.getString(R.string.免费配送))
        featureTitle.add(ctx.getString(R.string.零元起送))
        featureData.add("is_new")
        featureData.add("online_pay")
        featureData.add("is_daofu")
        featureData.add("free_pei")
        featureData.add("zero_amount")
        mFilterPopWin.setFilterBizFeatureTitle(featureTitle)
        mFilterPopWin.setFilterBizFeature(featureData)
    }

    private fun requestShopList() {
        var jsonObject = JSONObject()
        jsonObject.put("index", "1")
        jsonObject.put("lng", Api.LON)
        jsonObject.put("lat", Api.LAT)
        jsonObject.put("cate_id", mCateId)
        // A non-empty maximum turns the price into a "min-max" range; otherwise only the minimum
        // is sent.
        if (!TextUtils.isEmpty(mMaxPrice)) {
            jsonObject.put("average_price", "${mMinePrice}-${mMaxPrice}")
        } else {
            jsonObject.put("average_price", mMinePrice)
        }
        jsonObject.put("page", mPage)
        jsonObject.put("order", mSort)
        jsonObject.put("pei_filter", mDelivery)
        jsonObject.put("youhui_filter", mCoupons)
        jsonObject.put("feature_filter", mFeatures)

        // Entries from FilterBean are added last, so any key they share with the fields above
        // replaces that field's value.
        val filterBean = FilterBean.getData()
        if (null != filterBean) {
            for (fb in filterBean) {
                jsonObject.put(fb.key, fb.value)
            }
        }
        // Logs the whole request body under the "jyw" tag.
        Log.d("jyw", "筛选参数 == ${jsonObject.toString()}")
        // The response is converted, the work runs on a new thread, and the callbacks come back on
        // the main thread, where the adapter is touched.
        HttpUtils.postWithObserver("client/waimai/shop/shoplist", jsonObject.toString())
                .map(WaiMaiShopCategoryShopListConvert())
                .subscribeOn(
                        Schedulers.newThread()
                )
                .observeOn(
                        AndroidSchedulers.mainThread()
                )
                .subscribe({
                    // A load-more appends the page and ends the footer spinner. Any other request
                    // clears the adapter first, so a filter change always shows fresh results.
                    if (isLoadMore) {
                        isLoadMore = false
                        srlMain?.finishLoadMore()
                        mNearbyAdapter?.addItemDataList(it.data.items)
                    } else {
                        mNearbyAdapter?.clear()
                        mNearbyAdapter?.addItemDataList(it.data.items)
                    }
                }, {
                    // On failure a load-more puts the page back, so the next pull asks for the
                    // same page again. For example, page 3 fails, mPage returns to 2, and the next
                    // pull requests 3.
                    Log.e("error", it.message.toString())
                    if (isLoadMore) {
                        isLoadMore = false
                        mPage--
                    }
                    // The footer spinner is stopped on every failure, load-more or not.
                    srlMain?.finishLoadMore()
                })
    }

    /**
     * Creates the adapter with the given style and a vertical list. The initial items in
     * waimaiList are shown once, then dropped, so a second call starts with an empty list.
     */
    fun setRecyclerView(style: String, recyclerView: RecyclerView) {
        mRecyclerView = recyclerView
        mNearbyAdapter = RvNearbyAdapter(ctx, style)
        mRecyclerView?.adapter = mNearbyAdapter
        mRecyclerView?.layoutManager = LinearLayoutManager(ctx)
        if (null != waimaiList) {
            mNearbyAdapter!!.clear()
            mNearbyAdapter!!.addItemDataList(waimaiList!!.items)
        }
        waimaiList=null
    }

    fun setRefreshLayout(refreshLayout: SmartRefreshLayout) {
        srlMain = refreshLayout
        // Pulling up marks the request as load-more and asks for the next page with the current
        // filters.
        srlMain?.setOnLoadMoreListener {
            isLoadMore = true
            mPage++
            requestShopList()
        }
    }

    /**
     * Until this is called, the scrolls done by the header buttons and tabs are skipped.
     */
    fun setNestedScrollView(nestedScrollView: NestedScrollView) {
        mNestedScrollView = nestedScrollView
    }

    /**
     * Clears the category, sort, delivery, coupon and feature filters, resets the page, and
     * restores the three header labels. The price fields keep their values.
     */
    private fun reset() {
        mPage = 1
        mCateId = ""
        mSort = ""
        mDelivery = ""
        mCoupons = ""
        mFeatures = ""
        tvCategory.setTextColor(Color.parseColor("#333333"))
        tvFilter.setTextColor(Color.parseColor("#333333"))
        tvSort.setTextColor(Color.parseColor("#333333"))
    }

    /**
     * Returns silently if either argument is null. Otherwise it builds a four-column grid with
     * 12dp spacing.
     */
    fun setThreeMenuRecyclerView(data: HpShopBean?, rvThreeMenu: RecyclerView?) {
        if (rvThreeMenu == null || data == null) return

        val manager = GridLayoutManager(ctx, 4)
        rvThreeMenu.layoutManager = manager
        mThreeMenuAdapter = MyThreeMenuAdapter(ctx)
        // A tapped item is not read here. The list reloads from page 1 with the current fields
        // plus whatever FilterBean holds.
        mThreeMenuAdapter?.setOnItemClickListener { _ ->
            mPage = 1
            requestShopList()
        }
        val space = ctx.resources.getDimensionPixelSize(R.dimen.dp_12)
        val decoration = MyGridRvMenuDecoration(space, rvThreeMenu)
        rvThreeMenu.adapter = mThreeMenuAdapter
        rvThreeMenu.addItemDecoration(decoration)

        // Only a non-null content list is passed to the adapter.
        val quickFilterBean = data.quick_filter
        val list = quickFilterBean.content
        if (list != null) {
            //更新并刷新View
            mThreeMenuAdapter?.setData(list)
        }
    }

    /**
     * Has no effect until setThreeMenuRecyclerView has created the adapter.
     */
    fun setThreeMenuData(list: List<HpShopBean.QuickFilterBean.ContentBean>) {
        mThreeMenuAdapter?.setData(list)
    }
}
