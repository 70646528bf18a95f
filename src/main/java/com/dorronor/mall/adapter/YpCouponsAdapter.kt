/*
 * Lists coupons and claims one through a network call when its row is tapped. onBindData works out
 * an enabled state from receive_status. It then paints the row either in the claimable style or in
 * the grey, claimed style. For a logged-in user, onItemClicked sends the claim request, shows the
 * server message in a toast and calls onCouponsClick. Once the stream completes, it repaints that
 * row as claimed. A user who is not logged in is sent to the login screen instead.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.view.View
import android.widget.Toast

import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.Utils
import com.dorronor.mall.model.YpCouponBean
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.GsonConvertForRx

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.mall_rv_item_coupon.view.*

import org.json.JSONObject
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class YpCouponsAdapter : CommonRecyclerAdapter<YpCouponBean.ItemsBean>(R.layout.mall_rv_item_coupon) {

    /**
     * Invoked after each response delivered to onNext; when it is null, the toast is the only
     * effect.
     */
    var onCouponsClick: (() -> Unit)? = null

    override fun onBindData(holder: CommonHolder, item: YpCouponBean.ItemsBean) {
        holder.itemView.run {
            // Only a receive_status of exactly "0" counts as claimable. Null or any other value,
            // such as "1", greys the row out. The result is stored on the row view itself.
            isEnabled = item?.receive_status != null && item.receive_status == "0"

            // Both branches set every coloured text, the badge and the background, because a
            // recycled row still carries the look of the coupon it showed before.
            if (isEnabled) {
                tvRmbTag.setTextColor(Color.parseColor("#FF725C"))
                tvAmount.setTextColor(Color.parseColor("#FF725C"))
                tvTitle.setTextColor(Color.parseColor("#FF725C"))
                tvScale.setTextColor(Color.parseColor("#FF725C"))
                tvDate.setTextColor(Color.parseColor("#FF725C"))
                tvBargain.setTextColor(Color.parseColor("#FF725C"))
                ivHasGet.visibility = View.GONE
                setBackgroundResource(R.mipmap.ic_unuse_coupon)
            } else {
                tvRmbTag.setTextColor(Color.parseColor("#666666"))
                tvAmount.setTextColor(Color.parseColor("#666666"))
                tvTitle.setTextColor(Color.parseColor("#666666"))
                tvScale.setTextColor(Color.parseColor("#666666"))
                tvDate.setTextColor(Color.parseColor("#666666"))
                tvBargain.setTextColor(Color.parseColor("#666666"))
                ivHasGet.visibility = View.VISIBLE
                setBackgroundResource(R.mipmap.mall_bg_coupons_yiling)
            }

            tvAmount.text = item.coupon_amount
            tvTitle.text = item.title
            // The format string from resources takes order_amount as its only argument.
            tvScale.text = String.format(context.getString(R.string.mall_满用店铺优惠券), item.order_amount)
            val simpleDateFormat = SimpleDateFormat(context.getString(R.string.有效期至), Locale.CHINESE)
            // ltime is in seconds; multiplying by 1000L gives the milliseconds that Date expects,
            // as a Long.
            val data = simpleDateFormat.format(Date(item.ltime.toInt() * 1000L))
            tvDate.text = data
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: YpCouponBean.ItemsBean) {
        if (Auth.hasLogin()) {
            // The request body is a JSON object holding only coupon_id, serialised to a string.
            val request = JSONObject().run {
                put("coupon_id", item.coupon_id)
                toString()
            }
            HttpUtils.postWithObserver("mall/coupon/get_coupon", request)
                    .map(object : GsonConvertForRx<BaseResponse<Any>>() {

                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<BaseResponse<Any>> {
                        override fun onSubscribe(subscription: Subscription) {
                            // Requesting Long.MAX_VALUE places no demand limit, so every emitted
                            // response is delivered.
                            subscription.request(Long.MAX_VALUE)
                        }

                        // Because of observeOn, this runs on the main thread, so the toast and the
                        // callback run on the UI thread.
                        override fun onNext(response: BaseResponse<Any>) {
                            Toast.makeText(itemView.context, response.message, Toast.LENGTH_SHORT).show()
                            onCouponsClick?.invoke()
                        }

                        override fun onError(t: Throwable) {
                            // Errors are only logged. The row keeps its claimable look, and no
                            // callback fires.
                            t.printStackTrace()
                        }

                        // The claimed look is applied to the tapped view after the stream
                        // completes, whatever message the server returned. The item's
                        // receive_status is not changed here, so a later bind repaints the row
                        // from the item's data.
                        override fun onComplete() {
                            itemView.run {
                                tvRmbTag.setTextColor(Color.parseColor("#666666"))
                                tvAmount.setTextColor(Color.parseColor("#666666"))
                                tvTitle.setTextColor(Color.parseColor("#666666"))
                                tvScale.setTextColor(Color.parseColor("#666666"))
                                tvDate.setTextColor(Color.parseColor("#666666"))
                                tvBargain.setTextColor(Color.parseColor("#666666"))
                                ivHasGet.visibility = View.VISIBLE
                                setBackgroundResource(R.mipmap.mall_bg_coupons_yiling)
                            }
                        }
                    })
        } else {
            // When the user is not logged in, no request is sent; the login screen opens instead.
            itemView.context.startActivity(Utils.getLoginIntent(itemView.context))
        }
    }
}
