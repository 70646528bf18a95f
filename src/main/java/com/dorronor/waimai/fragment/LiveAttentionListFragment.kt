/*
 * Shows the user's subscribed live list from "client/live/subscribe/index" in a RecyclerView, with
 * pull-to-refresh and load-more paging. Taps on "tv_attention" toggle a subscription through
 * "client/live/subscribe/subscribe". The page number lives in the companion object, so every
 * instance shares it. Refresh resets it to 1, load-more bumps it before the request, and failures
 * on later pages step it back. A successful toggle reloads from page 1. onActivityCreated must run
 * first, since it creates the adapter and listeners that the request callbacks use.
 */
package com.dorronor.waimai.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.ToastUtil
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.LiveListAdapter
import com.dorronor.waimai.model.LiveListDataBean
import com.dorronor.waimai.widget.LivelistItemDecoration
import com.liaoinstan.springview.utils.DensityUtil

import kotlinx.android.synthetic.main.fragment_live_attentionlist_page.*

import org.json.JSONObject

class LiveAttentionListFragment : LiveBaseFragment() {
    /**
     * One parser, reused to read both endpoints' responses as LiveListDataBean.
     */
    private val gson = Gson()
    /**
     * Set from the host activity in onActivityCreated and used to convert dp to pixels for the
     * item spacing.
     */
    lateinit var mContext: Context;
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_live_attentionlist_page, container, false)
    }

    /**
     * Reloads whenever the fragment is shown again via show/hide, so the list is current each time
     * it becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            srlMain.autoRefresh()
        }
    }

    /**
     * Assigned in onActivityCreated; the response handlers call setData/addData on it, so it must
     * be initialised before any request completes.
     */
    lateinit var liveListAdapter: LiveListAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Resets the shared companion page, because its value survives from any earlier instance.
        page = 1
        mContext = activity!!

        var layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRvList.layoutManager = layoutManager
        liveListAdapter = LiveListAdapter(context!!)
        // Item spacing is 8dp converted to pixels for this device.
        mRvList.addItemDecoration(LivelistItemDecoration(DensityUtil.dip2px(mContext, 8f), mRvList))
        mRvList.adapter = liveListAdapter

        // The adapter reports an action name, the shop id, its current subscription status and a
        // callback for the result; only "tv_attention" is acted on, and other names only log.
        liveListAdapter.onClickListener = { actionType: String, shopId: String, subStatus: String, callback: (success: Boolean) -> Unit ->
            logd("点击了 $actionType")

            when (actionType) {
                "tv_attention" -> {
                    requestLiveSubscribe(shopId, subStatus, callback);
                }

            }
        }

        // Page 1 tells the response handler to replace the list and stop the refresh spinner.
        srlMain.setOnRefreshListener {
            page = 1
            requestLiveList()
            logd("刷新...")
        }
        // Incremented before the request, so the handler appends the items and, on failure, can
        // step back.
        srlMain.setOnLoadMoreListener {
            logd("加载更多...")
            ++page
            requestLiveList()
        }
        // Triggers the first load as soon as the view is set up.
        srlMain.autoRefresh()
    }

    private fun requestLiveSubscribe(shopId: String?, subStatus: String?, callback: ((success: Boolean) -> Unit)?) {
        val rootJson = JSONObject()
        rootJson.put("shop_id", shopId)
        // Sends the opposite of the current state: subStatus "1" sends "0"; anything else,
        // including null, sends "1".
        rootJson.put("status", if ("1" == subStatus) "0" else "1")
        HttpUtils.postUrl(
                context,
                "client/live/subscribe/subscribe",
                rootJson.toString(),
                false,
                object : OnRequestSuccessCallback {
                    override fun onSuccess(s: String?, s1: String?) {
                        logd("获取数据成功 == $s1")

                        // An empty or null body invokes neither callback branch, so the caller is
                        // not told the result.
                        if (!TextUtils.isEmpty(s1)) {
                            val result = gson.fromJson(s1, LiveListDataBean::class.java)
                            // Only error and message are read from this response; "0" is success.
                            if ("0" == result.error) {

                                callback?.invoke(true)

                                // Reloads from the first page so the list reflects the changed
                                // subscription.
                                page = 1
                                requestLiveList()
                            } else {

                                callback?.invoke(false)

                                ToastUtil.show(result.message)

                            }
                        }
                    }

                    override fun onBeforeAnimate() {
                    }

                    // On a transport failure the caller is told false, but no toast is shown.
                    override fun onErrorAnimate() {
                        logd("获取数据失败...")
                        callback?.invoke(false)
                    }

                })
    }


    /**
     * Posts the shared page; the handler reads page again when the response arrives, so it follows
     * the value at that moment.
     */
    private fun requestLiveList() {
        val rootJson = JSONObject()
        rootJson.put("page", page)
        HttpUtils.postUrl(
                context,
                "client/live/subscribe/index",
                rootJson.toString(),
                false,
                object : OnRequestSuccessCallback {
                    override fun onSuccess(s: String?, s1: String?) {
                        logd("获取数据成功 == $s1")
                        // Stops the matching spinner before parsing, so it ends even when the body
                        // is empty or the server reports an error.
                        if (page == 1) {
                            srlMain.finishRefresh()
                        } else {
                            srlMain.finishLoadMore()
                        }
                        if (!TextUtils.isEmpty(s1)) {
                            val result = gson.fromJson(s1, LiveListDataBean::class.java)
                            if ("0" == result.error) {
                                val data = result.data
                                val items = data.items
                                // Page 1 replaces the adapter contents; later pages append.
                                if (page == 1) {
                                    liveListAdapter.setData(items)
                                } else {
                                    liveListAdapter.addData(items)
                                }
                            } else {
                                // Rolls back a failed load-more so the next one retries that page:
                                // if page 3 fails, page returns to 2 and the next load-more asks
                                // for 3 again.
                                if (page > 1) --page
                                ToastUtil.show(result.message)
                            }
                        }
                    }

                    override fun onBeforeAnimate() {
                    }

                    override fun onErrorAnimate() {
                        logd("获取数据失败...")
                        // A failed first page only stops the refresh; a failed later page also
                        // steps page back by one.
                        if (page == 1) {
                            srlMain.finishRefresh()
                        } else {
                            srlMain.finishLoadMore()
                            --page
                        }
                    }

                })
    }

    companion object {
        /**
         * Shared by every instance; read and changed by the refresh, load-more and subscribe
         * paths.
         */
        var page = 1

        fun logd(msg: String) {
            Log.d("jyw", msg)
        }
    }
}
