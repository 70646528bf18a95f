/*
 * Shows a supermarket-style shop page: a strip of recommended goods, an ad banner with a dot
 * indicator, a left category list and a paged product area where each page holds the goods of one
 * category. The host calls setData with a ShopDetail, which fills the fixed parts and the first
 * page. Turning pages then loads each category's goods, either from the loadproduct endpoint or
 * from cacheGoods, keyed by cate_id. Each page's data is split into groups, and each group starts
 * with a header Goods that carries the group's CateNodeInfo. Those headers also feed the
 * horizontal sub-category list and the expandable tag panel, and EventBus messages keep all lists
 * redrawn after count changes.
 */
package com.dorronor.waimai.fragment

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.listener.BaseListener
import com.dorronor.common.listener.ItemEvent
import com.dorronor.common.listener.ItemEventListener
import com.dorronor.common.model.Data_WaiMai_ShopDetail
import com.dorronor.common.model.ShopDetail
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.Utils
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.model.BaseItems
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.GuigeDialogActivity
import com.dorronor.waimai.activity.InStoreSearchActivity
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.activity.ShopAdActivity
import com.dorronor.waimai.activity.ShopDetailActivity
import com.dorronor.waimai.adapter.AdBannerAdapter
import com.dorronor.waimai.adapter.BannerSnapHelper
import com.dorronor.waimai.adapter.CategoryAdapter
import com.dorronor.waimai.adapter.MarketProductAdapter
import com.dorronor.waimai.adapter.ShopRecommendAdapter
import com.dorronor.waimai.adapter.SubCategoryAdapter
import com.dorronor.waimai.adapter.SubCategoryTagAdapter
import com.dorronor.waimai.dialog.GuiGeDialog
import com.dorronor.waimai.model.CateNodeInfo
import com.dorronor.waimai.model.Goods
import com.dorronor.waimai.model.MarketProductsInfoBean
import com.dorronor.waimai.model.MessageEvent
import com.dorronor.waimai.model.OrderingPersonBean
import com.dorronor.waimai.widget.ScaleCircleNavigator
import com.zhy.view.flowlayout.TagFlowLayout
import io.reactivex.FlowableSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_super_market.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.reactivestreams.Subscription

class SuperMarketFragment : Fragment() {

    companion object {

        /**
         * Stores the person under the "person" key, which initView reads back. If the argument is
         * missing, initView falls back to an empty OrderingPersonBean.
         */
        fun newInstance(personBean: OrderingPersonBean): SuperMarketFragment {
            val superMarketFragment = SuperMarketFragment()
            val bundle = Bundle()
            bundle.putSerializable("person", personBean)
            superMarketFragment.arguments = bundle
            return superMarketFragment
        }

    }

    val TAG: String = SuperMarketFragment::class.java.canonicalName

    internal lateinit var orderingPersonBean: OrderingPersonBean
    internal lateinit var guigeDialog: GuiGeDialog
    internal var shopDetail: ShopDetail? = null
    private lateinit var shopRecommendAdapter: ShopRecommendAdapter
    private lateinit var categoryAdapter: CategoryAdapter
    internal lateinit var adAdapter: AdBannerAdapter
    private var animator: ObjectAnimator? = null
    internal lateinit var subCategoryAdapter: SubCategoryAdapter
    internal lateinit var subCategoryTagAdapter: SubCategoryTagAdapter
    /**
     * Maps a category's cate_id to its page data: a list of groups, each starting with a header
     * Goods followed by that group's products. Entries are only added, so a category is fetched
     * once for the life of the fragment.
     */
    private val cacheGoods: HashMap<String, ArrayList<ArrayList<Goods>>> = hashMapOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registration happens here and unregistration in onDestroy, so onMessageEvent can arrive
        // whenever the fragment object exists, not only while it is visible.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_super_market, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView runs here because it uses the inflated views and context, both of which exist
        // by this point.
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initView() {
        // Has to run before any listener that forwards orderingPersonBean to another screen can
        // fire.
        orderingPersonBean = arguments?.getSerializable("person") as? OrderingPersonBean ?: OrderingPersonBean()
        tvRecommendTitle.text = "店铺招牌"
        guigeDialog = GuiGeDialog(context)
        shopRecommendAdapter = ShopRecommendAdapter(context, OrderingPersonBean())
        shopRecommendAdapter.setOnItemEventListener(object : ItemEventListener<Goods> {
            override fun onItemEvent(p: Int, goodsBean: Goods, itemEvent: ItemEvent) {
                when (itemEvent.event) {
                    ShopRecommendAdapter.RecommendEvent.EVENT_SPECIFICATION -> {
                        // Specification choices open in their own activity. Other screens then
                        // learn of the change through the REFRESH messages below.
                        startActivity(GuigeDialogActivity.buildIntent(context!!, goodsBean, orderingPersonBean))
                    }
                    ShopRecommendAdapter.RecommendEvent.EVENT_COUNT_MODIFY -> {
                        // The same change is broadcast to three screens. This fragment handles
                        // ShopActivity.REFRESH_COMMODITY itself in onMessageEvent, so it redraws
                        // too.
                        EventBus.getDefault().post(MessageEvent(ShopActivity.REFRESH_COMMODITY))
                        EventBus.getDefault().post(MessageEvent(ShopDetailActivity.REFRESH_COMMODITY))
                        EventBus.getDefault().post(MessageEvent(InStoreSearchActivity.REFRESH_GOODS))
                    }
                }
            }

        })
        shopRecommendAdapter.setOnItemClickListener(object : BaseListener<Goods> {
            override fun onItemClick(position: Int, data: Goods) {
                goShopGoodsDetail(data)
            }
        })
        rvRecommend.adapter = shopRecommendAdapter
        rvRecommend.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        categoryAdapter = CategoryAdapter(context!!)
        categoryAdapter.setOnItemClickListener(object : BaseListener<ShopDetail.ItemsEntity> {
            override fun onItemClick(position: Int, data: ShopDetail.ItemsEntity) {
                // Tapping a category jumps the paged list to the page at the same index. This
                // works only because categories and pages share indices, and initData ties
                // maxPosition to the category count.
                vpvList.selectPosition(position)
                closeAppBarLayout()
            }

        })
        rvCategory.layoutManager = LinearLayoutManager(context)
        rvCategory.adapter = categoryAdapter

        initAdBanner()

        // Tells content_view which inner list it tracks for scrolling.
        content_view.observableView = rvCategory

        // The header and footer are the hints shown while pulling past the top or bottom of a page
        // to move to the previous or next category.
        vpvList.headerView = (TextView(context!!).apply {
            text = "下拉加载上一个"
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(80, context).toInt())
            setBackgroundColor(Color.WHITE)
            setTextColor(Color.parseColor("#333333"))
        })
        vpvList.footerView = (TextView(context!!).apply {
            text = "上拉加载下一个"
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#333333"))
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(160, context).toInt())
            setBackgroundColor(Color.WHITE)
        })


        vpvList.contentBuilder = SuperMarketFragmentContentBuilder(this)
        // Runs whenever the paged list settles on a new page. Pull-down on content_view is only
        // allowed on page 0, so on later pages a pull-down turns to the previous page instead.
        vpvList.onPageChangeListener = { position, pageView ->
            loadNextPage(position, pageView)
            content_view.disallowConsumePullDown = position > 0
        }

        subCategoryAdapter = SubCategoryAdapter(context!!, rvSubCategory)
        rvSubCategory.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvSubCategory.adapter = subCategoryAdapter
        fl_arrow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignoring taps while the rotation runs keeps the open/closed test below from
                // reading a rotation that is only halfway through.
                if (animator?.isRunning == true) {
                    return
                }

                // The arrow turns 180 degrees on each tap, so rotation modulo 360 below 180 means
                // the panel is closed and this tap opens it. For example, 0 opens the panel and
                // becomes 180; 180 closes it and becomes 360, and 360 % 360 = 0 counts as closed
                // again.
                if (iv_arrow.rotation % 360 < 180) {
                    fl_shadow_layer.visibility = View.VISIBLE
                    // Block touches on the content while the sub-category panel is open
                    content_view.setOnTouchListener(SuperMarketFragmentBlockTouchListener)
                    closeAppBarLayout()
                    content_view.disallowConsumePullDown = true

                } else {
                    fl_shadow_layer.visibility = View.GONE
                    content_view.setOnTouchListener(null)

                    // On closing, nested scrolling of the category list is turned back on, and
                    // pull-down is allowed again only on page 0, the same rule the page listener
                    // applies.
                    rvCategory.isNestedScrollingEnabled = true
                    content_view.disallowConsumePullDown = vpvList.getPostion() > 0

                }

                animator = ObjectAnimator.ofFloat(iv_arrow, "rotation", iv_arrow.rotation, iv_arrow.rotation + 180)
                animator?.apply {
                    duration = 200
                    interpolator = DecelerateInterpolator()
                    start()
                }
            }

        })

        fl_shadow_layer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the dim layer behind the open panel runs the arrow's close path, so both
                // routes share one set of state changes.
                fl_arrow.performClick()
            }
        })

        subCategoryAdapter.setOnItemClickListener(object : BaseListener<CateNodeInfo> {
            override fun onItemClick(position: Int, data: CateNodeInfo) {
                // Keeps the tag panel's selection in line with the horizontal list before
                // scrolling the products to the chosen group.
                subCategoryTagAdapter.selectPosition = position
                subCategoryTagAdapter.notifyDataChanged()
                tfl_sub_category.interceptClickEvent(position)
                closeAppBarLayout()
                scrollToSelectedCategory(data)
            }

        })

        val tags = arrayListOf<CateNodeInfo>()
        subCategoryTagAdapter = SubCategoryTagAdapter(tags)
        tfl_sub_category.adapter = subCategoryTagAdapter
        // Allows a single selection at a time, so onSelected below looks only at the first
        // position in the set.
        tfl_sub_category.setMaxSelectCount(1)
        tfl_sub_category.setOnSelectListener(object : TagFlowLayout.OnSelectListener {
            override fun onSelected(selectPosSet: MutableSet<Int>) {
                selectPosSet.iterator().let {
                    if (it.hasNext()) {
                        val position = it.next()
                        subCategoryAdapter.setSelectPosition(position, true)
                        // Selecting a tag in the open panel also closes it, through the arrow's
                        // toggle, before scrolling.
                        fl_arrow.performClick()
                        tfl_sub_category.interceptClickEvent(position)
                        scrollToSelectedCategory(subCategoryAdapter.getItem(position))
                    }
                }
            }

        })

    }

    private fun initAdBanner() {
        adAdapter = AdBannerAdapter(context!!)
        adAdapter.setOnItemClickListener(object : BaseListener<ShopDetail.AdBean> {

            override fun onItemClick(position: Int, data: ShopDetail.AdBean) {
                if (!Utils.isFastDoubleClick()) {
                    // An ad of type "1" opens the in-shop ad screen. That needs loaded shopDetail
                    // and a ShopActivity host, and the tap is ignored if shopDetail is still null.
                    // Any other type opens its link in a web page, and only when the link is not
                    // empty.
                    if ("1" == data.type) {
                        shopDetail?.let { detail ->
                            startActivity(
                                ShopAdActivity.buildIntent(
                                    context, detail,
                                    (this@SuperMarketFragment.context as ShopActivity).getGoodsList(),
                                    this@SuperMarketFragment.orderingPersonBean,
                                    (this@SuperMarketFragment.context as ShopActivity).isMarketType(), data.adv_id
                                )
                            )
                        }
                    } else if (TextUtils.isEmpty(data.link) == false) {
                        startActivity(WebActivity.buildIntent(context!!, data.link))
                    }
                }
            }

        })

        rvAd.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvAd.adapter = adAdapter
        // Snaps the horizontal banner so that it rests on one ad at a time.
        BannerSnapHelper().attachToRecyclerView(rvAd)
        val adNavigator = ScaleCircleNavigator(context)
        adNavigator.setFollowTouch(false)
        adNavigator.setNormalCircleColor(Color.parseColor("#999999"))
        adNavigator.setSelectedCircleColor(Color.parseColor("#FF9900"))
        miIndicator.navigator = adNavigator
        adAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // The dot count comes from getdTrueItemCount instead of the adapter's item count.
                // The indicator goes back to the first dot whenever the ad data changes.
                adNavigator.setCircleCount(adAdapter.getdTrueItemCount())
                adNavigator.notifyDataSetChanged()
                miIndicator.onPageSelected(0)
            }

        })
        rvAd.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The dot is only updated once scrolling stops. Then the first fully visible item
                // is mapped through getTruePosition to the index the indicator uses.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && rvAd.adapter is AdBannerAdapter
                    && rvAd.layoutManager is LinearLayoutManager
                ) {
                    val itemPositionLeft =
                        (rvAd.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    val selectPosition = (rvAd.adapter as AdBannerAdapter).getTruePosition(itemPositionLeft)
                    miIndicator.onPageSelected(selectPosition)
                }
            }
        })
    }

    /**
     * Does nothing unless the current page is a RecyclerView with a MarketProductAdapter. That
     * adapter turns the category into an item position, and the snap helper then brings that item
     * to the top.
     */
    private fun scrollToSelectedCategory(data: CateNodeInfo?) {
        data?.let {
            val view = vpvList.currentContentView
            val adapter = (view as? RecyclerView)?.adapter
            val pos = (adapter as? MarketProductAdapter)?.scrollToSelectedCategory(it)
            Log.e(TAG, "scrollToPosition:$pos")
            pos?.let { position ->
                VerticalStartSnapHelper(view).snapToTargetPosition(position)
            }
        }
    }

    internal fun goShopGoodsDetail(itemData: Goods) {
        if (!Utils.isFastDoubleClick()) {
            val intent = ShopDetailActivity.buildIntent(
                context,
                shopDetail,
                null,
                itemData,
                orderingPersonBean,
                (context as ShopActivity).isMarketType()
            )
            // Started through the host activity with request code 19, so the result goes to the
            // activity's onActivityResult, not to this fragment's.
            activity?.startActivityForResult(intent, 19)
        }
    }

    private fun initData() {
        shopDetail?.let {
            if (it.tj_items != null) {
                // Recommended goods are added to whatever the adapter already holds. Both the
                // title and the strip stay hidden when the result is empty.
                shopRecommendAdapter.addData(processRecommendData(it.tj_items))
                shopRecommendAdapter.notifyDataSetChanged()
                //1.店铺推荐
            }
        }
        if (shopRecommendAdapter.getItemCount() == 0) {
            tvRecommendTitle.visibility = View.GONE
            rvRecommend.visibility = View.GONE
        }
        // A list that exists but is empty counts as missing here. The first page is then left
        // untouched, and the sub-category bar is hidden.
        val firstGroupList = shopDetail?.firstgroup_items?.takeIf { it.isNotEmpty() }

        firstGroupList?.let {
            val data = transformData(it)
            data?.let { allData ->
                (vpvList.currentContentView as? RecyclerView)?.let { recyclerView ->
                    setProductsData(allData, recyclerView)
                }
            }
        }
        // The sub-category bar only shows when there are at least two groups. A single group has
        // nothing to switch between.
        group_sub_category.visibility = if (firstGroupList == null || firstGroupList.size <= 1) View.GONE else View.VISIBLE

        shopDetail?.let { ( it.items?.takeIf { items ->
            items.isNotEmpty() } )}?.let {
            categoryAdapter.clearData()
            categoryAdapter.addData(it)
            categoryAdapter.notifyDataSetChanged()

            // Caps paging at the last category index. For example, 5 categories allow pages 0
            // through 4, so loadNextPage never asks for a category that does not exist.
            vpvList.maxPosition = it.size - 1
        }

        // The banner and its dots are shown or hidden together, both based on whether any ads
        // exist.
        rvAd.visibility = if (shopDetail?.advs?.isNotEmpty() == true) View.VISIBLE else View.GONE
        miIndicator.visibility = if (shopDetail?.advs?.isNotEmpty() == true) View.VISIBLE else View.GONE

        adAdapter.addData(shopDetail?.advs)

        adAdapter.notifyDataSetChanged()
    }

    /**
     * Resets both sub-category views to the first group whenever a page's data is replaced. That
     * way a selection made on one category never carries over to the next page.
     */
    private fun setSubCategoryData(dataList: ArrayList<CateNodeInfo>) {
        subCategoryAdapter.clearData()
        subCategoryAdapter.addData(dataList)
        subCategoryAdapter.setSelectPosition(0, false)
        subCategoryAdapter.notifyDataSetChanged()

        subCategoryTagAdapter.clearData()
        subCategoryTagAdapter.addData(dataList)
        subCategoryTagAdapter.selectPosition = 0

        subCategoryTagAdapter.notifyDataChanged()
        tfl_sub_category.interceptClickEvent(0)

        // This uses the same rule as initData: the bar is hidden for zero or one group.
        group_sub_category.visibility = if (dataList.size <= 1) View.GONE else View.VISIBLE
    }

    private fun closeAppBarLayout() {
        if (context is ShopActivity) {
            (context as ShopActivity).closeAppBar()
        }
        // Collapses the host's app bar and scrolls content_view back to its top. The category list
        // and the product page then start from their heads.
        content_view.scrollToHead()
    }

    /**
     * This is the host's entry point. It must come after initView has built the adapters, because
     * initData uses them right away.
     */
    fun setData(shopDetailData: ShopDetail) {
        this.shopDetail = shopDetailData
        initData()
    }

    override fun onResume() {
        super.onResume()
        // The 500 ms delay lets content_view be measured first. The category list and the
        // right-hand panel are then sized to its measured height.
        content_view.postDelayed({
            val params = rvCategory.layoutParams
            params.height = content_view.measuredHeight
            rvCategory.layoutParams = params

            val cl_params = cl_right_view.layoutParams
            cl_params.height = content_view.measuredHeight
            cl_right_view.layoutParams = cl_params
        }, 500)
    }

    private fun loadNextPage(position: Int, pageView: View?) {
        shopDetail?.let {
            // Leaves the function early if shopDetail is null or position is past the end of
            // items. For example, position 3 with 3 items returns without loading anything.
            it.items.takeIf { data -> data.size > position }?.run {
                true
            } ?: return@let

            val itemData = it.items[position]
            val cacheData = cacheGoods[itemData.cate_id]
            // A cache miss starts a network request for that category. A hit fills the page
            // straight away without one.
            if (cacheData == null) {
                Log.e(TAG, "position:${position}->cateId:${itemData.cate_id},shopId:${itemData.shop_id}")
                requestProducts(cateId = itemData.cate_id, recyclerView = pageView as RecyclerView)
            } else {
                setProductsData(cacheData, pageView as RecyclerView)
            }
            // Highlights the category that matches the page now shown, whether or not its data is
            // already loaded.
            categoryAdapter.selectPosition = position
            categoryAdapter.notifyDataSetChanged()
        }
    }


    /**
     * shopId defaults to the current shopDetail's shop_id, read at the moment of the call.
     */
    private fun requestProducts(shopId: String? = shopDetail?.shop_id, cateId: String, recyclerView: RecyclerView) {
        val params = JSONObject()
        try {
            params.put("shop_id", shopId)
            params.put("cate_id", cateId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        HttpUtils.postWithObserver("client/waimai/shop/loadproduct", params.toString())
            .map(SuperMarketFragmentProductsConvert())
            .map(object : Function<BaseResponse<*>, ArrayList<ArrayList<Goods>>> {
                override fun apply(baseResponse: BaseResponse<*>): ArrayList<ArrayList<Goods>>? {
                    // The response data is cast to BaseItems of MarketProductsInfoBean, and its
                    // items become the grouped page data.
                    return transformData((baseResponse.data as BaseItems<MarketProductsInfoBean>).items)
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : FlowableSubscriber<ArrayList<ArrayList<Goods>>> {

                override fun onSubscribe(s: Subscription) {
                    // Asks for every item at once, so the subscriber never limits how fast results
                    // arrive.
                    s.request(Long.MAX_VALUE)
                }

                override fun onNext(t: ArrayList<ArrayList<Goods>>?) {
                    t?.let {
                        // The result is cached even if the fragment's view is gone. The page is
                        // filled only while the view still exists, and the page filled is the one
                        // that started the request.
                        cacheGoods[cateId] = it
                        if (view != null) setProductsData(it, recyclerView)
                    }
                }

                override fun onError(t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Builds one group per input entry: a header Goods carrying the entry's CateNodeInfo, then the
     * converted products. For example, two entries with 3 and 0 products give groups of size 4 and
     * 1. The header also keeps the product list in cateNodeInfo.copyData.
     */
    private fun transformData(dataList: List<MarketProductsInfoBean>): java.util.ArrayList<java.util.ArrayList<Goods>> {
        val allProducts = java.util.ArrayList<java.util.ArrayList<Goods>>()
        dataList.forEach { product ->
            val productWithTitle = java.util.ArrayList<Goods>()
            Goods().also {
                it.cateNodeInfo = product.convertCate()
                val itemList = transformProductList(product.products, product.title, product.shop_id)
                it.cateNodeInfo.copyData = itemList
                productWithTitle.add(it)
                productWithTitle.addAll(itemList)
                allProducts.add(productWithTitle)
            }
        }

        return allProducts
    }

    private fun transformProductList(
        dataList: List<Data_WaiMai_ShopDetail.DetailEntity>?,
        cateTitle: String,
        shopId: String
    ): java.util.ArrayList<Goods> {
        val itemList = java.util.ArrayList<Goods>()

        // A null or empty product list gives an empty list, so the group still gets its header.
        dataList?.takeIf {
            it.isNotEmpty()
        }?.run {
            for (index in indices) {
                itemList.add(convertProductForMarket(this[index], cateTitle, shopId))
            }
        }

        return itemList
    }

    private fun processRecommendData(recommendData: ShopDetail.ItemsEntity): MutableList<Goods> {
        val processedData = mutableListOf<Goods>()

        recommendData.products.let {
            for (index in it.indices) {
                processedData.add(
                    convertProductForMarket(it[index],
                        recommendData.title,
                        shopDetail?.title
                    )
                )
            }
        }

        return processedData
    }


    private fun setProductsData(data: ArrayList<ArrayList<Goods>>, recyclerView: RecyclerView) {
        val subCategoryList = arrayListOf<CateNodeInfo>()
        // Only the header at index 0 of each non-empty group gives a sub-category. An empty group
        // is skipped, and so is a header without cateNodeInfo.
        data.forEach {
            if (it.isNotEmpty()) {
                it[0].cateNodeInfo?.let(subCategoryList::add)
            }
        }

        setSubCategoryData(subCategoryList)

        (recyclerView.adapter as? MarketProductAdapter)?.let {
            it.clearData()
            it.addData(data as List<ArrayList<Goods>?>)
            it.notifyDataSetChanged()
            // Scrolls the page back to the top, because the new data replaces whatever was shown
            // before.
            recyclerView.scrollToPosition(0)
        }
    }

    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        // Only ShopActivity.REFRESH_COMMODITY is handled. It redraws the recommend strip, the
        // current product page and the category list, so counts changed elsewhere appear here.
        when (event.message) {
            ShopActivity.REFRESH_COMMODITY -> {
                shopRecommendAdapter.notifyDataSetChanged()
                (vpvList.currentContentView as? RecyclerView)?.adapter?.let {
                    (it as? MarketProductAdapter)?.notifyDataSetChanged()
                }
                categoryAdapter.notifyDataSetChanged()
            }
        }
    }

}
