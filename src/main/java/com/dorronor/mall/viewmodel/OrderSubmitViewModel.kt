/*
 * Builds JSON bodies for the mall/order/preinfo and mall/order/create endpoints, posts them
 * through HttpUtils, maps each reply through GsonConvertForRx into a BaseResponse, and publishes
 * the outcome through LiveData fields the UI observes. Both methods use the same chain: the
 * request runs on the io scheduler, callbacks run on the main thread, DialogTransformer is
 * composed in, and the subscription goes to addDisposable. They share state and tip. Preinfo
 * results go to preinfoOrder or preInfoError, and create results go to orderCreateResult. The code
 * does not force preinfo to run before create.
 */
package com.dorronor.mall.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.model.OrderCreateBean
import com.dorronor.mall.model.OrderPreinfoBean
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.waimai.utils.GsonConvertForRx

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class OrderSubmitViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Starts at LOADING and moves to CONTENT only when a success reply carries data. Nothing in
     * this class sets ERROR.
     */
    val state = MutableLiveData<ViewState>().apply {
        value = ViewState.STATE_LOADING
    }
    val tip = MutableLiveData<String>()
    val preinfoOrder = MutableLiveData<OrderPreinfoBean>()
    val orderCreateResult = MutableLiveData<OrderCreateBean>()
    /**
     * Only a failed preinfo request sets this to true. A failed createOrder never touches it.
     */
    val preInfoError = MutableLiveData<Boolean>()

    /**
     * 提交订单-订单信息
     */
    fun requestOrderPreinfo(
        context: Context, productId: String, stockId: String?,
        number: Int, addrId: String?, orderPeiType: Int,
        solebuy: String?, couponsId: String?, hongbaoId: String?
    ) {
        val json = JSONObject()
        try {
            json.put("product_id", productId)
            json.put("number", number)
            // A value of 0 or below is left out of the preinfo body. For example, orderPeiType 0
            // sends no order_pei_type here, but createOrder sends it as 0.
            if (orderPeiType > 0) {
                json.put("order_pei_type", orderPeiType)
            }
            if (!stockId.isNullOrEmpty()) {
                json.put("stock_id", stockId)
            }
            if (!addrId.isNullOrEmpty()) {
                json.put("addr_id", addrId)
            }
            if (!solebuy.isNullOrEmpty()) {
                json.put("solebuy", solebuy)
            }
            if (!couponsId.isNullOrEmpty()) {
                json.put("coupon_id", couponsId)
            }
            if (!hongbaoId.isNullOrEmpty()) {
                json.put("hongbao_id", hongbaoId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // If any put throws, no request is sent and no LiveData changes, so the caller sees no
            // callback at all.
            return
        }
        // LiveData.value may only be set on the main thread, so observeOn(mainThread) must come
        // before the subscriber that assigns these fields.
        val disposable =
            HttpUtils.postWithObserver("mall/order/preinfo", json.toString())
                .map(
                    object : GsonConvertForRx<BaseResponse<OrderPreinfoBean>>() {}
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<OrderPreinfoBean>>() {
                    override fun onSuccess(response: BaseResponse<OrderPreinfoBean>?) {
                        // A success with null data changes nothing, so state stays at whatever it
                        // was, possibly LOADING.
                        if (response?.data != null) {
                            preinfoOrder.value = response.data
                            state.value = ViewState.STATE_CONTENT
                        }
                    }

                    override fun onFailure(e: Throwable?, message: String?) {
                        e?.printStackTrace()
                        // The server message wins. For example, message "" with e.message
                        // "timeout" sets tip to "timeout". If both are empty, tip keeps its
                        // previous value.
                        if (!TextUtils.isEmpty(message)) {
                            tip.value = message
                        } else if (e != null && !TextUtils.isEmpty(e.message)) {
                            tip.value = e.message
                        }
                        preInfoError.value = true
                    }
                })
        // Passes the subscription to BaseViewModel so it is held together with the view model's
        // other subscriptions.
        addDisposable(disposable)
    }

    /**
     * 提交订单-创建订单
     */
    fun createOrder(context: Context,
            productId: String, stockId: String?,
            number: Int, addrId: String?, orderPeiType: Int,
            solebuy: String?, couponsId: String?, hongbaoId: String?,
            groupId:String?,shareId:String?,remark:String?
    ) {
        val json = JSONObject()
        try {
            json.put("product_id", productId)
            json.put("number", number)
            // Unlike the preinfo body, order_pei_type is always sent here, including zero or
            // negative values.
            json.put("order_pei_type", orderPeiType)
            if (!stockId.isNullOrEmpty()) {
                json.put("stock_id", stockId)
            }
            if (!addrId.isNullOrEmpty()) {
                json.put("addr_id", addrId)
            }
            if (!solebuy.isNullOrEmpty()) {
                json.put("solebuy", solebuy)
            }
            if (!couponsId.isNullOrEmpty()) {
                json.put("coupon_id", couponsId)
            }
            if (!hongbaoId.isNullOrEmpty()) {
                json.put("hongbao_id", hongbaoId)
            }
            if (!groupId.isNullOrEmpty()) {
                json.put("group_id", groupId)
            }
            if (!shareId.isNullOrEmpty()) {
                // The shareId argument is sent under the key share_uid.
                json.put("share_uid", shareId)
            }
            if (!remark.isNullOrEmpty()) {
                json.put("remark", remark)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        val disposable =
            HttpUtils.postWithObserver("mall/order/create", json.toString())
                .map(
                    object : GsonConvertForRx<BaseResponse<OrderCreateBean>>() {}
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<OrderCreateBean>>() {
                    override fun onSuccess(response: BaseResponse<OrderCreateBean>?) {
                        if (response?.data != null) {
                            orderCreateResult.value = response.data
                            state.value = ViewState.STATE_CONTENT
                        }
                    }

                    // Failure sets only tip. It leaves state, preInfoError and orderCreateResult
                    // unchanged.
                    override fun onFailure(e: Throwable?, message: String?) {
                        e?.printStackTrace()
                        if (!TextUtils.isEmpty(message)) {
                            tip.value = message
                        } else if (e != null && !TextUtils.isEmpty(e.message)) {
                            tip.value = e.message
                        }
                    }
                })
        addDisposable(disposable)
    }


}
