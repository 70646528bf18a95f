/*
 * Shows the newest entry of three message categories (order messages, other tips and notices),
 * each with its own unread dot. initView sets up the title bar. initData posts an empty body to
 * the message index endpoint and also runs again when a result with REQUEST_CODE_MESSAGE and
 * RESULT_OK comes back. A non-null response goes to fillData, which writes each category into its
 * own fixed set of views, so views not covered by a response keep their earlier content.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.model.MyMessageBean
import kotlinx.android.synthetic.main.activity_my_message.*

class MyMessageActivity : SwipeBaseActivity() {
    // Request code checked in onActivityResult; a screen started with it that returns RESULT_OK
    // causes the messages to be fetched again.
    val REQUEST_CODE_MESSAGE = 18

    override fun initView() {
        setContentView(R.layout.activity_my_message)
        title_tv.setText(R.string.str_我的消息)
        back_iv.setOnClickListener {
            finish()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or a cancelled result leaves the current views as they are.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_MESSAGE) {
            initData()
        }
    }

    override fun initData() {
        requestData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun requestData() {
        HttpUtils.postUrlWithBaseResponse(this,
                "client/member/msg/index",
                "", true, object : OnRequestSuccess<BaseResponse<MyMessageBean>>() {
            override fun onSuccess(url: String?, data: BaseResponse<MyMessageBean>?) {
                super.onSuccess(url, data)
                // A null response does nothing, so the views keep whatever they showed before.
                if (data != null) {
                    fillData(data.data)
                }
            }

            override fun onFailure(e: java.lang.Exception?) {
                super.onFailure(e)
                e?.printStackTrace()
            }

        })
    }

    // Each of the three sections follows the same pattern. The dot is shown when read_count parses
    // to more than zero. The text views show either the newest message or the placeholder string
    // with an empty time.
    private fun fillData(data: MyMessageBean) {
        val order_msg = data.order_msg
        val vOrderPoint: View = findViewById(R.id.vOrderPoint)
        // For example, a read_count of "3" parses to 3 and shows the dot, and "0" hides it.
        vOrderPoint.visibility = if (Utils.parseInt(order_msg.read_count) > 0) View.VISIBLE else View.GONE
        val orderMsgList = order_msg.msg
        if (orderMsgList != null && !orderMsgList.isEmpty()) {
            // Only the first list entry is shown; a null or empty list falls through to the
            // placeholder branch.
            val orderMessageBean = orderMsgList[0]
            val orderMsgView: TextView = findViewById(R.id.tvOrderMsg)
            orderMsgView.text = orderMessageBean.content
            val tvOrderMsgTime: TextView = findViewById(R.id.tvOrderMsgTime)
            tvOrderMsgTime.text = Utils.convertDate(orderMessageBean.dateline, "yyyy-MM-dd HH:mm")
        } else {
            findViewById<TextView>(R.id.tvOrderMsg).setText(R.string.暂无消息)
            findViewById<TextView>(R.id.tvOrderMsgTime).text = ""
        }

        val other_msg = data.other_msg
        val vTipPoint: View = findViewById(R.id.vTipPoint)
        vTipPoint.visibility = if (Utils.parseInt(other_msg.read_count) > 0) View.VISIBLE else View.GONE
        val tipMsgList = other_msg.msg
        if (tipMsgList != null && !tipMsgList.isEmpty()) {
            // Same first-entry rule as the order section, applied to the other_msg list.
            val messageBean = tipMsgList[0]
            val tipMsgView: TextView = findViewById(R.id.tvTipMsg)
            tipMsgView.text = messageBean.content
            val tvTipMsgTime: TextView = findViewById(R.id.tvTipMsgTime)
            tvTipMsgTime.text = Utils.convertDate(messageBean.dateline, "yyyy-MM-dd HH:mm")
        } else {
            findViewById<TextView>(R.id.tvTipMsg).setText(R.string.暂无消息)
            findViewById<TextView>(R.id.tvTipMsgTime).text = ""
        }

        val notice_msg = data.notice_msg
        val vTipPoint3: View = findViewById(R.id.vTipPoint3)
        vTipPoint3.visibility = if (Utils.parseInt(notice_msg.read_count) > 0) View.VISIBLE else View.GONE
        // Unlike the two sections above, notices hold a single msg object rather than a list.
        // Whether its title is shown depends on read_count not being the exact string "0", so the
        // text and the dot are decided by different tests.
        if (!notice_msg.read_count.equals("0")) {
            val tipMsgView = findViewById<TextView>(R.id.tvTipMsg3)
            tipMsgView.text = data.notice_msg.msg.title
            val tvTipMsgTime = findViewById<TextView>(R.id.tvTipMsgTime3)
            tvTipMsgTime.text = Utils.convertDate(data.notice_msg.msg.dateline, "yyyy-MM-dd HH:mm")
        } else {
            findViewById<TextView>(R.id.tvTipMsg3).setText(R.string.暂无消息)
            findViewById<TextView>(R.id.tvTipMsgTime3).text = ""
        }
    }
}
