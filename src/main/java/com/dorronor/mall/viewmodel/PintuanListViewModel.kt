/*
 * Requests one page of PintuanOrderItemBean items from mall/huodong/pintuan/myPintuan, filtered by
 * status. The outcome is published through state for the screen state, tip for messages, and
 * pageData, which pairs the requested page number with its items. Each call is an independent
 * request, so the caller controls page order and tells pages apart by the number in PageData.
 * Callbacks run on the main thread, and the subscription is held through addDisposable.
 */
package com.dorronor.mall.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.PageData
import com.dorronor.mall.model.PintuanOrderItemBean
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.waimai.MyApplication
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.GsonConvertForRx

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * 拼团列表
 */
class PintuanListViewModel(application: Application) : BaseViewModel(application) {

    val state = MutableLiveData<ViewState>().apply {
        value = ViewState.STATE_LOADING
    }
    val tip = MutableLiveData<String>()
    val pageData = MutableLiveData<PageData<List<PintuanOrderItemBean>>>()

    /**
     * 拼团列表
     */
    fun requestOrderList(context: Context, status: Int, page: Int) {
        val json = JSONObject()
        try {
            json.put("status", status)
            json.put("page", page)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        val disposable =
            HttpUtils.postWithObserver("mall/huodong/pintuan/myPintuan", json.toString())
                .map(
                    object :
                        GsonConvertForRx<BaseResponse<BaseItems<PintuanOrderItemBean>>>() {}
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object :
                    AbsApiSubscriber<BaseResponse<BaseItems<PintuanOrderItemBean>>>() {
                    override fun onSuccess(response: BaseResponse<BaseItems<PintuanOrderItemBean>>?) {
                        // Set before the data check, so a success with null data still shows
                        // content, but no pageData is emitted.
                        state.value = ViewState.STATE_CONTENT
                        if (response?.data != null) {
                            val list = response.data!!.items
                            // An empty list is treated as the end only after the first page. For
                            // example, page 3 returning [] sets the no-more-data tip and still
                            // emits PageData(3, []), while page 1 returning [] sets no tip and
                            // emits PageData(1, []).
                            if (page > 1 && list.isEmpty()) {
                                tip.value =
                                    (getApplication() as MyApplication).getString(R.string.mall_no_more_data)
                            }
                            pageData.value = PageData(page, list)
                        }
                    }

                    override fun onFailure(e: Throwable?, message: String?) {
                        e?.printStackTrace()
                        if (!TextUtils.isEmpty(message)) {
                            tip.value = message
                        } else if (e != null && !TextUtils.isEmpty(e.message)) {
                            tip.value = e.message
                        }
                        // Any failure switches to ERROR, even for a later page while earlier pages
                        // are already shown.
                        state.value = ViewState.STATE_ERROR
                    }
                })
        addDisposable(disposable)
    }


}
