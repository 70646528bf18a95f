/*
 * Runs a payment started from a web page: requestPay posts the page's params to its api and either
 * hands the returned order to WaiMaiPay or reports completion at once. Completion is published by
 * setting paymentResultUrl to the page's rebackurl, and errors go to tip as text. Completion can
 * arrive by three routes: a successful response with no order data, the WaiMaiPay onFinish(true)
 * callback, or a RefreshEvent carrying weixin_pay_success on EventBus. The instance registers with
 * EventBus on creation and unregisters in onCleared.
 */
package com.dorronor.mall.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.model.Data_WaiMai_PayOrder
import com.dorronor.common.model.RefreshEvent
import com.dorronor.common.model.WebPaymentJson
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.WaiMaiPay
import com.dorronor.common.utils.ToastUtil
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.GsonConvertForRx
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class WebPayViewModel(application: Application) : BaseViewModel(application), WaiMaiPay.OnPayListener {

    /**
     * Carries the return URL each time a payment completes; the view observes it to navigate back.
     */
    val paymentResultUrl = MutableLiveData<String>()
    /**
     * Error text from a failed request; the server's message is used first, then the exception's.
     */
    val tip = MutableLiveData<String>()
    private var waimaiPay: WaiMaiPay? = null
    private var rebackUrl: String? = null

    init {
        // Paired with the unregister in onCleared, so EventBus drops its reference to this view
        // model once the view model is cleared.
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    fun requestPay(webPaymentJson: WebPaymentJson, context: Context) {
        // Created only on the first call, so later calls reuse it with the first context.
        if (waimaiPay == null) {
            waimaiPay = WaiMaiPay(context, this)
        }
        // Stored before the request, so every later completion route reports the rebackurl of the
        // most recent call.
        rebackUrl = webPaymentJson.rebackurl
        // A missing or non-String code, or params that cannot be turned into JSON, stops here with
        // a toast, and no request is sent.
        val observable = try {
            getRequest(webPaymentJson)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.show(R.string.payment_params_error)
            return
        }
        val subscriber = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Data_WaiMai_PayOrder>>(){

                    override fun onSuccess(t: BaseResponse<Data_WaiMai_PayOrder>?) {
                        if (t != null) {
                            val error = t.error
                            val payOrder = t.data
                            // A non-zero error code sets neither LiveData.
                            if (error == 0) {
                                if (payOrder != null) {
                                    //用以支付
                                    waimaiPay?.pay(webPaymentJson.code, payOrder)
                                } else {
                                    //直接返回
                                    paymentResultUrl.value = rebackUrl
                                }
                            }
                        }
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        when {
                            // If both the error text and the exception message are empty, no tip
                            // is shown.
                            !TextUtils.isEmpty(error) -> tip.value = error
                            t != null && !TextUtils.isEmpty(t.message) -> tip.value = t.message
                        }
                    }
                })
        addDisposable(subscriber)
    }

    private fun getRequest(webPaymentJson: WebPaymentJson): Flowable<BaseResponse<Data_WaiMai_PayOrder>> {
        // The params map becomes the JSON request body; it is built before code is checked.
        val jsonObject = JSONObject(webPaymentJson.params)
        var json = jsonObject.toString()

        // A missing code throws IllegalArgumentException, and a non-String value throws
        // ClassCastException; requestPay catches both.
        val code = webPaymentJson.params["code"] as String? ?: throw IllegalArgumentException("缺少支付类型")
        // Saved on the request object so onSuccess can pass it to pay.
        webPaymentJson.code = code
        val observable = HttpUtils.postWithObserver(webPaymentJson.api, json)
                .map(object : GsonConvertForRx<BaseResponse<Data_WaiMai_PayOrder>>(){})
        return observable
    }

    override fun onFinish(success: Boolean) {
        // A failed payment leaves both LiveData values unchanged.
        if (success) {
            paymentResultUrl.value = rebackUrl
        }
    }

    /**
     * With the default thread mode, this runs on the thread that posts the event.
     */
    @Subscribe
    fun onMessageEvent(event: RefreshEvent) {
        if (event.mMsg == "weixin_pay_success") {
            paymentResultUrl.value = rebackUrl
        }
    }
}
