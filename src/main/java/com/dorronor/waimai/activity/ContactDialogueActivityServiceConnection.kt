/*
 * Connects ContactDialogueActivity to MyMsgLooperService. On connect, it stores the binder on the
 * activity, starts message looping, and registers a refresh callback. That callback reaches the
 * activity through this connection.
 */
package com.dorronor.waimai.activity

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.dorronor.waimai.service.MyMsgLooperService

class ContactDialogueActivityServiceConnection internal constructor(internal val context: ContactDialogueActivity) :
    ServiceConnection {
    /**
     * On disconnect it only logs, and mMsgBinder keeps its old reference.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        ContactDialogueActivity.logd("与服务断开绑定...")
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        ContactDialogueActivity.logd("与服务已建立绑定...")
        // If the binder is not a MsgBinder, this cast throws.
        context.mMsgBinder = service as MyMsgLooperService.MsgBinder
        context.mMsgBinder?.startLoopMsg()
        // 设置信息列表刷新回调
        context.mMsgBinder?.service?.setCallBack(
            ContactDialogueActivityMessageRefreshCallback(
                this
            )
        )
    }
}
