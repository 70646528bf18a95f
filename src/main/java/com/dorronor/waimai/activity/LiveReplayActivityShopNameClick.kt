/*
 * Click listener on the header name that opens the shop: it hands the bean's shop_id to goShop on
 * the callback's activity.
 */
package com.dorronor.waimai.activity

import android.view.View

import com.dorronor.waimai.model.LiveListDataBean

/**
 * 点击进入商家店铺
 */
class LiveReplayActivityShopNameClick constructor(
    private val closure: LiveReplayActivityRequestDataCallback,
    private val shop: LiveListDataBean.DataBean.ShopBean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val shopId = shop.shop_id
        closure.activity.goShop(shopId)
    }

}
