/*
 * Shows one paged list of campaign products (group-buy, rush-buy or bargain), chosen by the "type"
 * intent extra, which defaults to group-buy. onCreate wires the views, builds the adapter for that
 * type, prepares the sort popup, fetches categories and then asks for the first page; the category
 * reply later builds the filter popup. The sort, sales and filter controls write shared fields
 * (page, order, category, type, appointment) and call requestActivityList, which sends them all
 * and routes the reply to the setter for the current type. The isLoadMore flag tells those setters
 * whether to append a page or replace the list, and lets a failed load-more roll the page number
 * back.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.YpBargainListAdapter
import com.dorronor.mall.adapter.YpGroupBuyListAdapter
import com.dorronor.mall.adapter.YpRushBuyListAdapter
import com.dorronor.mall.model.BargainProductBean
import com.dorronor.mall.model.GroupBuyProductBean
import com.dorronor.mall.model.MallCateBean
import com.dorronor.mall.model.RushBuyProductBean
import com.dorronor.mall.widget.FilterPopWin2
import com.dorronor.mall.widget.SortPopWin2
import com.dorronor.waimai.R
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * 秒杀、拼团、砍价等用到的列表页面
 * 通过type区分
 */
class CommonActivityListActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Built in initSort during onCreate, so it exists before any category click can show it.
     */
    private lateinit var mSortPopWin: SortPopWin2
    /**
     * Assigned only once the category request succeeds; until then the filter button does nothing.
     */
    private lateinit var mFilterPopWin: FilterPopWin2
    /**
     * Set by getActivityType. requestActivityList reads it directly, so getActivityType must run
     * first, and the initTitle call in onCreate makes sure it does.
     */
    private lateinit var mType: String
    private lateinit var mGroupBuyListAdapter: YpGroupBuyListAdapter
    private lateinit var mRushBuyListAdapter: YpRushBuyListAdapter
    private lateinit var mBargainListAdapter: YpBargainListAdapter
    /**
     * One-based page number sent to the server. Load-more raises it and a failed load-more lowers
     * it back.
     */
    private var mPage = 1
    private var mSort = ""
    /**
     * When non-empty, this replaces mSort as the "order" parameter.
     */
    private var mSales = ""
    private var mFilterCategory = ""
    private var mFilterType = ""
    private var mFilterYuyue = ""
    /**
     * True only while a load-more request is in flight. Whichever setter or failure handler
     * finishes that request clears it.
     */
    private var isLoadMore = false

    companion object {
        @JvmStatic
        fun buildItent(context: Context, type: String, cateId: String?): Intent {
            val intent = Intent(context, CommonActivityListActivity::class.java)
            intent.putExtra("type", type)
            if (!cateId.isNullOrEmpty()) {
                intent.putExtra("cateId", cateId)
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_common_activity_list)
        ButterKnife.bind(this)
        findViewById<TextView>(R.id.tvTitle).text = initTitle()
        // Pull-to-refresh is turned off, so only the bottom load-more gesture triggers paging.
        findViewById<SmartRefreshLayout>(R.id.srlMain).setEnableRefresh(false)
        // Example: on page 1 a pull raises mPage to 2 and requests page 2. If that fails,
        // loadMoreFailed puts mPage back to 1, so the next pull asks for page 2 again.
        findViewById<SmartRefreshLayout>(R.id.srlMain).setOnLoadMoreListener {
            mPage++
            isLoadMore = true
            requestActivityList()
        }
        // A category passed in by the caller becomes the initial filter, so the first request is
        // already narrowed to it.
        val category = intent.getStringExtra("cateId")
        if (!category.isNullOrEmpty()) {
            mFilterCategory = category
        }
        initAdapter()
        initSort()
        initSales()
        // Runs alongside the list request, and its reply builds the filter popup later.
        requestCategory()
        requestActivityList()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llCategory).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llSales).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llFilter).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_dd).setOnClickListener(this)
    }

    private fun initSales() {

    }

    private fun requestCategory() {
        HttpUtils.postWithObserver("mall/cate/items", "")
                .map(CommonActivityListActivityCategoryConvert())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The returned categories go straight to initFilter, which creates the filter
                    // popup.
                    initFilter(it.data!!.items)
                }, CommonActivityListActivityCategoryErrorConsumer)
    }

    /**
     * Reads the extra on every call and caches it in mType. A missing extra falls back to
     * "groupBuy".
     */
    private fun getActivityType(): String {
        mType = intent.getStringExtra("type") ?: "groupBuy"
        return mType
    }

    /**
     * Only the adapter matching the type is created and the other two stay uninitialized, which is
     * why every later adapter access sits behind the same type switch. For any other type string,
     * no adapter or layout manager is set.
     */
    private fun initAdapter() {
        when (getActivityType()) {
            "groupBuy" -> {
                mGroupBuyListAdapter = YpGroupBuyListAdapter()
                findViewById<RecyclerView>(R.id.rvProducts).adapter = mGroupBuyListAdapter
                findViewById<RecyclerView>(R.id.rvProducts).layoutManager = LinearLayoutManager(this)
            }
            "rushToBuy" -> {
                mRushBuyListAdapter = YpRushBuyListAdapter()
                findViewById<RecyclerView>(R.id.rvProducts).adapter = mRushBuyListAdapter
                findViewById<RecyclerView>(R.id.rvProducts).layoutManager = LinearLayoutManager(this)
            }
            "bargainList" -> {
                mBargainListAdapter = YpBargainListAdapter()
                findViewById<RecyclerView>(R.id.rvProducts).adapter = mBargainListAdapter
                findViewById<RecyclerView>(R.id.rvProducts).layoutManager = LinearLayoutManager(this)
            }
        }
    }


    /**
     * An unknown type yields an empty title.
     */
    private fun initTitle(): String {
        return when (getActivityType()) {
            "groupBuy" -> "拼团商品"
            "rushToBuy" -> "抢购商品"
            "bargainList" -> "砍价商品"
            else -> ""
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> {
                finish()
            }
            // Opens the user's own order list for the same campaign type. Unknown types do
            // nothing.
            R.id.iv_dd -> {
                when (getActivityType()) {
                    "groupBuy" -> {
                        startActivity(Intent(this, MyPintuanActivity::class.java))
                    }
                    "rushToBuy" -> {
                        startActivity(Intent(this, MyQianggouActivity::class.java))
                    }
                    "bargainList" -> {
                        startActivity(Intent(this, MyBargainActivity::class.java))
                    }
                }
            }
            // Clears every criterion, including a category passed in, before the sort popup opens.
            // The list is requested only when an option is picked.
            R.id.llCategory -> {
                reset()
                findViewById<TextView>(R.id.tvCategory).setTextColor(Color.parseColor("#FF4D5B"))
                XPopup.get(this).asCustom(mSortPopWin).atView(findViewById(R.id.llCommonCategory)).show()
            }
            // After reset the page is 1 and only the sales order is set, so the request fetches a
            // fresh first page ordered by sales.
            R.id.llSales -> {
                reset()
                mSales = "sales"
                findViewById<TextView>(R.id.tvSales).setTextColor(Color.parseColor("#FF4D5B"))
                requestActivityList()
            }
            R.id.llFilter -> {
                // Returns early when the category reply has not arrived or failed, since
                // mFilterPopWin is lateinit.
                if (!::mFilterPopWin.isInitialized) return
                reset()
                findViewById<TextView>(R.id.tvFilter).setTextColor(Color.parseColor("#FF4D5B"))
                XPopup.get(this).asCustom(mFilterPopWin).atView(findViewById(R.id.llCommonCategory)).show()
            }
        }
    }

    /**
     * All five criteria are sent on every call, empty strings included. mPage decides which page
     * is fetched, and isLoadMore, set by the caller, decides whether the setter appends or
     * replaces.
     */
    private fun requestActivityList() {
        val paramsObj = JSONObject()
        // Example: with mSort "price" and mSales "sales", the order is "sales". After reset both
        // are empty and the order is "".
        paramsObj.put("order", if (mSales.isEmpty()) mSort else mSales)
        paramsObj.put("cate_id", mFilterCategory)
        paramsObj.put("type", mFilterType)
        paramsObj.put("need_yuyue", mFilterYuyue)
        paramsObj.put("page", mPage)
        // Each type has its own endpoint, converter and error consumer. On error, loadMoreFailed
        // also runs, so a failed page stops the load-more spinner and does not leave the page
        // number advanced.
        when (mType) {
            "groupBuy" -> {
                HttpUtils.postWithObserver("mall/huodong/pintuan/index", paramsObj.toString())
                        .map(CommonActivityListActivityGroupBuyListConvert())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            setGroupBuyData(it.data!!.items)
                        }, { CommonActivityListActivityGroupBuyListErrorConsumer.accept(it); loadMoreFailed() })
            }
            "rushToBuy" -> {
                HttpUtils.postWithObserver("mall/huodong/qiang/index", paramsObj.toString())
                        .map(CommonActivityListActivityRushBuyListConvert())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            setRushBuyData(it.data!!.items)
                        }, { CommonActivityListActivityRushBuyListErrorConsumer.accept(it); loadMoreFailed() })
            }
            "bargainList" -> {
                HttpUtils.postWithObserver("mall/huodong/cut/items", paramsObj.toString())
                        .map(CommonActivityListActivityBargainListConvert())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            setBargainData(it.data!!.items)
                        }, { CommonActivityListActivityBargainListErrorConsumer.accept(it); loadMoreFailed() })
            }
        }
    }

    private fun initSort() {
        mSortPopWin = SortPopWin2(this)
        val sortTitle = arrayListOf("综合评分", "实物", "价格从低到高")
        // Matched to sortTitle by position: the title at an index is shown and the value at the
        // same index is sent as the order.
        val sortData = arrayListOf("score", "material", "price")
        mSortPopWin.setSortTitle(sortTitle)
        mSortPopWin.setSortDataList(sortData)
        mSortPopWin.setListener(object : SortPopWin2.OnItemClickListener {
            override fun onClick(title: String, value: String) {
                // Only the sort value changes here, because reset already cleared the other
                // criteria when the popup opened.
                mSort = value
                findViewById<TextView>(R.id.tvCategory).text = title
                requestActivityList()
                XPopup.get(this@CommonActivityListActivity).dismiss()
            }
        })
    }

    /**
     * Called from the category reply, and each call creates a new popup.
     */
    private fun initFilter(category: List<MallCateBean.ItemsBean>) {
        mFilterPopWin = FilterPopWin2(this)

        val filterCateTitle = ArrayList<String>()
        val fiterCateData = ArrayList<String>()
        // Titles and ids are kept in two parallel lists, one entry per category, in the order the
        // server returned them.
        category.forEach {
            filterCateTitle.add(it.title)
            fiterCateData.add(it.cate_id)
        }
        mFilterPopWin.setFilterCateTitle(filterCateTitle)
        mFilterPopWin.setFilterCateData(fiterCateData)

        // Preselects the caller's category in the popup so it matches the initial mFilterCategory.
        val cateId = intent.getStringExtra("cateId")
        if (!cateId.isNullOrEmpty()) {
            mFilterPopWin.setSelectedCate(cateId)
        }

        val filterTypeTitle = arrayListOf("实物", "电子券")
        // Title and value lists are matched by position, as in the sort popup.
        val filterTypeData = arrayListOf("1", "2")
        mFilterPopWin.setFilterTypeTitle(filterTypeTitle)
        mFilterPopWin.setFilterTypeData(filterTypeData)

        val filterYuyueTitle = arrayListOf("免预约", "需预约")
        val filterYuyueData = arrayListOf("1", "2")
        mFilterPopWin.setFilterYuyueTitle(filterYuyueTitle)
        mFilterPopWin.setFilterYuyueData(filterYuyueData)
        mFilterPopWin.setListener(object : FilterPopWin2.OnItemClickListener {
            override fun onClick(cateId: String, type: String, yuyue: String) {
                // The popup's choices replace all three filter fields together before the list is
                // requested again.
                mFilterCategory = cateId
                mFilterType = type
                mFilterYuyue = yuyue
                requestActivityList()
                XPopup.get(this@CommonActivityListActivity).dismiss()
            }
        })
    }

    private fun setGroupBuyData(products: List<GroupBuyProductBean.ItemsBean>) {
        // A load-more reply stops the footer spinner and appends. Any other reply passes the page
        // to clearAndAdd instead of appending.
        if (isLoadMore) {
            isLoadMore = false
            findViewById<SmartRefreshLayout>(R.id.srlMain).finishLoadMore()
            mGroupBuyListAdapter.data.addAll(products)
        } else {
            mGroupBuyListAdapter.data.clearAndAdd(products)
        }
    }

    private fun setRushBuyData(products: List<RushBuyProductBean.ItemsBean>) {
        if (isLoadMore) {
            isLoadMore = false
            findViewById<SmartRefreshLayout>(R.id.srlMain).finishLoadMore()
            mRushBuyListAdapter.data.addAll(products)
        } else {
            mRushBuyListAdapter.data.clearAndAdd(products)
        }
    }

    private fun setBargainData(products: List<BargainProductBean.ItemsBean>) {
        if (isLoadMore) {
            isLoadMore = false
            findViewById<SmartRefreshLayout>(R.id.srlMain).finishLoadMore()
            mBargainListAdapter.data.addAll(products)
        } else {
            mBargainListAdapter.data.clearAndAdd(products)
        }
    }

    /**
     * Does nothing for a failed first-page or criteria request. Only a failed load-more is undone.
     */
    private fun loadMoreFailed() {
        if (isLoadMore) {
            isLoadMore = false
            findViewById<SmartRefreshLayout>(R.id.srlMain).finishLoadMore()
            mPage--
        }
    }

    /**
     * Sets the page back to 1 so the next request starts over, clears every criterion, and returns
     * all three tab labels to the default color before the caller highlights one.
     */
    private fun reset() {
        mPage = 1
        mSort = ""
        mSales = ""
        mFilterCategory = ""
        mFilterType = ""
        mFilterYuyue = ""
        findViewById<TextView>(R.id.tvCategory).setTextColor(Color.parseColor("#333333"))
        findViewById<TextView>(R.id.tvSales).setTextColor(Color.parseColor("#333333"))
        findViewById<TextView>(R.id.tvFilter).setTextColor(Color.parseColor("#333333"))
    }
}
