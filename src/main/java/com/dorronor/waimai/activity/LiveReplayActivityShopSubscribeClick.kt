/*
 * Toggles the header's subscribe button. It sends the opposite of the shared subStatus through
 * requestLiveSubscribe. On success it flips subStatus and restyles the button, and in every case
 * it then reloads the list.
 */
package com.dorronor.waimai.activity

import android.view.View

import com.dorronor.waimai.R
import com.dorronor.waimai.model.LiveListDataBean

/**
 * 关注按钮点击：关注或取消关注后刷新列表
 */
class LiveReplayActivityShopSubscribeClick constructor(
    private val closure: LiveReplayActivityRequestDataCallback,
    private val shop: LiveListDataBean.DataBean.ShopBean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val activity = closure.activity
        // Uses the companion shopId and subStatus rather than the bean's fields, so the toggle
        // follows the shared state.
        activity.requestLiveSubscribe(LiveReplayActivity.shopId, LiveReplayActivity.subStatus) {
            // With subStatus "1" and a successful result, subStatus becomes "0" and the button
            // shows 关注; a false result changes nothing.
            if ("1" == LiveReplayActivity.subStatus && it) {
                LiveReplayActivity.subStatus = "0"
                activity.mShopSubBtn.text = activity.getString(R.string.关注)
                activity.mShopSubBtn.setBackgroundResource(R.drawable.attention_btn_shape)
            } else if ("0" == LiveReplayActivity.subStatus && it) {
                LiveReplayActivity.subStatus = "1"
                activity.mShopSubBtn.text = activity.getString(R.string.已关注)
                activity.mShopSubBtn.setBackgroundResource(R.drawable.attention_btn_shape_unsub)
            }
            // Runs whether or not the request succeeded, and reloads the current shared page
            // without resetting it to 1.
            activity.requestData()
        }
    }

}
