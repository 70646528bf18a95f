/*
 * Handles joining an existing group. Without a login token it opens the login screen. Otherwise it
 * shows the specifications dialog, and once the user confirms, it starts order submission for that
 * group with request code 1.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.text.TextUtils

import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.mall.model.PintuanInfoBean

internal class PintuanGoodsDetailsActivityJoinGroupListener(private val activity: PintuanGoodsDetailsActivity) : Function1<PintuanInfoBean.PintuanGroupInfo, Unit> {
    override fun invoke(group: PintuanInfoBean.PintuanGroupInfo) {
        // TextUtils.isEmpty treats both null and "" as not logged in.
        if (TextUtils.isEmpty(Api.TOKEN)) {
            activity.startActivity(Utils.getLoginIntent(activity))
        } else {
            activity.showSpecificationsDialog { ctx: Context, buyCount: Int, deliverTime: Int ->
                activity.apply {
                    // productId must be set by the time the dialog confirms, or !! throws.
                    // group.group_id fills the slot that the plain specifications click leaves
                    // null.
                    startActivityForResult(
                            OrderSubmitActivity.buildIntent(
                                    ctx,
                                    productId!!,
                                    selectStockInfoBean?.attr_stock_id,
                                    buyCount,
                                    null,
                                    group.group_id,
                                    shareId,
                                    deliverTime
                            ), 1)
                }
            }
        }
    }
}
