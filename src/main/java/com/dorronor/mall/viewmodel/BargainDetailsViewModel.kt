/*
 * Fetches the details of one bargain record by posting its log id to the server. The JSON reply is
 * parsed on an IO thread and its data is published into bargainDetailsData on the main thread. The
 * subscription is handed to the base class so that it is disposed when the ViewModel is cleared.
 * This class never writes state.
 */
package com.dorronor.mall.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.model.BargainDetailBean
import com.dorronor.waimai.utils.GsonConvertForRx

import com.lzy.okgo.utils.OkLogger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

@Deprecated(message = "拼单详情用网页")
class BargainDetailsViewModel(application: Application) : BaseViewModel(application) {

    var bargainDetailsData = MutableLiveData<BargainDetailBean>()

    var state = MutableLiveData<ViewState>()

    fun requestBargainId(logId: String) {
        val params = JSONObject()
        try {
            params.put("log_id", logId)

        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        // The reply is converted into BaseResponse<BargainDetailBean> through a GsonConvertForRx
        // subclass. Only response.data is posted, so a null data field reaches observers as null.
        val subscribe = HttpUtils.postWithObserver("mall/huodong/cut/cutlog_detail", params.toString())
            .map(object : GsonConvertForRx<BaseResponse<BargainDetailBean>>() {})
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                bargainDetailsData.value = response.data
            }, {
                // Failures are only logged, so observers of bargainDetailsData receive no update.
                OkLogger.printStackTrace(it)
            })

        addDisposable(subscribe)

    }


}
