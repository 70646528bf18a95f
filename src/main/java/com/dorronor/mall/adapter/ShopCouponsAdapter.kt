/*
 * Shows a shop's coupons and claims one when its row is tapped. A coupon whose receive_status is
 * exactly "0" is drawn in the claimable orange style, and any other or null status gets the grey,
 * already-received style. A tap first requires a login token. It then posts the coupon id to
 * mall/coupon/get_coupon, toasts the server's message on the main thread and, once the stream
 * completes, calls onItemClick.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.Utils
import com.dorronor.mall.adapter.CommonRecyclerAdapter.CommonHolder
import com.dorronor.mall.model.ShopCouponsBean.ItemsBean
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.GsonConvertForRx

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class ShopCouponsAdapter : CommonRecyclerAdapter<ItemsBean>(R.layout.mall_rv_item_coupon) {

    /**
     * Invoked only from onComplete after a claim request, never on error and never when the login
     * screen opens instead.
     */
    var onItemClick: (() -> Unit)? = null


    override fun onBindData(holder: CommonHolder, item: ItemsBean) {
        holder.itemView.apply {
            // Only a status of exactly "0" marks the row as claimable; null or any other value
            // styles it as already received.
            isEnabled = item.receive_status != null && item.receive_status == "0"
            if (isEnabled) {
                // Both branches set every colored view, the badge and the background, so a reused
                // holder never keeps the previous coupon's style.
                findViewById<TextView>(R.id.tvRmbTag).setTextColor(Color.parseColor("#FF725C"))
                findViewById<TextView>(R.id.tvAmount).setTextColor(Color.parseColor("#FF725C"))
                findViewById<TextView>(R.id.tvTitle).setTextColor(Color.parseColor("#FF725C"))
                findViewById<TextView>(R.id.tvScale).setTextColor(Color.parseColor("#FF725C"))
                findViewById<TextView>(R.id.tvDate).setTextColor(Color.parseColor("#FF725C"))
                findViewById<TextView>(R.id.tvBargain).setTextColor(Color.parseColor("#FF725C"))
                findViewById<ImageView>(R.id.ivHasGet).visibility = View.GONE
                setBackgroundResource(R.mipmap.ic_unuse_coupon)
            } else {
                findViewById<TextView>(R.id.tvRmbTag).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tvAmount).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tvTitle).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tvScale).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tvDate).setTextColor(Color.parseColor("#666666"))
                findViewById<TextView>(R.id.tvBargain).setTextColor(Color.parseColor("#666666"))
                findViewById<ImageView>(R.id.ivHasGet).visibility = View.VISIBLE
                setBackgroundResource(R.mipmap.mall_bg_coupons_yiling)
            }

            findViewById<TextView>(R.id.tvAmount).text = item.coupon_amount
            findViewById<TextView>(R.id.tvTitle).text = item.title
            // The string resource is a format string filled with order_amount.
            findViewById<TextView>(R.id.tvScale).text = String.format(
                context.resources.getString(R.string.mall_满用店铺优惠券), item.order_amount
            )
            // The date pattern comes from a string resource rather than being fixed here, and
            // Locale.CHINESE is used to format it.
            val simpleDateFormat = SimpleDateFormat(
                context.resources.getString(R.string.有效期至),
                Locale.CHINESE
            )
            // ltime is turned into an Int count of seconds and multiplied by 1000 as a Long,
            // giving the milliseconds Date expects; for example, 2 becomes 2000.
            val dateStr: String = simpleDateFormat.format(Date(item.ltime.toInt() * 1000.toLong()))
            findViewById<TextView>(R.id.tvDate).text = dateStr


        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: ItemsBean) {
        // Without a token no claim is sent, and the login screen opens instead.
        if (TextUtils.isEmpty(Api.TOKEN)) {
            itemView.context.startActivity(Utils.getLoginIntent(itemView.context))
            return
        }
        val jsonObject = JSONObject()
        jsonObject.put("coupon_id", item.coupon_id)
        HttpUtils.postWithObserver(
            "mall/coupon/get_coupon",
            jsonObject.toString()
        ).map(object : GsonConvertForRx<BaseResponse<Any>>() {})
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<BaseResponse<Any>> {
                override fun onSubscribe(s: Subscription) {
                    // Requests unbounded items so the response is delivered without any further
                    // demand.
                    s.request(Long.MAX_VALUE)
                }

                override fun onNext(response: BaseResponse<Any>) {
                    // The server's message is shown whatever the outcome, and no result code is
                    // checked here.
                    Toast.makeText(itemView.context, response.message, Toast.LENGTH_SHORT).show()
                }

                override fun onError(t: Throwable) {
                    // Errors are only logged, so onItemClick is not called and no message reaches
                    // the user.
                    t.printStackTrace()
                }

                override fun onComplete() {
                    Log.e("getCoupons", "onSuccessful")
                    onItemClick?.invoke()
                }
            })

    }

}
