/*
 * Searches mall products by keyword, with sort, sales and filter options, paged results and a
 * locally stored search history. onCreate wires the views, requests categories (which build the
 * filter popup) and hot keywords, loads saved history, and can start a search at once from an
 * intent extra. Every search posts JSON built from the shared fields mKeyword, mPage, mSort,
 * mSales and the three filter fields. setData then replaces or appends results depending on
 * isLoadMore. reset clears all criteria before a sort, sales or filter choice, so these options
 * never combine.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding2.widget.RxTextView
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.SearchProductAdapter
import com.dorronor.mall.model.MallCateBean
import com.dorronor.mall.model.SearchProductBean
import com.dorronor.mall.widget.FilterPopWin2
import com.dorronor.mall.widget.SortPopWin2
import com.dorronor.waimai.R
import com.dorronor.waimai.litepal.SearchHistory
import com.lxj.xpopup.XPopup
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagView
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_mall_search.*
import org.json.JSONObject
import org.litepal.crud.DataSupport

class MallSearchActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * True only between a load-more gesture and its response; setData and the error branch of
     * requestSearchList read it to choose append versus replace and to decide whether to roll back
     * the page, then clear it.
     */
    private var isLoadMore = false

    // 搜索关键词
    internal var mKeyword: String = ""
    // 搜索分页
    private var mPage = 1
    // 排序key: score/freight/ticket/material/price
    private var mSort = ""
    // 销量
    private var mSales = ""
    // 筛选：cate_id
    private var mFilterCategory = ""
    // 1实物 2电子券
    private var mFilterType = ""
    // 1免预约 2需预约
    private var mFilterYuyue = ""
    // sort 弹框
    private lateinit var mSortPopWin: SortPopWin2
    // 筛选 弹框
    private lateinit var mFilterPopWin: FilterPopWin2

    // 商品列表适配器
    private lateinit var mProductAdapter: SearchProductAdapter

    lateinit var historyTagAdapter: TagAdapter<SearchHistory>
    /**
     * Backing list handed to historyTagAdapter; updateHistorySearchData refills this same instance
     * in place, so the adapter never needs a new reference.
     */
    var mSearchHistories: ArrayList<SearchHistory> = arrayListOf()

    companion object {
        // key words
        private const val INTENT_PARAM_KEY_WORDS = "keyWords"

        /**
         * MallSearchActivity 启动Intent
         * @param keyWords 搜索关键字
         */
        @JvmStatic
        fun buildIntent(context: Context, keyWords: String? = null): Intent {
            val intent = Intent(context, MallSearchActivity::class.java)
            // The extra is added only when a keyword is given; onCreate checks for null to decide
            // whether to auto-search.
            if (keyWords != null) {
                intent.putExtra(INTENT_PARAM_KEY_WORDS, keyWords)
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_search)

        srlMain.setEnableRefresh(false)
        srlMain.setOnLoadMoreListener {
            // The page is advanced before the request; if it fails, the error branch decrements it
            // again, e.g. 2 becomes 3 and then falls back to 2.
            mPage++
            isLoadMore = true
            requestSearchList()
        }
        mProductAdapter = SearchProductAdapter()
        rvProducts.adapter = mProductAdapter
        rvProducts.layoutManager = LinearLayoutManager(this@MallSearchActivity)

        // When the mapped value is true, cached results are dropped and the history/hot panel is
        // shown again in place of the list.
        RxTextView.textChanges(etSearch).map(MallSearchActivityEmptyTextMapper)
                .subscribe {
                    if (it) {
                        mProductAdapter.data.clear()
                        nsvMain.visibility = View.VISIBLE
                    }
                }

        initSort()
        initSales()

        // The filter popup exists only after this response arrives, which is why the filter click
        // is guarded.
        requestCategory()

        getHotSearchKeyword()

        initHistory()
        updateHistorySearchData()

        ivBack.setOnClickListener(this)
        tvSearch.setOnClickListener(this)
        llCategory.setOnClickListener(this)
        llSales.setOnClickListener(this)
        llFilter.setOnClickListener(this)

        // Deletes every stored history row, then refreshes so the empty history panel is hidden.
        ivClean.setOnClickListener {
            DataSupport.deleteAll(SearchHistory::class.java)
            updateHistorySearchData()
        }

        val keyWords = this.intent.getStringExtra(INTENT_PARAM_KEY_WORDS)
        if (keyWords != null) {
            etSearch.setText(keyWords)
            // performClick goes through onClick's tvSearch branch, so the preset keyword is
            // validated, saved to history and searched from page 1.
            tvSearch.performClick()
        }
    }

    private fun initHistory() {
        val inflater = LayoutInflater.from(this)
        historyTagAdapter = MallSearchActivityHistoryTagAdapter(this, inflater, mSearchHistories)

        tflHistorySearch.adapter = historyTagAdapter
        tflHistorySearch.setOnTagClickListener { view, position, parent ->
            if (view is TagView) {
                // Reads the first child of the tag view as its label; the cast throws if the tag
                // layout does not start with a TextView.
                val tvValue = view.getChildAt(0) as TextView
                etSearch.setText(tvValue.text.toString())
                etSearch.clearFocus()
                tvSearch.performClick()
            }
            // Returning true consumes the click.
            return@setOnTagClickListener true
        }

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> finish()
            R.id.tvSearch -> {
                mKeyword = etSearch.text.toString()
                // Only a zero-length keyword is rejected; whitespace is not trimmed, so text of
                // spaces is still searched and saved.
                if (mKeyword.isEmpty()) {
                    Toast.makeText(this, "搜索词不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                // History is saved before the request, whether or not the search later succeeds.
                addHistorySearch(etSearch.text.toString())
                // 新的搜索从第一页开始
                mPage = 1
                requestSearchList()
            }
            // 综合排序
            R.id.llCategory -> {
                // All criteria and the page are cleared here; no request is sent until the sort
                // listener reports a choice.
                reset()
                tvCategory.setTextColor(Color.parseColor("#FF4D5B"))
                XPopup.get(this).asCustom(mSortPopWin)
                        .atView(llCommonCategory)
                        .show()

            }
            // 销量
            R.id.llSales -> {
                reset()
                // A non-empty mSales overrides mSort in requestSearchList, so "sales" is sent as
                // the order.
                mSales = "sales"
                tvSales.setTextColor(Color.parseColor("#FF4D5B"))
                requestSearchList()
            }
            // 筛选
            R.id.llFilter -> {
                // mFilterPopWin is lateinit and set only after the category request succeeds;
                // touching it earlier would throw, so the click is ignored until then.
                if (!::mFilterPopWin.isInitialized) return
                reset()
                tvFilter.setTextColor(Color.parseColor("#FF4D5B"))
                XPopup.get(this).asCustom(mFilterPopWin)
                        .atView(llCommonCategory)
                        .show()
            }
        }
    }

    private fun addHistorySearch(searchContent: String) {
        val searchHistory = SearchHistory()
        searchHistory.searchContent = searchContent

        val searchHistories = DataSupport.where("searchContent=?", searchContent).find(SearchHistory::class.java)

        // If any row already holds this text, the method returns without saving or refreshing, so
        // each search text is stored once.
        if (searchHistories != null && searchHistories.size > 0) return

        searchHistory.save()
        updateHistorySearchData()
    }

    private fun updateHistorySearchData() {
        // The query runs on the io thread and the panel is updated on the main thread; a null or
        // empty list hides the panel and empties the tag list.
        getHistorySearchFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { list ->
                    val isHide = list == null || list.isEmpty()
                    rlHistorySearch.visibility = if (isHide) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    mSearchHistories.clear()
                    if (!isHide) {
                        mSearchHistories.addAll(list!!)
                    }
                    historyTagAdapter.notifyDataChanged()
                })
    }

    private fun getHistorySearchFlowable(): Flowable<List<SearchHistory>> {
        return Flowable.create<List<SearchHistory>>(MallSearchActivitySearchHistoryOnSubscribe, BackpressureStrategy.BUFFER)
    }

    /**
     * 热门搜索关键词
     */
    private fun getHotSearchKeyword() {
        // The consumer runs on the main thread; subscribeOn still moves the request to io even
        // though it is placed after observeOn.
        HttpUtils.postWithObserver("mall/product/hotSearch", "")
                .map(MallSearchActivityHotSearchKeywordConvert())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(MallSearchActivityHotSearchKeywordConsumer(this), MallSearchActivityHotSearchKeywordErrorConsumer)
    }

    /**
     * 请求分类列表
     */
    private fun requestCategory() {
        HttpUtils.postWithObserver("mall/cate/items", "")
                .map(MallSearchActivityCategoryConvert())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    val categoryBean = response.data as MallCateBean
                    val categorys = categoryBean.items
                    initFilter(categorys)
                }, MallSearchActivityCategoryErrorConsumer)
    }

    /**
     * 搜索结果列表
     */
    internal fun requestSearchList() {
        val json = JSONObject()
        json.put("title", mKeyword)
        // Example: after choosing "价格从低到高", mSort is "price" and mSales is empty, so order is
        // "price"; after the sales tab, order is "sales". Unset criteria are sent as empty
        // strings.
        json.put("order", if (mSales.isEmpty()) mSort else mSales)
        json.put("cate_id", mFilterCategory)
        // 1实物 2电子券
        json.put("type", mFilterType)
        // 1免预约 2需预约
        json.put("need_yuyue", mFilterYuyue)
        json.put("page", mPage)

        HttpUtils.postWithObserver("mall/product/search", json.toString())
                .map(MallSearchActivitySearchListConvert())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    val listBean = response.data as SearchProductBean
                    val products = listBean.items
                    setData(products)
                }, Consumer {
                    MallSearchActivitySearchListErrorConsumer.accept(it)
                    // Only a failed load-more rolls the page back and stops the loading indicator;
                    // a failed first-page search leaves the current list as it is.
                    if (isLoadMore) {
                        isLoadMore = false
                        srlMain.finishLoadMore()
                        mPage--
                    }
                })
    }


    private fun initSales() {

    }

    private fun initSort() {
        mSortPopWin = SortPopWin2(this)
        // Titles and keys are paired by index, so the listener receives the display title and the
        // sort key of the same entry.
        val titles = arrayListOf("综合评分", "包邮", "电子券", "实物", "价格从低到高")
        val datas = arrayListOf("score", "freight", "ticket", "material", "price")
        mSortPopWin.setSortTitle(titles)
        mSortPopWin.setSortDataList(datas)
        mSortPopWin.setListener { title, sort ->
            XPopup.get(this@MallSearchActivity).dismiss()
            // reset already set the page to 1 and cleared mSales, so this search sends the chosen
            // key as the order from the first page.
            mSort = sort
            tvCategory.text = title
            requestSearchList()
        }
    }

    private fun initFilter(category: List<MallCateBean.ItemsBean>) {
        mFilterPopWin = FilterPopWin2(this)
        // Category titles and ids are collected in the same order, keeping each title at the same
        // index as its cate_id.
        val cts: ArrayList<String> = arrayListOf()
        val ctd: ArrayList<String> = arrayListOf()
        category.forEach {
            cts.add(it.title)
            ctd.add(it.cate_id)
        }

        val typeTitles = arrayListOf("实物", "电子券")
        val typeDatas = arrayListOf("1", "2")

        val yuyueTitles = arrayListOf("免预约", "需预约")
        val yuyueDatas = arrayListOf("1", "2")

        mFilterPopWin.setFilterCateTitle(cts)
        mFilterPopWin.setFilterCateData(ctd)

        mFilterPopWin.setFilterTypeTitle(typeTitles)
        mFilterPopWin.setFilterTypeData(typeDatas)

        mFilterPopWin.setFilterYuyueTitle(yuyueTitles)
        mFilterPopWin.setFilterYuyueData(yuyueDatas)

        mFilterPopWin.setListener { cate, type, yuyue ->
            XPopup.get(this@MallSearchActivity).dismiss()
            // These values come after reset, so a filter search starts at page 1 with no sort or
            // sales order.
            mFilterCategory = cate
            mFilterType = type
            mFilterYuyue = yuyue
            requestSearchList()
        }
    }

    private fun setData(products: List<SearchProductBean.ItemsBean>) {
        // Any result hides the history panel. Load-more appends and always hides the empty view; a
        // new search replaces the list and shows the empty view only for zero items.
        nsvMain.visibility = View.GONE
        mProductAdapter.keyWords = mKeyword
        if (isLoadMore) {
            isLoadMore = false
            srlMain.finishLoadMore()
            mProductAdapter.data.addAll(products)
            empty.visibility = View.GONE
        } else {
            mProductAdapter.data.clearAndAdd(products)
            empty.visibility = if(products.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * The keyword is kept; the tab colours return to grey so the caller can highlight just the
     * chosen tab.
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
}
