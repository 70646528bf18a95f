/*
 * Gets refresh notifications from the message looper service and calls requestMsgList(1) on the
 * activity held by the connection.
 */
package com.dorronor.waimai.activity

import com.dorronor.waimai.service.MyMsgLooperService

class ContactDialogueActivityMessageRefreshCallback(
    private val connection: ContactDialogueActivityServiceConnection
) : MyMsgLooperService.CallBack {
    override fun onMessageRefreshed() {
        connection.context.requestMsgList(1)
    }
}
