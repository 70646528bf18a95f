/*
 * Shows a shop's coupons. onCreate reads the shop id from the intent, requests the coupon list and
 * binds an adapter to a vertical RecyclerView. Each response's items are appended to the adapter
 * data on the main thread. Clicking an item clears that data and requests the list again, so the
 * reload replaces the old items.
 */
package com.dorronor.mall.activity

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.ShopCouponsAdapter
import com.dorronor.mall.model.ShopCouponsBean
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.GsonConvertForRx

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

/**
 * 店铺优惠券列表
 */
class ShopCouponsActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate after the first request is sent. This works because onNext, the only
     * reader, arrives through the main thread's queue after onCreate returns.
     */
    private lateinit var mCouponsAdapter: ShopCouponsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_shop_coupons)
        findViewById<TextView>(R.id.tvTitle).text = "店铺优惠券"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        val shopId: String = getShopId()
        getCoupons(shopId)
        mCouponsAdapter = ShopCouponsAdapter()
        // Clearing first keeps the reloaded items from being appended after the stale ones.
        mCouponsAdapter.onItemClick = { mCouponsAdapter.data.clear(); getCoupons(shopId) }
        findViewById<RecyclerView>(R.id.rvShopCoupons).apply {
            adapter = mCouponsAdapter
        }
        findViewById<RecyclerView>(R.id.rvShopCoupons).apply {
            layoutManager = LinearLayoutManager(this@ShopCouponsActivity)
        }
    }

    private fun getShopId(): String {
        // Uses "0" when there is no shopId extra. The !! throws if the extra exists but
        // getStringExtra yields null.
        return if (intent.hasExtra("shopId")) intent.getStringExtra("shopId")!! else "0"
    }

    private fun getCoupons(shopId: String) {
        val obj = JSONObject()
        obj.put("shop_id", shopId)
        // Posts {"shop_id": shopId} to mall/coupon/items and parses the body on an io thread.
        HttpUtils.postWithObserver("mall/coupon/items", obj.toString())
                .map(object : GsonConvertForRx<BaseResponse<ShopCouponsBean>>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<ShopCouponsBean>> {
                    override fun onSubscribe(subscription: Subscription) {
                        // Requests all items up front so no emission waits on demand.
                        subscription.request(Long.MAX_VALUE)
                    }

                    override fun onNext(response: BaseResponse<ShopCouponsBean>) {
                        // Appends rather than replaces; only the item-click handler empties the
                        // list.
                        mCouponsAdapter.data.addAll(response.data.items)
                    }

                    override fun onComplete() {
                        Log.e("getCoupons", "onSuccessful")
                    }

                    // Failures are only printed, so the list keeps its current contents.
                    override fun onError(t: Throwable) {
                        t.printStackTrace()
                    }
                })
    }
}
