/*
 * Wires a category tab strip and a news list together. The list starts with the component's news
 * items, and both tab selection and pull-up load-more fetch pages for the current category. Both
 * paths share currentCateId and currentPage, which requestPageData reads to decide whether a
 * result replaces the list (page 1) or is appended, and whether a failed page is rolled back.
 * Calling setNestedScrollView is optional; once called, each new category selection scrolls that
 * view to the given offset.
 */
package com.dorronor.common.utils

import android.content.Context

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorronor.common.adapter.CateNavigatorAdapter
import com.dorronor.common.adapter.NewsAdapter
import com.dorronor.common.model.BaseItems
import com.dorronor.common.model.NewsComponent
import com.dorronor.common.model.NewsInfoBean
import com.dorronor.waimai.utils.GsonConvertForRx
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.json.JSONObject

class NewsCategory(
    private val context: Context,
    indicator: MagicIndicator,
    recyclerView: RecyclerView,
    private val refresh: SmartRefreshLayout,
    newsComponent: NewsComponent,
    private var adapter: NewsAdapter = NewsAdapter(context)
) {

    init { recyclerView.run {
        layoutManager = LinearLayoutManager(context)
        this@NewsCategory.adapter.addData(newsComponent.news_items)
        this.adapter = this@NewsCategory.adapter
    }.also {
        refresh.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The counter is incremented before the request, so a load-more after page 1 asks
                // for page 2; requestPageData rolls it back if that request fails.
                requestPageData(currentCateId,++currentPage)
            }
        })
    } }

    init {
        val commonNavigator = CommonNavigator(context)
        val indicatorAdapter = CateNavigatorAdapter()
        val helper = FragmentContainerHelper(indicator)
        indicatorAdapter.onCateSelectListener = { cate, position ->
            if (currentCateId != cate.cate_id){
                currentCateId = cate.cate_id
                currentPage = 1
                requestPageData(currentCateId,currentPage)
                helper.handlePageSelected(position)
                nestedScrollView?.scrollTo(0,scrollHeight)
            }
        }
        indicatorAdapter.addData(newsComponent.cate_items)
        commonNavigator.adapter = indicatorAdapter
        indicator.navigator = commonNavigator
    }

    private var nestedScrollView:NestedScrollView? = null

    private var scrollHeight:Int = 0

    fun setNestedScrollView(view: NestedScrollView, scrollHeight:Int){
        this.nestedScrollView = view
        this.scrollHeight = scrollHeight
    }

    private var currentPage:Int = 0

    /**
     * Has no initializer; the init block below assigns it, and the listeners that read it only
     * fire after construction has finished.
     */
    private var currentCateId: String

    /**
     * Runs after the earlier init blocks and the property initializers above, so currentPage ends
     * at 1, not 0.
     */
    init {
        currentPage = 1
        currentCateId = "0"
    }

    private fun requestPageData(cateId:String,page:Int){
        val rawJson = JSONObject().run {
            put("cate_id",cateId)
            put("page",page)
            toString()
        }
        HttpUtils.postWithObserver("news/news/getNews",rawJson)
            .map(object :GsonConvertForRx<BaseResponse<BaseItems<NewsInfoBean>>>(){})
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                if (page == 1) adapter.clearData()
                adapter.addData(it.data.items)
                adapter.notifyDataSetChanged()
                refresh.finishLoadMore()
            },{
                if (it is GsonConvertForRx.ServerErrorException){
                    ToastUtil.show(it.message)
                }
                it.printStackTrace()
                // The increment is undone only if this is still the latest page of the active
                // category. For example, if page 3 fails while currentPage is 3, the counter
                // returns to 2 and the next load-more retries page 3. A late failure from a
                // previously selected category leaves the counter alone.
                if (page > 1 && cateId == currentCateId && page == currentPage) currentPage--
                refresh.finishLoadMore(false)
            })
    }

}
