/*
 * Loads the mall's category list and the goods of one category over HTTP, and publishes the
 * results through LiveData for a screen to observe. Each request posts to an endpoint and maps the
 * response body into a typed BaseResponse. It runs the call on the IO scheduler, delivers
 * callbacks on the main thread, and registers the subscription with addDisposable. state starts at
 * STATE_LOADING, and the category request moves it to CONTENT, EMPTY or ERROR; the goods request
 * changes it only on failure. Both requests write error text to the shared tip.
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
import com.dorronor.mall.model.CateInfoBean
import com.dorronor.mall.model.GoodsListBean
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.waimai.utils.GsonConvertForRx
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class GoodsListViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Starts in STATE_LOADING so an observer can show a loading view before requestCates answers.
     */
    val state = MutableLiveData<ViewState>().apply {
        value = ViewState.STATE_LOADING
    }
    val tip = MutableLiveData<String>()
    val cateResults = MutableLiveData<List<CateInfoBean>>()
    val goodsResults = MutableLiveData<List<GoodsListBean>>()

    /**
     * If the response or its data is null, neither state nor cateResults changes, so state stays
     * where it was, initially STATE_LOADING.
     */
    fun requestCates(){
        val params = ""
        HttpUtils.postWithObserver("mall/cate/items", params)
            .map(object : GsonConvertForRx<BaseResponse<BaseItems<CateInfoBean>>>(){})
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : AbsApiSubscriber<BaseResponse<BaseItems<CateInfoBean>>>(){
                override fun onSuccess(t: BaseResponse<BaseItems<CateInfoBean>>?) {
                    t?.let {
                        it.data?.let { items ->
                            val cates = items.items
                            // A null or empty items list counts as empty: zero categories sets
                            // STATE_EMPTY and leaves cateResults at its previous value.
                            if (cates != null && cates.isNotEmpty()){
                                state.value =ViewState.STATE_CONTENT
                                cateResults.value = cates
                            } else {
                                state.value =ViewState.STATE_EMPTY
                            }
                        }
                    }
                }

                override fun onFailure(t: Throwable?, error: String?) {
                    t?.printStackTrace()
                    // Server error text wins; the exception message is used only when error is
                    // null or empty, and if both are empty tip keeps its old value.
                    if (!TextUtils.isEmpty(error)){
                        tip.value = error
                    } else if (t != null && !TextUtils.isEmpty(t.message)){
                        tip.value = t.message
                    }
                    state.value =ViewState.STATE_ERROR
                }
            }.apply {
                addDisposable(this)
            })
    }

    /**
     * The JSON body always carries cate_id and adds title only when it is non-null and non-empty;
     * for example, title "" sends just cate_id.
     */
    fun requestGoodsList(context: Context,cateId: String,title: String? = null){
        val jObj = JSONObject()
        try {
            jObj.put("cate_id",cateId)
            title?.let {
                if (title.isEmpty()){
                    return@let
                }else{
                    jObj.put("title",it)
                }
            }
        }catch (e: Exception){
            // If building the JSON throws, the method returns without sending any request or
            // changing any LiveData.
            e.printStackTrace()
            return
        }
        val params = jObj.toString()
        HttpUtils.postWithObserver("mall/product/items", params)
            .map(object : GsonConvertForRx<BaseResponse<BaseItems<GoodsListBean>>>(){})
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(DialogTransformer(context,true))
            .subscribeWith(object : AbsApiSubscriber<BaseResponse<BaseItems<GoodsListBean>>>(){
                override fun onSuccess(t: BaseResponse<BaseItems<GoodsListBean>>?) {
                    // A response with data replaces goodsResults with data.items, which may itself
                    // be null; state is not updated on success.
                    t?.let { baseResp->
                        baseResp.data?.let { data ->
                            goodsResults.value = data.items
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
                    // A failed goods request also sets the shared state to STATE_ERROR, the same
                    // value the category request drives.
                    state.value =ViewState.STATE_ERROR
                }
            }.apply {
                addDisposable(this)
            })
    }
}
