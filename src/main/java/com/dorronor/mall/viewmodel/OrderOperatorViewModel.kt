/*
 * Sends order actions and order lookups to the server and reports their outcome through LiveData
 * fields that a screen observes. Every public method takes the same path: it builds a one-field
 * JSON body, posts it with HttpUtils.postWithObserver and converts the reply with
 * GsonConvertForRx. It then runs the request on the io scheduler, delivers on the main thread and
 * wraps it in DialogTransformer. Last, it hands the subscription to addDisposable from
 * BaseViewModel. Successes write operatorResult, cutShareInfo or pintuanInfo, and every failure
 * writes the shared tip field; no method waits on another, so requests may overlap.
 */
package com.dorronor.mall.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.model.BaseItems2
import com.dorronor.mall.model.CutShareInfo
import com.dorronor.mall.model.PintuanDetailInfoBean
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.waimai.utils.GsonConvertForRx
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class OrderOperatorViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Set to true after a successful cancel, confirm, delete or waimai delete. The four actions
     * share this field and false is never posted, so an observer cannot tell from the value alone
     * which action finished.
     */
    val operatorResult = MutableLiveData<Boolean>()
    /**
     * Failure message for every request in this class: the server's error text when it is
     * non-empty, otherwise the throwable's message.
     */
    val tip = MutableLiveData<String>()
    /**
     * Filled only from a successful response whose items are non-null; left unchanged on failure.
     */
    val cutShareInfo = MutableLiveData<CutShareInfo>()
    /**
     * Filled only from a successful response whose data is non-null; left unchanged on failure.
     */
    val pintuanInfo = MutableLiveData<PintuanDetailInfoBean>()


    /**
     * Posts the order id to "mall/order/cancel"; success sets operatorResult to true, failure may
     * set tip.
     */
    fun cancelOrder(context: Context, orderId: String) {
        val json = JSONObject()
        // If put throws, the method returns before any request is made and sets neither
        // operatorResult nor tip, so the caller gets no signal.
        try {
            json.put("order_id", orderId)
        } catch (e: Exception) {
            return
        }
        // observeOn(mainThread) must stay before subscribeWith, because the callbacks assign
        // LiveData.value, which is only allowed on the main thread. subscribeOn(io) keeps the post
        // itself off the main thread.
        val flagable = HttpUtils.postWithObserver("mall/order/cancel", json.toString())
            .map(object : GsonConvertForRx<BaseResponse<Any>>() {

            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(DialogTransformer(context, true))
            .subscribeWith(object : AbsApiSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(t: BaseResponse<Any>?) {
                    operatorResult.value = true
                }

                // The server text wins over the exception text. For example, error "Order closed"
                // sets tip to that text; error "" with t.message "timeout" sets tip to "timeout";
                // if both are empty, tip is left unchanged and only the stack trace is printed.
                override fun onFailure(t: Throwable?, error: String?) {
                    t?.printStackTrace()
                    if (!TextUtils.isEmpty(error)) {
                        tip.value = error
                    } else if (t != null && !TextUtils.isEmpty(t.message)) {
                        tip.value = t.message
                    }
                }
            })
        // Hands the subscription to BaseViewModel's addDisposable; the local flagable is not kept
        // once this method returns.
        addDisposable(flagable)
    }

    /**
     * Same flow as cancelOrder but posts to "mall/order/confirm"; success reports through the same
     * operatorResult field.
     */
    fun confirmOrder(context: Context, orderId: String) {
        val json = JSONObject()
        try {
            json.put("order_id", orderId)
        } catch (e: Exception) {
            return
        }
        val flagable = HttpUtils.postWithObserver("mall/order/confirm", json.toString())
            .map(object : GsonConvertForRx<BaseResponse<Any>>() {

            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(DialogTransformer(context, true))
            .subscribeWith(object : AbsApiSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(t: BaseResponse<Any>?) {
                    operatorResult.value = true
                }

                override fun onFailure(t: Throwable?, error: String?) {
                    t?.printStackTrace()
                    if (!TextUtils.isEmpty(error)) {
                        tip.value = error
                    } else if (t != null && !TextUtils.isEmpty(t.message)) {
                        tip.value = t.message
                    }
                }

            })
        addDisposable(flagable)
    }


    /**
     * Posts to "mall/order/delete"; success reports through the same operatorResult field as
     * cancel and confirm.
     */
    fun deleteOrder(context: Context, orderId: String) {
        val json = JSONObject()
        try {
            json.put("order_id", orderId)
        } catch (e: Exception) {
            return
        }
        val flagable = HttpUtils.postWithObserver("mall/order/delete", json.toString())
            .map(object : GsonConvertForRx<BaseResponse<Any>>() {

            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(DialogTransformer(context, true))
            .subscribeWith(object : AbsApiSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(t: BaseResponse<Any>?) {
                    operatorResult.value = true
                }

                override fun onFailure(t: Throwable?, error: String?) {
                    t?.printStackTrace()
                    if (!TextUtils.isEmpty(error)) {
                        tip.value = error
                    } else if (t != null && !TextUtils.isEmpty(t.message)) {
                        tip.value = t.message
                    }
                }

            })
        addDisposable(flagable)
    }


    /**
     * Uses the "client/waimai/order/delete" path instead of a mall path, with the same order_id
     * body and the same result fields.
     */
    fun deleteWaimaiOrder(context: Context, orderId: String) {
        val json = JSONObject()
        try {
            json.put("order_id", orderId)
        } catch (e: Exception) {
            return
        }
        val flagable = HttpUtils.postWithObserver("client/waimai/order/delete", json.toString())
            .map(object : GsonConvertForRx<BaseResponse<Any>>() {

            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(DialogTransformer(context, true))
            .subscribeWith(object : AbsApiSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(t: BaseResponse<Any>?) {
                    operatorResult.value = true
                }

                override fun onFailure(t: Throwable?, error: String?) {
                    t?.printStackTrace()
                    if (!TextUtils.isEmpty(error)) {
                        tip.value = error
                    } else if (t != null && !TextUtils.isEmpty(t.message)) {
                        tip.value = t.message
                    }
                }

            })
        addDisposable(flagable)
    }

    /**
     * The value passed as orderId is sent under the key "log_id", not "order_id", to
     * "mall/huodong/cut/share".
     */
    fun getCutShareInfo(context: Context, orderId: String) {
        val json = JSONObject()
        try {
            json.put("log_id", orderId)
        } catch (e: Exception) {
            return
        }
        val flagable =
            HttpUtils.postWithObserver("mall/huodong/cut/share", json.toString())
                .map(object :
                    GsonConvertForRx<BaseResponse<BaseItems2<CutShareInfo>>>() {

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<BaseItems2<CutShareInfo>>>() {
                    override fun onSuccess(t: BaseResponse<BaseItems2<CutShareInfo>>?) {
                        // items from the BaseItems2 wrapper is published as is. If the response,
                        // its data or its items is null, cutShareInfo keeps its previous value and
                        // no tip is set.
                        t?.data?.items?.let {
                            cutShareInfo.value = it
                        }
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t != null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                    }

                })
        addDisposable(flagable)

    }

    /**
     * Posts order_id to "mall/huodong/pintuan/pintuanInfo"; the response data is read directly as
     * PintuanDetailInfoBean, without the BaseItems2 wrapper that getCutShareInfo uses.
     */
    fun getPintuanInfo(context: Context, orderId: String) {
        val json = JSONObject()
        try {
            json.put("order_id", orderId)
        } catch (e: Exception) {
            return
        }
        val flagable =
            com.dorronor.common.utils.HttpUtils.postWithObserver(
                "mall/huodong/pintuan/pintuanInfo",
                json.toString()
            )
                .map(object :
                    GsonConvertForRx<BaseResponse<PintuanDetailInfoBean>>() {

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(com.dorronor.common.dialog.DialogTransformer(context, true))
                .subscribeWith(object :
                    AbsApiSubscriber<BaseResponse<PintuanDetailInfoBean>>() {
                    override fun onSuccess(t: BaseResponse<PintuanDetailInfoBean>?) {
                        // A null response or null data leaves pintuanInfo unchanged and sets no
                        // tip; the qualified this refers to the same field as an unqualified
                        // pintuanInfo would.
                        t?.data?.let {
                            this@OrderOperatorViewModel.pintuanInfo.value = it
                        }
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t != null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                    }

                })
        // As in the other methods, the subscription goes to addDisposable rather than being kept
        // here.
        addDisposable(flagable)

    }
}
