/*
 * Item listener for recommended shops that starts ShopActivity with the intent from
 * buildMultiPersonOrderingIntent. It passes the tapped item's shop_id and a new, empty
 * OrderingPersonBean, and ignores position.
 */
package com.dorronor.mall.utils

import android.view.ViewGroup
import com.dorronor.common.listener.BaseListener
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.model.OrderingPersonBean
import com.dorronor.waimai.model.ShopItems

class HpModuleParserRecommendShopItemClick(val parent: ViewGroup): BaseListener<ShopItems> {
    override fun onItemClick(position: Int, data: ShopItems) {
        parent.context.startActivity(ShopActivity.buildMultiPersonOrderingIntent(parent.context,data.shop_id, OrderingPersonBean()))
    }
}
