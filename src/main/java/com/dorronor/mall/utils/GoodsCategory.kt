/*
 * Drives a goods list screen's three toolbar buttons (sort, filter, sales) and loads the matching
 * product pages into a RecyclerView. Each button tap first clears every query criterion and
 * recolors the labels, so sort, filter and sales never combine. The chosen criteria live in
 * private fields that requestGoodsList turns into one JSON request, and setData either replaces or
 * appends the results depending on whether a load-more is pending. The host must call
 * setRecyclerView to create an adapter, and setRefreshLayout to enable paging, or loaded results
 * have nowhere to go.
 */
package com.dorronor.mall.utils

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.HpGoodsCardAdapter
import com.dorronor.mall.adapter.HpGoodsListAdapter
import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.model.MallCateBean
import com.dorronor.mall.widget.FilterPopWin2
import com.dorronor.mall.widget.SortPopWin2
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wohou.waimai.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class GoodsCategory constructor(
    private val ctx: Context,
    private val view: View,
    private val anchor: View,
    private val scrollHeight: Int,
    private val isMallGoods: Boolean = false,
    var goodsBean: GoodsBean?
) {
    private var mNestedScrollView: NestedScrollView? = null
    /**
     * Assigned by initSort during init, so it is ready before any tap.
     */
    private lateinit var mSortPopWin: SortPopWin2
    private lateinit var mFilterPopWin: FilterPopWin2

    private val llCategory: LinearLayout = view.findViewById(R.id.llCategory)
    private val tvCategory: TextView = view.findViewById(R.id.tvCategory)

    private val llFilter: LinearLayout = view.findViewById(R.id.llFilter)
    private val tvFilter: TextView = view.findViewById(R.id.tvFilter)

    private val llSales: LinearLayout = view.findViewById(R.id.llSales)
    private val tvSales: TextView = view.findViewById(R.id.tvSales)

    /**
     * Query state sent by requestGoodsList; an empty string means that criterion is left unset.
     */
    private var mPage = 1
    private var mType = ""
    private var mSort = ""
    private var mSales = ""
    private var mFilterCategory = ""
    private var mFilterType = ""
    private var mFilterYuyue = ""

    /**
     * Set by the load-more listener and cleared when that page succeeds or fails, so setData
     * appends rather than replaces.
     */
    private var isLoadMore = false
    private var srlMain: SmartRefreshLayout? = null
    private var mGoodsListAdapter: HpGoodsListAdapter? = null
    private var mGoodsCardAdapter: HpGoodsCardAdapter? = null
    private var mRecyclerView: RecyclerView? = null

    init {
        llCategory.setOnClickListener {
            reset()
            tvCategory.setTextColor(Color.parseColor("#FF4D5B"))
            // reset has already cleared mSort, so the list keeps its old items until an entry is
            // picked in the sort popup.
            XPopup.get(ctx).asCustom(mSortPopWin).atView(anchor).show()
            mNestedScrollView?.scrollTo(0, scrollHeight)
        }
        llFilter.setOnClickListener {
            // The first tap without categories only starts the request; the popup is shown on a
            // later tap once initFilter has run.
            if (!::mFilterPopWin.isInitialized) {
                requestCategory()
                return@setOnClickListener
            }
            reset()
            tvFilter.setTextColor(Color.parseColor("#FF4D5B"))
            XPopup.get(ctx).asCustom(mFilterPopWin).atView(anchor).show()
            mNestedScrollView?.scrollTo(0, scrollHeight)
        }
        llSales.setOnClickListener {
            reset()
            tvSales.setTextColor(Color.parseColor("#FF4D5B"))
            // Because reset just emptied mSort, "sales" becomes the order sent by
            // requestGoodsList.
            mSales = "sales"
            mNestedScrollView?.scrollTo(0, scrollHeight)
            requestGoodsList()
        }

        initSort()
        initSales()
    }

    private fun requestCategory() {
        HttpUtils.postWithObserver("mall/cate/items", "")
            .map(CategoryConvert())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Any failure goes to CategoryErrorConsumer, mFilterPopWin stays uninitialized,
                // and the next filter tap requests again.
                initFilter(it.data.items)
            }, CategoryErrorConsumer)
    }

    private fun initSort() {
        mSortPopWin = SortPopWin2(ctx)
        val sortTitleArr: ArrayList<String>
        val sortDataArr: ArrayList<String>
        // Titles and data values are parallel lists matched by index; the popup hands back the
        // data value of the picked title.
        if (isMallGoods) {
            sortTitleArr = arrayListOf<String>("综合评分", "新品优先", "价格从低到高")
            sortDataArr = arrayListOf<String>("score", "new", "price")
        } else {
            sortTitleArr = arrayListOf<String>("综合评分", "包邮", "电子券", "实物", "价格从低到高")
            sortDataArr = arrayListOf<String>("score", "freight", "ticket", "material", "price")
        }
        mSortPopWin.setSortTitle(sortTitleArr)
        mSortPopWin.setSortDataList(sortDataArr)
        mSortPopWin.setListener(object : SortPopWin2.OnItemClickListener {
            override fun onClick(title: String?, data: String) {
                XPopup.get(ctx).dismiss()
                mSort = data
                // The sort button's label shows the picked title.
                tvCategory.text = title
                requestGoodsList()
            }
        })
    }

    private fun initSales() {

    }

    private fun initFilter(category: List<MallCateBean.ItemsBean>) {
        mFilterPopWin = FilterPopWin2(ctx)
        val categoryDataArr = arrayListOf<String>()
        val categoryTitleArr = arrayListOf<String>()
        // Category titles and ids are kept in parallel by index, in the order the server returned
        // them.
        category.forEach {
            categoryTitleArr.add(it.title)
            categoryDataArr.add(it.cate_id)
        }
        mFilterPopWin.setFilterCateTitle(categoryTitleArr)
        mFilterPopWin.setFilterCateData(categoryDataArr)
        val typeTitle = arrayListOf<String>("实物", "电子券")
        val typeData = arrayListOf<String>("1", "2")
        mFilterPopWin.setFilterTypeTitle(typeTitle)
        mFilterPopWin.setFilterTypeData(typeData)
        val yuyueTitle = arrayListOf<String>("免预约", "需预约")
        val yuyueData = arrayListOf<String>("1", "2")
        mFilterPopWin.setFilterYuyueTitle(yuyueTitle)
        mFilterPopWin.setFilterYuyueData(yuyueData)
        mFilterPopWin.setListener(object : FilterPopWin2.OnItemClickListener {
            override fun onClick(category: String, type: String, yuyue: String) {
                XPopup.get(ctx).dismiss()
                mFilterCategory = category
                mFilterType = type
                mFilterYuyue = yuyue
                requestGoodsList()
            }
        })
    }

    private fun requestGoodsList() {
        val json = JSONObject()
        // mSales takes precedence: after the sales button mSales is "sales" and sent as order;
        // after a sort pick mSales is empty, so e.g. "price" is sent.
        json.put("order", if (mSales.isEmpty()) mSort else mSales)
        json.put("cate_id", mFilterCategory)
        json.put("type", mFilterType)
        json.put("need_yuyue", mFilterYuyue)
        json.put("page", mPage)
        HttpUtils.postWithObserver("mall/product/index", json.toString())
            .map(GoodsListConvert())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                val products = it.data.items
                setData(products)
            }, Consumer {
                // On a failed load-more the page counter is stepped back, so the next load-more
                // asks for the same page again.
                if (isLoadMore) {
                    isLoadMore = false
                    srlMain?.finishLoadMore(false)
                    mPage--
                }
                GoodsListErrorConsumer.accept(it)
            })
    }

    private fun setData(products: List<GoodsBean.ItemsBean>) {
        if (isLoadMore) {
            isLoadMore = false
            srlMain?.finishLoadMore()
            // Both adapters are updated, but only the one created by setRecyclerView for the
            // current type is non-null.
            mGoodsCardAdapter?.data?.addAll(products)
            mGoodsListAdapter?.data?.addAll(products)
        } else {
            mGoodsCardAdapter?.data?.clearAndAdd(products)
            mGoodsListAdapter?.data?.clearAndAdd(products)
        }
    }

    /**
     * Also restarts paging at page 1, so a new criterion never continues the previous list's page
     * count; isLoadMore is left untouched.
     */
    private fun reset() {
        mPage = 1
        mSort = ""
        mSales = ""
        mFilterCategory = ""
        mFilterType = ""
        mFilterYuyue = ""
        tvCategory.setTextColor(Color.parseColor("#333333"))
        tvSales.setTextColor(Color.parseColor("#333333"))
        tvFilter.setTextColor(Color.parseColor("#333333"))
    }

    fun setNestedScrollView(nestedScrollView: NestedScrollView) {
        mNestedScrollView = nestedScrollView
    }

    fun setRefreshLayout(refreshLayout: SmartRefreshLayout) {
        srlMain = refreshLayout
        refreshLayout.setOnLoadMoreListener {
            isLoadMore = true
            mPage++
            requestGoodsList()
        }
    }

    fun setRecyclerView(
        button: String,
        type: String,
        style: String,
        color: String,
        recyclerView: RecyclerView
    ) {
        mType = type
        mRecyclerView = recyclerView
        // The adapters receive true only when button is exactly "hide".
        val isNormal = button == "hide"
        // Only "one" (single-column list) and "two" (two-column grid) create an adapter; any other
        // type leaves both adapters null, so setData shows nothing.
        when (mType) {
            "one" -> {
                mGoodsListAdapter = HpGoodsListAdapter(isNormal, style, color)
                mRecyclerView?.adapter = mGoodsListAdapter
                mRecyclerView?.layoutManager = LinearLayoutManager(ctx)
            }
            "two" -> {
                mGoodsCardAdapter = HpGoodsCardAdapter(isNormal, style, color)
                mRecyclerView?.adapter = mGoodsCardAdapter
                mRecyclerView?.layoutManager = GridLayoutManager(ctx, 2)
            }
        }

        // Preloaded data skips the network: cate_items prepares the filter popup and items fill
        // the first page without a request.
        goodsBean?.let {
            it.cate_items?.let {
                initFilter(it)
            }
            it.items?.let {
                setData(it)
            }
        }
        // Cleared after use so a repeated setRecyclerView call does not reapply the same preloaded
        // items.
        goodsBean = null
    }
}
