/*
 * Opens the shop screen with the tapped discount product preselected. It passes the item's shop_id
 * and product_id to ShopActivity.buildSelectProductIntent and starts the result from the parent's
 * context.
 */
package com.dorronor.mall.utils

import android.view.ViewGroup
import com.dorronor.common.listener.BaseListener
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.model.MyDisCountGoodsBean

internal class HpModuleParserDisCountGoodsItemClick(private val parent: ViewGroup) : BaseListener<MyDisCountGoodsBean.DiscountGoodsBean> {
    /**
     * Only the bean chooses the target. The index is not read.
     */
    override fun onItemClick(index: Int, bean: MyDisCountGoodsBean.DiscountGoodsBean) {
        parent.context.startActivity(
                ShopActivity.buildSelectProductIntent(
                        parent.context,
                        bean.shop_id,
                        bean.product_id
                )
        )
    }
}
