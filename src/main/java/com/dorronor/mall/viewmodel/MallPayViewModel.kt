/*
 * Fetches the member's profile and submits an order payment, publishing results through LiveData
 * for observers. Both requests post through HttpUtils, parse the JSON into a BaseResponse, run on
 * the IO scheduler, deliver on the main thread behind a dialog, and hand their subscriber to
 * addDisposable. Failures write a message to tip, and payment failures also raise payFailure. The
 * field-based requestPay builds the JSON body and delegates to the string overload, which stamps
 * the caller's code onto the returned order.
 */
package com.dorronor.mall.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.model.Data_Mine
import com.dorronor.common.model.Data_WaiMai_PayOrder
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.waimai.utils.GsonConvertForRx
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class MallPayViewModel(application: Application): BaseViewModel(application) {
    val userInfo = MutableLiveData<Data_Mine>()
    val payOrderInfo = MutableLiveData<Data_WaiMai_PayOrder>()
    val tip = MutableLiveData<String>()
    /**
     * Only the payment request sets this, and only ever to true; a failed profile fetch leaves it
     * untouched.
     */
    val payFailure = MutableLiveData<Boolean>()

    fun requestUserInfo(context: Context){
        HttpUtils.postWithObserver("client/member/info", null)
            .map(object : GsonConvertForRx<BaseResponse<Data_Mine>>(){})
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(DialogTransformer(context,true))
            .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data_Mine>>(){
                override fun onSuccess(t: BaseResponse<Data_Mine>?) {
                    t?.let {
                        // A response with null data is dropped silently, so userInfo keeps its
                        // previous value.
                        it.data?.let { data ->
                            userInfo.value = data
                        }
                    }
                }

                // The server's error text is preferred over the throwable's message; if both are
                // null or empty, nothing is posted to tip.
                override fun onFailure(t: Throwable?, error: String?) {
                    t?.printStackTrace()
                    error?.let {
                        if (error.isNotEmpty()){
                            tip.value = error
                            return
                        }
                    }
                    t?.let {
                        if (!TextUtils.isEmpty(it.message)){
                            tip.value = it.message
                            return
                        }
                    }
                }
            }.apply {
                addDisposable(this)
            })
    }

    fun requestPay(context: Context,orderId: String,code: String,useMoney: Int){
        // For orderId "A1", code "c" and useMoney 1 the body is
        // {"order_id":"A1","code":"c","use_money":1}.
        val jObj = JSONObject()
        try {
            jObj.put("order_id",orderId)
            jObj.put("code",code)
            jObj.put("use_money",useMoney)
        }catch (e: Exception){
            // If building the body throws, no request is sent and no LiveData changes, so
            // observers get no signal at all.
            return
        }
        // The code is passed again on its own because the success handler needs it after the
        // response arrives.
        requestPay(context,jObj.toString(),code)
    }

    fun requestPay(context: Context, param: String,code: String){
        HttpUtils.postWithObserver("client/payment/order", param)
            .map(object : GsonConvertForRx<BaseResponse<Data_WaiMai_PayOrder>>(){})
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(DialogTransformer(context,true))
            .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data_WaiMai_PayOrder>>(){
                override fun onSuccess(t: BaseResponse<Data_WaiMai_PayOrder>?) {
                    t?.let {
                        it.data?.let { data ->
                            data.payCode = code
                            payOrderInfo.value = data
                        }
                    }
                }

                override fun onFailure(t: Throwable?, error: String?) {
                    t?.printStackTrace()
                    if (!TextUtils.isEmpty(error)){
                        tip.value = error
                    } else if (t != null && !TextUtils.isEmpty(t.message)){
                        tip.value = t.message
                    }
                    // Raised on every failure, even when neither the error text nor the throwable
                    // gave a message for tip.
                    payFailure.value = true
                }
            }.apply {
                addDisposable(this)
            })

    }
}
