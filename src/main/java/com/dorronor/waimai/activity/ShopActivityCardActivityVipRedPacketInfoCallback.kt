/*
 * Handles the response of the red-packet info request for ShopActivityCardActivity. It parses the
 * JSON body into ShopCardRedPackBean and stores its data on the activity's mRedPacketInfo, then
 * opens one of two dialogs depending on is_bought. The dialog click handlers are given this
 * callback, so they reach the activity through it.
 */
package com.dorronor.waimai.activity

import android.text.TextUtils
import android.util.Log
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.ToastUtil
import com.dorronor.waimai.R
import com.dorronor.waimai.dialog.VipRedPacketDialog
import com.dorronor.waimai.dialog.VipTipDialog
import com.dorronor.waimai.model.ShopCardRedPackBean

class ShopActivityCardActivityVipRedPacketInfoCallback internal constructor(internal val activity: ShopActivityCardActivity) :
        OnRequestSuccessCallback {

    override fun onBeforeAnimate() {

    }

    override fun onErrorAnimate() {
        Log.d("jyw", "获取红包信息失败1")
    }

    /**
     * A null or empty body only shows an error toast and leaves mRedPacketInfo as it was.
     * Otherwise the parsed data replaces it before any dialog opens, so the handlers created below
     * see the new value.
     */
    override fun onSuccess(url: String?, s: String?) {
        Log.d("jyw", "获取红包信息成功1 == $s")
        if (TextUtils.isEmpty(s)) {
            ToastUtil.show(activity.getString(R.string.程序异常))
            return
        }
        val redPacketTmp: ShopCardRedPackBean = activity.gson.fromJson(s,
                ShopCardRedPackBean::class.java)

        activity.mRedPacketInfo = redPacketTmp.data

        // Only the exact string "1" counts as bought. Null info, a null is_bought or any other
        // value falls through to the membership tip dialog.
        if ("1" == activity.mRedPacketInfo?.is_bought) {
            //领取红包
            val redPacketDialog = VipRedPacketDialog(activity.context,
                    activity.mRedPacketInfo?.hongbao)
            redPacketDialog.setOnItemClickListener(ShopActivityCardActivityGetRedPacketClick(this, redPacketDialog))
            redPacketDialog.show()
        } else {
            //开通会员
            val tipDialog = VipTipDialog(activity.context, activity.mRedPacketInfo?.packageX)
            tipDialog.setOnOpenClickListener(ShopActivityCardActivityOpenVipClick(this))
            tipDialog.show()
        }
    }

}
