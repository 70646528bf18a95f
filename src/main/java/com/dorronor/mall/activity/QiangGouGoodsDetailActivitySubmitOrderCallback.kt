/*
 * Receives context, purchase count and delivery time, and starts OrderSubmitActivity for the
 * activity's product and selected stock with request code 1.
 */
package com.dorronor.mall.activity

import android.content.Context

internal class QiangGouGoodsDetailActivitySubmitOrderCallback(private val activity: QiangGouGoodsDetailActivity) : Function3<Context, Int, Int, Unit> {
    override fun invoke(context: Context, buyCount: Int, deliverTime: Int) {
        activity.apply {
            // The fifth and sixth arguments stay null; the sixth carries a group id in the Pintuan
            // join flow. productId!! throws if unset.
            startActivityForResult(
                    OrderSubmitActivity.buildIntent(
                            context, productId!!,
                            selectStockInfoBean?.attr_stock_id,
                            buyCount,
                            null,
                            null, shareId, deliverTime
                    )
                    , 1)
        }
    }

}
