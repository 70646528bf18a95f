/*
 * Drives a shop list screen that is filtered by category, sort and quick-filter tags. The category
 * and sort buttons open popups whose selections update state and reload the list. The filter
 * button applies distance sort and reloads at once. requestShopList posts the current page,
 * location, category, sort and selected tags, then fills the list adapter. After construction the
 * host must call setRecyclerView, setRefreshLayout and setNestedScrollView. setRefreshLayout
 * starts an automatic refresh. mPage, mSort, mCateId and isLoadMore are shared by the listeners
 * and the response handler.
 */
package com.dorronor.mall.utils

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.HpShopListAdapter
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.widget.MallShopCategoryPopWin2
import com.dorronor.mall.widget.MallShopSortPopWin2
import com.dorronor.waimai.adapter.MyThreeMenuAdapter
import com.dorronor.waimai.utils.GsonConvertForRx
import com.dorronor.waimai.widget.MyGridRvMenuDecoration
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wohou.waimai.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * view must contain llCategory, tvCategory, llSort, tvSort, llFilter and tvFilter. scrollHeight is
 * the offset scrolled to before filtering. mallList, when given, preloads the list items and the
 * category popup entries.
 */
class MallShopCategory(private val ctx: Context,
                       private val view: View,
                       private val anchor: View,
                       private val scrollHeight: Int,
                       cateId: String? = null,
                       mallList: ShopListBean?) {

    private var mNestedScrollView: NestedScrollView? = null
    private var mRecyclerView: RecyclerView? = null
    private var srlMain: SmartRefreshLayout? = null
    private val llCategory: LinearLayout = view.findViewById(R.id.llCategory)
    /**
     * Quick-filter items currently toggled on; each one adds its own key and value to the request
     * body.
     */
    private val threeMenuCate = ArrayList<HpShopBean.QuickFilterBean.ContentBean>()
    /**
     * One-based page number: load more raises it, refresh, reset or a tag change sets it to 1, and
     * a failed load more lowers it again.
     */
    private var mPage = 1
    private val tvCategory: TextView = view.findViewById(R.id.tvCategory)
    private val llSort: LinearLayout = view.findViewById(com.dorronor.waimai.R.id.llSort)
    private val tvSort: TextView = view.findViewById(com.dorronor.waimai.R.id.tvSort)
    private val llFilter: LinearLayout = view.findViewById(R.id.llFilter)
    private val tvFilter: TextView = view.findViewById(R.id.tvFilter)

    private lateinit var mCategoryPopWin: MallShopCategoryPopWin2
    private lateinit var mSortPopWin: MallShopSortPopWin2

    var mCateId = ""
    private var mSort = ""
    /**
     * Set only by the load-more listener; the response handler reads it to choose between
     * appending and replacing the list, then clears it.
     */
    private var isLoadMore = false

    private var mShopListAdapter: HpShopListAdapter? = null

    init {
        llCategory.setOnClickListener {
            // Does nothing until setNestedScrollView has been called.
            mNestedScrollView?.scrollTo(0, scrollHeight)
            reset()
            tvCategory.setTextColor(Color.parseColor("#FF4D5B"))
            XPopup.get(ctx)
                    .asCustom(mCategoryPopWin)
                    .atView(anchor)
                    .show()
        }
        llSort.setOnClickListener {
            mNestedScrollView?.scrollTo(0, scrollHeight)
            reset()
            tvSort.setTextColor(Color.parseColor("#FF4D5B"))
            XPopup.get(ctx)
                    .asCustom(mSortPopWin)
                    .atView(anchor)
                    .show()
        }
        llFilter.setOnClickListener {
            reset()
            // reset cleared mSort just before, so this button always requests with sort "juli" and
            // no popup.
            mSort = "juli"
            mNestedScrollView?.scrollTo(0, scrollHeight)
            tvFilter.setTextColor(Color.parseColor("#FF4D5B"))
            requestShopList()
        }

        // Only a non-null, non-empty cateId replaces the default empty category.
        if (cateId?.let { it.isNotEmpty() } == true) {
            mCateId = cateId
        }

        // These must run before the mallList block, which feeds mCategoryPopWin.
        initCategory()
        initSort()
        initNearbyBiz()

        mShopListAdapter = HpShopListAdapter()
        mallList?.let {
            it.items?.let { items ->
                mShopListAdapter?.data?.clearAndAdd(items)
            }
            it.cate_items?.let { items ->
                mCategoryPopWin.setCategoryDataList(items)
            }
        }
    }

    /**
     * 初始化二级菜单
     */
    private fun initCategory() {
        mCategoryPopWin = MallShopCategoryPopWin2(ctx)
        // mPage is not reset here; reset already set it to 1 when the category button was clicked.
        mCategoryPopWin!!.setListener { title, cateId ->
            XPopup.get(ctx).dismiss()
            tvCategory.text = title
            mCateId = cateId
            requestShopList()
        }
    }

    /**
     * 初始化排序
     */
    private fun initSort() {
        mSortPopWin = MallShopSortPopWin2(ctx)
        mSortPopWin!!.setListener { title, sortType ->
            XPopup.get(ctx).dismiss()
            tvSort.text = title
            mSort = sortType
            requestShopList()
        }

        // The two lists are parallel, so title i maps to code i: "按人气" sends "views" and "按星级"
        // sends "score".
        val data = ArrayList<String>()
        val sortCode = ArrayList<String>()
        data.add("按人气")
        data.add("按星级")
        sortCode.add("views")
        sortCode.add("score")
        mSortPopWin.setSortTitle(data)
        mSortPopWin.setSortDataList(sortCode)
    }

    /**
     * 初始化附近配送
     */
    private fun initNearbyBiz() {

    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        mRecyclerView = recyclerView
        mRecyclerView?.adapter = mShopListAdapter
        mRecyclerView?.layoutManager = LinearLayoutManager(ctx)
    }

    fun setThreeMenuRecyclerView(data: HpShopBean?, rvThreeMenu: RecyclerView?) {
        if (null != rvThreeMenu && null != data) {
            rvThreeMenu.layoutManager = GridLayoutManager(ctx, 4)
            val threeMenuAdapter = MyThreeMenuAdapter(ctx)
            // Tapping a selected item removes it and tapping an unselected one adds it. Either way
            // the list reloads from page 1. For example, tapping A then B sends both tags, and
            // tapping A again sends only B.
            threeMenuAdapter.setOnItemClickListener { bean ->
                // 当前选中
                if (threeMenuCate.contains(bean)) {
                    threeMenuCate.remove(bean)
                } else {        // 没有选中 加入集合
                    threeMenuCate.add(bean)
                }
                mPage = 1
                requestShopList()
            }
            val itemDecoration = ctx.resources.getDimensionPixelSize(com.dorronor.waimai.R.dimen.dp_12).let {
                MyGridRvMenuDecoration(it, rvThreeMenu)
            }
            rvThreeMenu.adapter = threeMenuAdapter
            rvThreeMenu.addItemDecoration(itemDecoration)

            data.quick_filter.content?.let {
                threeMenuAdapter.setData(it)
            }
        }
    }

    fun setRefreshLayout(refreshLayout: SmartRefreshLayout) {
        srlMain = refreshLayout
        // Load more raises the page, for example from 2 to 3, and flags the response to append
        // rather than replace.
        srlMain?.setOnLoadMoreListener {
            isLoadMore = true
            mPage++
            requestShopList()
        }
        srlMain?.setOnRefreshListener {
            mPage = 1
            requestShopList()
        }
        srlMain?.autoRefresh()
    }

    fun setNestedScrollView(nestedScrollView: NestedScrollView) {
        mNestedScrollView = nestedScrollView
    }

    /**
     * 选择商家附近列表
     */
    private fun requestShopList() {
        val mJsonObject = JSONObject()
        mJsonObject.put("page", mPage)
        mJsonObject.put("lng", Api.LON)
        mJsonObject.put("lat", Api.LAT)
        mJsonObject.put("mall_cate_id", mCateId)
        mJsonObject.put("groupby", mSort)
        // Tags are put after the fixed fields, so a tag whose key is "page" or "groupby" replaces
        // that field. Two tags with the same key leave only the later one, because JSONObject.put
        // overwrites.
        threeMenuCate?.let {
            for (mTag in it) {
                mJsonObject.put(mTag.key, mTag.`val`)
            }
        }

        HttpUtils.postWithObserver("mall/shop/items", mJsonObject.toString())
                .map(object : GsonConvertForRx<BaseResponse<ShopListBean>>() {})
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The category popup entries are refreshed from every successful response.
                    it.data.cate_items?.let { items -> mCategoryPopWin.setCategoryDataList(items) }
                    // On load more the new items are appended; otherwise they replace the current
                    // list and the refresh indicator is closed.
                    if (isLoadMore) {
                        isLoadMore = false
                        srlMain?.finishLoadMore()
                        mShopListAdapter?.data?.addAll(it.data.items)
                    } else {
                        mShopListAdapter?.data?.clearAndAdd(it.data.items)
                        srlMain?.finishRefresh()
                    }
                }) {
                    Log.e("error", it.message.toString())
                    // A failed load more undoes the page increment, for example 3 back to 2, so
                    // the next attempt asks for the same page.
                    if (isLoadMore) {
                        isLoadMore = false
                        mPage--
                        srlMain?.finishLoadMore()
                    } else {
                        srlMain?.finishRefresh()
                    }
                }
    }

    /**
     * 重置初始
     */
    private fun reset() {
        // Clears page and sort and greys all three header labels before one of them is
        // highlighted. mCateId and the selected tags are kept.
        mPage = 1
        mSort = ""
        tvCategory.setTextColor(Color.parseColor("#333333"))
        tvFilter.setTextColor(Color.parseColor("#333333"))
        tvSort.setTextColor(Color.parseColor("#333333"))
    }
}
