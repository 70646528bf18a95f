/*
 * Drives one list component: a MagicIndicator tab strip, a three-column category grid and a paged
 * item list inside a SmartRefreshLayout. A category or tab selection from the grid, the indicator
 * or the category dialog resets the page to 1 and posts "life/life/items". Load-more posts the
 * next page. The shared fields currentPage, status and selectSubCategory are all read when the
 * request body is built, so each handler sets them before calling requestListData. The top-level
 * requestZan and requestCollect post a toggle, update the passed bean on success, then invoke the
 * caller's callback.
 */
package com.dorronor.common.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorronor.common.adapter.HpSubCategoryAdapter2
import com.dorronor.common.adapter.LifeCateNavigatorAdapter
import com.dorronor.common.adapter.LifeListAdapter
import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.dialog.HpSelectCateDialog
import com.dorronor.common.listener.BaseListener
import com.dorronor.common.model.BaseItems
import com.dorronor.common.model.Data
import com.dorronor.common.model.HpCateInfoBean
import com.dorronor.common.model.LifeComponent
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.GsonConvertForRx
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.json.JSONObject

/**
 * lifeComponent is read only during init; nestedScrollView gets a scroll listener only when
 * lifeFrom is not "life".
 */
class LifeComponentManager(
        private val context: Context,
        private val componentView: View,
        private val nestedScrollView: SuperNestedScrollView,
        lifeComponent: LifeComponent) {

    private val TAG = LifeComponentManager::class.java.canonicalName

    /**
     * "life" shows fixed tabs and filters by status, "second" lays items out in two columns, and
     * any other value gives a single-column list.
     */
    private var lifeFrom: String = lifeComponent.lifefrom
    private var commentType: String = lifeComponent.comment

    /**
     * Reset to 1 on every selection change, raised by load-more and lowered again when that load
     * fails.
     */
    private var currentPage = 1
    private var indicator: MagicIndicator =
            componentView.findViewById(R.id.mi_indicator)
    private var refresh: SmartRefreshLayout = componentView.findViewById(com.wohou.waimai.R.id.srlMain)
    private var navigatorAdapter: LifeCateNavigatorAdapter
    private var containerHelper: FragmentContainerHelper

    private var categoryAdapter: HpSubCategoryAdapter2
    private var listAdapter: LifeListAdapter
    /**
     * Stays null outside "life" mode; there it holds the last tapped tab position and is sent as
     * "status".
     */
    private var status: Int? = null

    /**
     * Null until "life/cate/items" succeeds; showCateSelectDialog treats null as the signal to
     * fetch first.
     */
    private var cateListData: List<HpCateInfoBean>? = null

    /**
     * Null means no category filter; otherwise its parent_id and cate_id go into the list request.
     */
    private var selectSubCategory: HpCateInfoBean.HpSubCateInfoBean? = null


    init {
        val rvCateList = componentView.findViewById<RecyclerView>(R.id.rvCateList)
        val rvList = componentView.findViewById<RecyclerView>(com.wohou.waimai.R.id.rvList)

        componentView.findViewById<TextView>(R.id.tv_title).text = lifeComponent.life_title

        // Only load-more is used; pull-to-refresh stays off.
        refresh.setEnableRefresh(false)

        val commonNavigator = CommonNavigator(context)
        commonNavigator.isAdjustMode = "life" == lifeFrom
        navigatorAdapter = LifeCateNavigatorAdapter()
        containerHelper = FragmentContainerHelper(indicator)
        commonNavigator.adapter = navigatorAdapter
        indicator.navigator = commonNavigator

        rvCateList.layoutManager = GridLayoutManager(context, 3)
        categoryAdapter = HpSubCategoryAdapter2(context)
        rvCateList.adapter = categoryAdapter


        rvList.layoutManager = if ("second" == lifeFrom) {
            GridLayoutManager(context, 2)
        } else {
            LinearLayoutManager(context)
        }

        listAdapter = LifeListAdapter(context, commentType)
        // The component's own items fill page 1 without a request, so the first load-more asks for
        // page 2.
        listAdapter.addData(lifeComponent.items)
        rvList.adapter = listAdapter

        // In "life" mode the indicator is always visible and the grid is hidden, so the scroll
        // listener below is not attached.
        if ("life" == lifeFrom) {
            componentView.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
            indicator.visibility = View.VISIBLE
            rvCateList.visibility = View.GONE
            navigatorAdapter.notSelectFlag = false

            // Each tab bean carries only a title, so selection in this mode goes by position, not
            // cate_id.
            context.resources.getStringArray(R.array.life_navigators).map {
                val bean = HpCateInfoBean.HpSubCateInfoBean()
                bean.title = it

                bean

            }.toList().let {

                navigatorAdapter.addData(it)
                navigatorAdapter.notifyDataSetChanged()
            }

        }

        // Called last because the listeners use every adapter and helper assigned above.
        initListener()
    }

    private fun initListener() {
        categoryAdapter.setOnItemClickListener(object : BaseListener<HpCateInfoBean.HpSubCateInfoBean> {
            override fun onItemClick(position: Int, model: HpCateInfoBean.HpSubCateInfoBean?) {
                // A null model opens the category dialog instead of selecting.
                if (model != null) {

                    selectSubCategory = model
                    currentPage = 1
                    if (navigatorAdapter.notSelectFlag) {
                        navigatorAdapter.notSelectFlag = false
                        navigatorAdapter.notifyDataSetChanged()

                    }

                    // Uses the grid position for the indicator, which works because the confirm
                    // callback fills the grid and the navigator with the same list.
                    containerHelper.handlePageSelected(position)

                    requestListData(currentPage)

                } else {
                    showCateSelectDialog()

                }
            }
        })

        navigatorAdapter.onCateSelectListener = { cate: HpCateInfoBean.HpSubCateInfoBean, position: Int ->
            if ("life" != lifeFrom) {
                // Re-selecting the same cate_id does nothing, so no duplicate request is sent.
                if (cate.cate_id != selectSubCategory?.cate_id) {
                    currentPage = 1

                    selectSubCategory = cate

                    // Keeps the grid's highlighted item in step with the tab chosen on the
                    // indicator.
                    categoryAdapter.setSelectSubCategory(cate)

                    if (navigatorAdapter.notSelectFlag) {
                        navigatorAdapter.notSelectFlag = false
                        navigatorAdapter.notifyDataSetChanged()

                    }

                    containerHelper.handlePageSelected(position)

                    requestListData(currentPage)
                }
            } else {
                // Every tap reloads, even on the current tab; e.g. tapping the third tab sends
                // status 2.
                currentPage = 1
                status = position
                containerHelper.handlePageSelected(position)

                requestListData(currentPage)


            }
        }

        refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request; the error handler rolls it back.
                currentPage++
                requestListData(currentPage)
            }

        })

        // Shows the indicator once the page has scrolled past the top of the list
        if ("life" == lifeFrom) {
            null
        } else {
            nestedScrollView
        }?.addOnScrollChangeListener { nestedScrollView: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            val keepTop = refresh.top - dp2px(40, context).toInt() - 10 + componentView.top
            val visible = if (scrollY >= keepTop && !categoryAdapter.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Assigns only on change, since this runs on every scroll event.
            if (visible != indicator.visibility) {
                indicator.visibility = visible
            }
        }


    }


    /**
     * The body sends currentPage, while page decides whether the list is replaced and whether a
     * failure rolls the counter back.
     */
    private fun requestListData(page: Int) {
        HttpUtils.postWithObserver("life/life/items", JSONObject().apply {
            put("page", currentPage)
            put("comment_type", commentType)
            put("from", lifeFrom)
            status?.let {
                put("status", it)
            }
            // The sub-category's parent_id is sent as cat_id alongside its own cate_id.
            selectSubCategory?.run {
                put("cat_id", parent_id)
                put("cate_id", cate_id)
            }
        }.toString())
            .map(object : GsonConvertForRx<BaseResponse<BaseItems<LifeInfoBean>>>() {

            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Page 1 replaces the list; later pages append.
                if (page == 1) {
                    listAdapter.clearData()
                }

                listAdapter.addData(it.data.items)
                listAdapter.notifyDataSetChanged()

                // Called on success and failure so the load-more indicator is always finished.
                refresh.finishLoadMore()
            }, Consumer {
                LifeListErrorConsumer.accept(it)
                // Example: a failed page 3 sets currentPage to 2, so the next load-more retries
                // page 3. If a selection has reset currentPage to 1 meanwhile, page no longer
                // equals currentPage and nothing changes.
                if (page > 1 && page == currentPage) currentPage--
                refresh.finishLoadMore()
            })
    }

    /**
     * Fetches every category for lifeFrom, caches it and reopens the dialog. On failure the cache
     * stays null, so the next attempt fetches again.
     */
    private fun requestCateList() {
        HttpUtils.postWithObserver("life/cate/items", JSONObject().apply {
            put("from", lifeFrom)
        }.toString())
                .map(object : GsonConvertForRx<BaseResponse<BaseItems<HpCateInfoBean>>>() {

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribe(Consumer {

                    cateListData = it.data.items

                    showCateSelectDialog()

                }, LifeCateErrorConsumer)
    }

    private fun showCateSelectDialog() {
        cateListData.let {
            if (it == null) {
                requestCateList()
            } else {
                // The dialog gets the full category list plus the grid's current list.
                val dialog = HpSelectCateDialog(context, it, categoryAdapter.getCateList())

                dialog.onConfirmClickListener = setOnConfirmClickListener@{ list: List<HpCateInfoBean.HpSubCateInfoBean> ->
                    categoryAdapter.clearData()
                    categoryAdapter.addData(list)
                    categoryAdapter.notifyDataSetChanged()

                    // A negative index is treated as the current selection no longer being in the
                    // confirmed list.
                    val selectedPosition: Int = categoryAdapter.getSelectedSubCategoryIndex()

                    navigatorAdapter.clearData()
                    navigatorAdapter.addData(list)
                    // Sets the flag only when nothing in the new list is selected.
                    navigatorAdapter.notSelectFlag = selectedPosition < 0
                    navigatorAdapter.notifyDataSetChanged()

                    if (selectedPosition >= 0) {
                        containerHelper.handlePageSelected(selectedPosition)
                    } else {
                        // A dropped selection clears the filter and reloads page 1 unfiltered.
                        // With no selection to begin with, the list is already unfiltered, so it
                        // returns without a request.
                        if (selectSubCategory != null) {
                            selectSubCategory = null
                        } else {
                            return@setOnConfirmClickListener
                        }
                        currentPage = 1
                        requestListData(currentPage)

                    }

                }

                dialog.show()
            }
        }

    }
}

/**
 * Posts life_id with status "1" to like or "0" to unlike. On success it toasts the response
 * message when a context is given and adjusts the bean's count.
 */
fun requestZan(
    lifeInfoBean: LifeInfoBean,
    isZan: Boolean,
    context: Context? = null,
    operationSuccessCallback: ()->Unit
) {

    val rawJson = JSONObject().put("life_id", lifeInfoBean.life_id)
        .put("status",if (isZan) "1" else "0").toString()

    HttpUtils.postWithObserver("life/zan/zan",rawJson)
        .map(object : GsonConvertForRx<BaseResponse<Data>>(){})
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .let {
                // The transformer is composed even when context is null.
                it.compose(DialogTransformer(context,true))
        }
        .subscribe({
            context?.let { context ->
                Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            }

            if (isZan) {
                lifeInfoBean.is_zan = "1"
                // Example: zan "4" becomes "5" on a like.
                lifeInfoBean.zan = (Utils.parseInt(lifeInfoBean.zan) + 1).toString()
            } else {
                lifeInfoBean.is_zan = "0"
                val count = Utils.parseInt(lifeInfoBean.zan) - 1
                // An unlike clamps at zero: "1" becomes "0", and "0" gives -1, which is stored as
                // "0".
                lifeInfoBean.zan = if (count > 0 ) count.toString() else "0"
            }
            // Invoked only on success and after the bean is updated, so the caller can redraw from
            // it.
            operationSuccessCallback.invoke()
        },{
            // On failure the bean is left unchanged and the callback is not invoked.
            if (it is GsonConvertForRx.ServerErrorException){
                ToastUtil.show(it.message)
            }
            it.printStackTrace()
        })
}

/**
 * Posts a "life_member" collect toggle for the bean's uid as can_id and mirrors the result in
 * is_follow.
 */
fun requestCollect(
    lifeInfoBean: LifeInfoBean,
    isCollect: Boolean,
    context: Context? = null,
    operationSuccessCallback: ()->Unit
) {

    val rawJson = JSONObject().put("type", "life_member")
        .put("can_id",lifeInfoBean.uid)
        .put("status",if (isCollect) "1" else "0").toString()

    HttpUtils.postWithObserver("life/collect/collect",rawJson)
        .map(object : GsonConvertForRx<BaseResponse<Data>>(){})
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .let {
            it.compose(DialogTransformer(context,true))
        }
        .subscribe({
            context?.let { context ->
                Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            }
            lifeInfoBean.is_follow = if (isCollect) "1" else "0"
            operationSuccessCallback.invoke()
        },{
            if (it is GsonConvertForRx.ServerErrorException){
                ToastUtil.show(it.message)
            }
            it.printStackTrace()
        })
}
