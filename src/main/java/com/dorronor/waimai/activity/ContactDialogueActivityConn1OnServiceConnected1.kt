package com.dorronor.waimai.activity

import com.dorronor.waimai.service.MyMsgLooperService

class ContactDialogueActivityConn1OnServiceConnected1(
    private val connection: ContactDialogueActivityConnClosure
) : MyMsgLooperService.CallBack {
    override fun onMessageRefreshed() {
        connection.context.requestMsgList(1)
    }
}
