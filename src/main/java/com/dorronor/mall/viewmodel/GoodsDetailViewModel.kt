/*
 * Backs a goods detail screen by turning each user action into a POST request and publishing the
 * reply into LiveData fields that the screen observes. Every method builds a JSON body, posts it
 * through HttpUtils and maps the reply with GsonConvertForRx on the io scheduler. Callbacks are
 * delivered on the main thread, which is why they can assign LiveData.value directly. The tip
 * field is shared by every request as the message channel. Collecting and activity reminders do
 * not update the screen themselves: on success they call requestGoodsDetail again and pass the
 * server message along, so the tip appears after the refreshed detail.
 */
package com.dorronor.mall.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.model.AddressBean
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.CutPriceBean
import com.dorronor.mall.model.GoodsDetailShareBean
import com.dorronor.mall.model.GoodsDetailsBean
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.waimai.utils.GsonConvertForRx
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class GoodsDetailViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Starts as loading and is changed only by requestGoodsDetail. It becomes content when detail
     * data arrives and error on failure. No other request touches it, so a failed share or cut
     * request leaves the page showing.
     */
    val state = MutableLiveData<ViewState>().apply {
        value = ViewState.STATE_LOADING
    }
    val goodsDetail = MutableLiveData<GoodsDetailsBean>()
    /**
     * Each onFailure prefers the server error string and falls back to the throwable message. If
     * both are empty, tip is left unchanged, so observers do not receive an empty message.
     */
    val tip = MutableLiveData<String>()
    val cutResult = MutableLiveData<CutPriceBean>()
    /**
     * The share reply is routed by whether a non-empty type was passed to requestShareData. Null
     * and "" both go to shareDataNoType, and anything else goes to shareDataWithType.
     */
    val shareDataNoType = MutableLiveData<GoodsDetailShareBean>()
    val shareDataWithType = MutableLiveData<GoodsDetailShareBean>()
    val addressList = MutableLiveData<List<AddressBean>>()

    /**
     * 获取详情数据
     */
    fun requestGoodsDetail(productId: String, collectionTip: String? = null) {
        // apply is inline, so the return in the catch leaves requestGoodsDetail itself and no
        // request is sent. The other methods' builders behave the same way.
        val params = JSONObject().apply {
            try {
                put("product_id", productId)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }
        val subscriber = HttpUtils.postWithObserver("mall/product/detail", params.toString())
                .map(object : GsonConvertForRx<BaseResponse<GoodsDetailsBean>?>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<GoodsDetailsBean>>() {
                    override fun onSuccess(t: BaseResponse<GoodsDetailsBean>?) {
                        // A reply without data leaves goodsDetail as it was and state still
                        // loading. Only an actual failure switches state to error.
                        t?.data?.let {
                            goodsDetail.value = it
                            state.value = ViewState.STATE_CONTENT
                        }
                        // collectionTip carries the server message from changeCollectionStatus or
                        // requestNotify. It is shown after the refreshed detail arrives, and it is
                        // shown even when that reply had no data.
                        if (!TextUtils.isEmpty(collectionTip)) {
                            tip.value = collectionTip
                        }
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t != null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                        state.value = ViewState.STATE_ERROR
                    }
                })
        // The subscription is handed to addDisposable from BaseViewModel, as every request in this
        // class does.
        addDisposable(subscriber)
    }

    /**
     * 点击我要发起砍价
     *
     * @param productId   商品id
     * @param count       商品数量
     * @param attrStockId 规格id
     * @param isZiti      是否自提
     */
    fun requestFirstCut(productId: String, count: Int, attrStockId: String?, addrId: String?, isZiti: String) {
        val params = JSONObject().apply {
            try {
                put("product_id", productId)
                // The count is sent as a JSON number, while is_ziti stays a string exactly as
                // passed.
                put("number", count)
                put("is_ziti", isZiti)
                // addr_id is added whenever it is non-null, even if it is empty. attr_stock_id, by
                // contrast, is sent only when it is non-empty.
                addrId?.let { put("addr_id", it) }
                if (!TextUtils.isEmpty(attrStockId)) {
                    put("attr_stock_id", attrStockId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }
        val subscriber = HttpUtils.postWithObserver("mall/huodong/cut/open_huohong", params.toString())
                .map(object : GsonConvertForRx<BaseResponse<CutPriceBean>?>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<CutPriceBean>>() {
                    override fun onSuccess(t: BaseResponse<CutPriceBean>?) {
                        // A reply without data posts nothing, and no tip is set, so the caller
                        // gets no signal in that case.
                        t?.data?.let {
                            cutResult.value = it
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
        addDisposable(subscriber)
    }

    /**
     * 获取分享数据
     */
    fun requestShareData(context: Context, productId: String, type: String? = null) {
        val params = JSONObject().apply {
            try {
                put("product_id", productId)
                // An empty type is mapped to null so the key is left out. For example, type "" and
                // type null both send only product_id.
                type?.let { if (it.length > 0) it else null }?.let { put("type", it) }
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }
        val subscriber = HttpUtils.postWithObserver("mall/product/share", params.toString())
                .map(object : GsonConvertForRx<BaseResponse<GoodsDetailShareBean>?>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<GoodsDetailShareBean>>() {
                    override fun onSuccess(t: BaseResponse<GoodsDetailShareBean>?) {
                        // The check uses the same emptiness rule as the params, so a request sent
                        // without a type key always lands in shareDataNoType. Unlike the detail
                        // request, this posts t?.data even when it is null.
                        if (TextUtils.isEmpty(type)) {
                            shareDataNoType.value = t?.data
                        } else {
                            shareDataWithType.value = t?.data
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
        addDisposable(subscriber)
    }

    /**
     * 收藏或取消收藏
     */
    fun changeCollectionStatus(context: Context, productId: String, status: Int) {
        val params = JSONObject().apply {
            try {
                // The product id goes out under can_id together with the fixed type
                // "mall_product". status is passed through unchanged to select between collecting
                // and uncollecting.
                put("can_id", productId)
                put("status", status)
                put("type", "mall_product")
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }
        val subscriber = HttpUtils.postWithObserver("mall/collect/collect", params.toString())
                .map(object : GsonConvertForRx<BaseResponse<Any>?>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Any>?>() {
                    override fun onSuccess(t: BaseResponse<Any>?) {
                        // The collect reply carries no data of its own. The detail is fetched
                        // again so the screen reflects the new collection status, and the server
                        // message becomes the tip once that fetch succeeds.
                        requestGoodsDetail(productId, t?.message)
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
        addDisposable(subscriber)
    }

    fun requestNotify(context: Context, productId: String) {
        val params = JSONObject().apply {
            try {
                put("product_id", productId)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }
        // Registers a reminder for the product's activity.
        val subscriber = HttpUtils.postWithObserver("mall/product/huodong_warn", params.toString())
                .map(object : GsonConvertForRx<BaseResponse<Any>?>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Any>?>() {
                    override fun onSuccess(t: BaseResponse<Any>?) {
                        // As with collecting, success triggers a fresh detail request with the
                        // server message as its tip, so any reminder-related detail fields come
                        // back from the server.
                        requestGoodsDetail(productId, t?.message)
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
        addDisposable(subscriber)
    }

    fun requestAddressList(context: Context) {
        val params = JSONObject().apply {
            // Only page 1 of the address list is requested, so addressList holds at most the first
            // page the server returns.
            put("page", 1)
        }
        val subscriber = HttpUtils.postWithObserver("client/member/addr/index", params.toString())
                .map(object : GsonConvertForRx<BaseResponse<BaseItems<AddressBean>>?>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<BaseItems<AddressBean>>>() {
                    override fun onSuccess(t: BaseResponse<BaseItems<AddressBean>>?) {
                        // A missing data or items value posts null to addressList rather than an
                        // empty list, so observers must handle null.
                        addressList.value = t?.data?.items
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
        addDisposable(subscriber)
    }

}
