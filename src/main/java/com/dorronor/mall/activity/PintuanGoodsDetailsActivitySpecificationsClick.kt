/*
 * On click, shows the specifications dialog. On confirmation it starts OrderSubmitActivity for the
 * selected stock, quantity and delivery time with request code 1. It passes null where the
 * join-group listener passes a group id.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.view.View

internal class PintuanGoodsDetailsActivitySpecificationsClick(private val activity: PintuanGoodsDetailsActivity) : View.OnClickListener {
    override fun onClick(p0: View?) {
        activity.showSpecificationsDialog { ctc: Context, buyCount: Int, deliverTime: Int ->
            activity.apply {
                // productId!! throws if the activity has no product id yet.
                startActivityForResult(
                        OrderSubmitActivity.buildIntent(
                                ctc, productId!!,
                                selectStockInfoBean?.attr_stock_id,
                                buyCount,
                                null,
                                null,
                                shareId,
                                deliverTime
                        ), 1)
            }
        }
    }
}
