/*
 * When invoked with a packet entry, sends a logged-out user to login; otherwise opens the entry's
 * link in WebActivity from the callback's activity.
 */
package com.dorronor.waimai.activity

import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.Utils
import com.dorronor.mall.activity.WebActivity
import com.dorronor.waimai.model.VipRedPacketBean

internal class ShopActivityCardActivityOpenVipClick(private val callback: ShopActivityCardActivityVipRedPacketInfoCallback) :(VipRedPacketBean.PacketBean?)-> Unit{
    override fun invoke(bean: VipRedPacketBean.PacketBean?) {
        if (!Auth.hasLogin()) {
            Utils.goLogin(callback.activity.context)
            return
        }

        // bean!! throws when a logged-in click passes null.
        val link = bean!!.link
        with(callback.activity){
            startActivity(WebActivity.buildIntent(context, link))
        }
    }
}
