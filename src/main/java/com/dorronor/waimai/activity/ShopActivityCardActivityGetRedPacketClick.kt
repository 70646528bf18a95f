/*
 * When invoked with a chosen red packet, logs its id and asks the callback's activity to claim it
 * through the given dialog.
 */
package com.dorronor.waimai.activity

import android.util.Log

import com.dorronor.waimai.dialog.VipRedPacketDialog
import com.dorronor.waimai.model.VipRedPacketBean

internal class ShopActivityCardActivityGetRedPacketClick(private val callback: ShopActivityCardActivityVipRedPacketInfoCallback, private val dialog: VipRedPacketDialog) : (VipRedPacketBean.RedPacketBean?) -> Unit{
    override fun invoke(bean: VipRedPacketBean.RedPacketBean?) {
        Log.d("jyw", bean?.hongbao_id)
        // bean!! throws if null arrives.
        callback.activity.requestGetShopRedPacket(bean!!, dialog)
    }
}
