/*
 * Loads one page of bargain items for a given page number and state filter. While the request
 * runs, DialogTransformer shows a dialog. Results come back through three LiveData fields:
 * pageData carries the page number with its items, viewState moves from loading to content or to
 * error, and tip carries one-off messages such as the no-more-data text or an error text. The
 * subscription is added to the base class's CompositeDisposable, so it ends with the ViewModel.
 */
package com.dorronor.mall.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.model.BargainItemBean
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.PageData
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.waimai.MyApplication
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.GsonConvertForRx

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class BargainListViewModel(application: Application) : BaseViewModel(application) {

    /**
     * tip ，弱提示，如果不等于空 且 不等于""，则该值不是初始值，presenter收到后，
     * 可显示或弹出该消息，弹出后请通过下面方式清空数据值才能生效
     *
     *         viewModel.tip.observe(this, Observer {
     *             Toast.makeText(baseContext, it, Toast.LENGTH_LONG).show()
     *             viewModel.tip.value = null
     *         })
     */
    val tip = MutableLiveData<String>()

    val pageData = MutableLiveData<PageData<List<BargainItemBean>>>()


    /**
     * viewState starts as STATE_LOADING, so a screen that observes before the first reply shows
     * loading. Later requests do not reset it to loading.
     */
    val viewState = MutableLiveData<ViewState>().apply {
        value = ViewState.STATE_LOADING
    }

    fun requestPageData(context: Context?, page: Int, state: Int) {
        val params = JSONObject()
        try {
            params.put("page", page)
            params.put("state", state)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // With a null context the method returns before any request is made, so no LiveData
        // changes. The context is needed by DialogTransformer below.
        if (context == null) return


        val subscriber = HttpUtils.postWithObserver("mall/huodong/cut/cut_items", params.toString())
            .map(object : GsonConvertForRx<BaseResponse<BaseItems<BargainItemBean>>>() {})
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(DialogTransformer(context, true))
            .subscribeWith(object :
                AbsApiSubscriber<BaseResponse<BaseItems<BargainItemBean>>>() {

                override fun onSuccess(t: BaseResponse<BaseItems<BargainItemBean>>?) {
                    viewState.value = ViewState.STATE_CONTENT
                    // A null response or null data still switches the state to content, but
                    // pageData and tip stay unchanged.
                    if (t != null && null != t.data) {
                        val listPage = t.data
                        val items = listPage.items
                        // An empty first page is not reported as a tip. For example, page 3
                        // returning an empty list sets tip to mall_no_more_data and still posts
                        // PageData(3, emptyList).
                        if (page > 1 && (null == items || items.isEmpty())) {
                            tip.value = getApplication<MyApplication>().getString(R.string.mall_no_more_data)
                        }
                        // items may be null here and is passed to PageData as it is.
                        pageData.value = PageData(page, items)
                    }
                }

                override fun onFailure(t: Throwable?, error: String?) {
                    t?.printStackTrace()
                    // The server's error string is preferred over the throwable's message. If both
                    // are empty, tip keeps its old value, but the state still becomes error.
                    if (!TextUtils.isEmpty(error)) {
                        tip.value = error
                    } else
                        if (null != t && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                    viewState.value = ViewState.STATE_ERROR
                }
            })

        addDisposable(subscriber)
    }

}
