/*
 * Shows two paged lists on one screen, system messages and chat messages, switched by tapping the
 * two title tabs. mIsWechatShow picks which endpoint requestData posts to and which adapter takes
 * the result. currentPage is shared by both lists: it is set to 1 on refresh or tab switch and
 * incremented on load-more. Marking all messages read, returning from another activity and
 * switching tabs each call srlRefresh.autoRefresh(), which reaches the refresh listener and
 * reloads page 1.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.dorronor.common.listener.BaseListener
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.MessageAdapter
import com.dorronor.waimai.adapter.WechatMsgAdapter
import com.dorronor.waimai.model.MessageBean
import com.dorronor.waimai.model.MessageListBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.Objects

import kotlinx.android.synthetic.main.activity_message.*

import org.json.JSONObject

class MessageActivity : SwipeBaseActivity() {

    /**
     * The 1-based page sent to the server; one counter serves whichever list is shown.
     */
    private var currentPage = 1
    internal lateinit var adapter: MessageAdapter
    internal lateinit var chatAdapter: WechatMsgAdapter
    /**
     * Request code for the detail screen; onActivityResult checks neither this nor the result
     * code.
     */
    private val REQUEST_CODE_MESSAGE_DETAIL = 18
    /**
     * False shows the message list, true the chat list; it starts false, so the first load fetches
     * messages.
     */
    internal var mIsWechatShow: Boolean = false

    override fun initView() {
        setContentView(R.layout.activity_message)
        title_tv.setText(R.string.str_我的消息)

        title_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeTitleStatus(1)
            }
        })

        tv_chat_title.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeTitleStatus(2)
            }
        })

        tv_right_title.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // A null bean makes readMessage send is_all = 1, marking every message read.
                readMessage(null)
            }
        })

        rvMessage.layoutManager = LinearLayoutManager(this)
        rvChatMessage.layoutManager = LinearLayoutManager(this)
        adapter = MessageAdapter(this)
        chatAdapter = WechatMsgAdapter(this)
        rvMessage.adapter = adapter
        // Only the chat list gets a divider decoration.
        rvChatMessage.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL))
        rvChatMessage.adapter = chatAdapter
        srlRefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                currentPage = 1
                requestData()
            }
        })

        srlRefresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page is advanced before the request, so requestData asks for the next page,
                // e.g. 1 becomes 2.
                currentPage++
                requestData()
            }
        })

        adapter.setOnItemClickListener(object : BaseListener<MessageBean> {
            override fun onItemClick(position: Int, bean: MessageBean) {
                val intent = MessageDetailActivity.buildIntent(this@MessageActivity, bean)
                startActivityForResult(intent, REQUEST_CODE_MESSAGE_DETAIL)
            }
        })

        chatAdapter.setOnItemClickListener(object : BaseListener<MessageBean> {
            override fun onItemClick(position: Int, bean: MessageBean) {
                Log.d("MessageActivity", "点击了某一项...")
                // A chat item opens the chat page for that message's order_id.
                Utils.goChatPage(this@MessageActivity, bean.order_id)
            }
        })

        back_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    /**
     * Page 1 selects the message tab; any other value selects the chat tab.
     */
    private fun changeTitleStatus(page: Int) {
        val drawable: Drawable = getDrawable(R.drawable.msgtitle_bottom_line)!!
        // setCompoundDrawables uses the drawable's current bounds, so they must be set for the
        // underline to show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())

        if (page == 1) {
            title_tv.setCompoundDrawables(null, null, null, drawable)
            tv_chat_title.setCompoundDrawables(null, null, null, null)
            title_tv.textSize = 17F
            tv_chat_title.textSize = 16F
            title_tv.setTextColor(ContextCompat.getColor(this@MessageActivity, R.color.color_msg_title))
            tv_chat_title.setTextColor(ContextCompat.getColor(this@MessageActivity, R.color.color_666666))
            rvMessage.visibility = View.VISIBLE
            rvChatMessage.visibility = View.GONE
            mIsWechatShow = false
        } else {
            title_tv.setCompoundDrawables(null, null, null, null)
            tv_chat_title.setCompoundDrawables(null, null, null, drawable)
            title_tv.textSize = 16F
            tv_chat_title.textSize = 17F
            title_tv.setTextColor(ContextCompat.getColor(this@MessageActivity, R.color.color_666666))
            tv_chat_title.setTextColor(ContextCompat.getColor(this@MessageActivity, R.color.color_msg_title))
            rvMessage.visibility = View.GONE
            rvChatMessage.visibility = View.VISIBLE
            mIsWechatShow = true
        }
        // After a tab switch the new list starts again from page 1 through the refresh listener.
        currentPage = 1
        srlRefresh.autoRefresh()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every returning result reloads the current list, whatever its request or result code.
        srlRefresh.autoRefresh()
    }

    override fun onBackPressed() {
        // RESULT_OK is set on every back press, including the one from the back icon.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun initData() {
        requestData()
    }

    private fun requestData() {
        val params = JSONObject()
        params.put("page", currentPage)
        // The endpoint is chosen from the tab that is shown when the request is sent.
        var url = if (mIsWechatShow) {
            "client/waimai/msg/getmsgstatic"
        } else {
            "client/member/msg/msg"
        }
        HttpUtils.postUrlWithBaseResponse(this, url, params.toString(), true, object : OnRequestSuccess<BaseResponse<MessageListBean>>() {
            override fun onSuccess(url: String?, data: BaseResponse<MessageListBean>?) {
                super.onSuccess(url, data)
                // The flag is read again when the response arrives, and that choice decides which
                // adapter is filled.
                if (mIsWechatShow) {
                    msvMultiple.showContent()
                    // Clearing on page 1 makes a refresh replace the list. An empty page 1 shows
                    // the empty state, while an empty later page leaves the list unchanged.
                    if (currentPage == 1) {
                        chatAdapter.clearData()
                    }
                    val list = data?.data?.items
                    if (list == null || list.isEmpty()) {
                        if (currentPage == 1) {
                            msvMultiple.showEmpty()
                        }
                    } else {
                        chatAdapter.addData(list)
                    }
                    chatAdapter.notifyDataSetChanged()
                } else {
                    msvMultiple.showContent()
                    if (currentPage == 1) {
                        adapter.clearData()
                    }
                    val list = data?.data?.items
                    if (list == null || list.isEmpty()) {
                        if (currentPage == 1) {
                            msvMultiple.showEmpty()
                        }
                    } else {
                        adapter.addData(list)
                    }
                    adapter.notifyDataSetChanged()

                }
            }

            // Both spinners are finished, whichever gesture started the request.
            override fun onAfter() {
                super.onAfter()
                srlRefresh.finishLoadMore()
                srlRefresh.finishRefresh()
            }
        })

    }

    private fun readMessage(bean: MessageBean?) {
        val params = JSONObject()
        if (null != bean) {
            params.put("message_id", bean.message_id)
        }
        // is_all is 1 with no message_id when bean is null; otherwise it is 0 and message_id names
        // the one message.
        params.put("is_all", if (null == bean) 1 else 0)
        HttpUtils.postUrlWithBaseResponse(this, "client/member/msg/readmsg", params.toString(), true, object : OnRequestSuccess<BaseResponse<Objects>>() {
            override fun onSuccess(url: String?, data: BaseResponse<Objects>?) {
                super.onSuccess(url, data)
                // After a successful read the list is reloaded from page 1 to show the new read
                // state.
                srlRefresh.autoRefresh()
            }

            override fun onFailure(e: Exception?) {
                super.onFailure(e)
                e?.printStackTrace()
            }
        })
    }

    /**
     * Only calls the superclass; setup happens in initView and initData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
