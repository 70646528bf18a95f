/*
 * Callback run once a quantity is chosen on the bargain details screen. When activity.inActivity
 * is true, a pei_type of "3" requests the address list and stores count in selectGoodsCount; any
 * other pei_type requests the first cut directly. When inActivity is false, it opens
 * OrderSubmitActivity for a result instead.
 */
package com.dorronor.mall.activity

import android.content.Context

internal class BargainGoodsDetailsActivitySpecificationsSelectedCallback(private val activity: BargainGoodsDetailsActivity) :
    (@ParameterName("ctx") Context, @ParameterName("count") Int, @ParameterName("seckill_id") Int) -> Unit {
    override fun invoke(ctx: Context, count: Int, seckill_id: Int) {
        if (activity.inActivity) {
            // A pei_type of "3" maps delivery to "0"; any other value, null included, maps to "1".
            val delivery = if("3" == activity.goodsDetail?.pei_type){
                "0"
            }else{
                "1"
            }
            if ("3" == activity.goodsDetail?.pei_type ){
                activity.viewModel.requestAddressList(activity)
                activity.selectGoodsCount = count
            }else {
                // This branch runs only when pei_type isn't "3", so delivery is always "1" here;
                // productId must be non-null or the !! throws.
                activity.viewModel.requestFirstCut(activity.productId!!, count, activity.selectStockInfoBean?.attr_stock_id, null,delivery)
            }
        } else {
            val intent = OrderSubmitActivity.buildIntent(
                ctx,
                activity.productId!!,
                activity.selectStockInfoBean?.attr_stock_id,
                count,
                null,
                null,
                activity.shareId,
                seckill_id
            )
            // Request code 1 lets the activity match the result that comes back from order
            // submission.
            activity.startActivityForResult(intent, 1)
        }

    }


}
