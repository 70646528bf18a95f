/*
 * Shows one message passed in through the launching intent, formats its timestamp, and then tells
 * the server the message has been read. Callers build the intent with buildIntent so that the bean
 * is stored under the key onCreate reads. After the read request succeeds, a refresh layout found
 * by id is asked to refresh.
 */
package com.dorronor.waimai.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.model.MessageBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_message_detail.*
import java.util.Date
import java.util.Objects
import org.json.JSONObject

class MessageDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)
        title_tv.setText(R.string.消息详情)
        back_iv.setOnClickListener {
            finish()
        }

        (intent.getSerializableExtra(INTENT_PARAM_MESSAGE) as? MessageBean)?.let { message ->
            tvTitle.text = message.title
            tvMessage.text = message.content
            // The dateline is used only when it is non-empty and all digits, so toLong below never
            // sees letters; otherwise the time view keeps its layout text.
            message.dateline.let { dateline ->
                if (!TextUtils.isEmpty(dateline) && TextUtils.isDigitsOnly(dateline)) dateline else null
            }?.let { time ->
                val time = time.toLong() * 1000
                // The dateline is treated as seconds and scaled to milliseconds for Date, so
                // "1500" becomes 1500000 ms.
                val format = Utils.formatTime(Date(time), "yyyy-MM-dd HH:mm")
                tvTime.text = format
            }
            // Runs only when the extra is a MessageBean, so opening the screen without one sends
            // no read request.
            readMessage(message)
        }
    }

    private fun readMessage(message: MessageBean?) {
        val obj = JSONObject()
        // With a null message the request body is an empty JSON object "{}".
        message?.let { obj.put("message_id", it.message_id) }
        HttpUtils.postUrlWithBaseResponse(this, "client/member/msg/readmsg", obj.toString(), true, object : OnRequestSuccess<BaseResponse<Objects>>() {
            override fun onSuccess(url: String?, data: BaseResponse<Objects>?) {
                super.onSuccess(url, data)
                findViewById<SmartRefreshLayout>(R.id.srlRefresh).autoRefresh()
            }

            override fun onFailure(e: Exception?) {
                super.onFailure(e)
                e?.printStackTrace()
            }
        })
    }

    companion object {
        fun buildIntent(context: Context, message: MessageBean): Intent {
            val intent = Intent(context, MessageDetailActivity::class.java)
            intent.putExtra(INTENT_PARAM_MESSAGE, message)
            return intent
        }

        /**
         * Private, so outside callers can set this extra only through buildIntent.
         */
        private const val INTENT_PARAM_MESSAGE = "message"
    }
}
