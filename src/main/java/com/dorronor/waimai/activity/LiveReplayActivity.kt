/*
 * Shows a shop's live replay list in a RecyclerView, with a header row for the shop's logo, name,
 * subscription text and subscribe button, and pages through the list with pull-to-refresh and
 * load-more. Each page request posts the shop id, the page and, for status "2" only, the status to
 * the shop live endpoint, and hands the reply to LiveReplayActivityRequestDataCallback. The click
 * listeners in this package reach back through that callback's activity to open the shop or to
 * toggle the subscription. Shop id, page, status and subscription state live in the companion
 * object, so all instances share them. onPause and onResume save and restore this instance's own
 * copies of those values.
 */
package com.dorronor.waimai.activity

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.donkingliang.headerviewadapter.adapter.HeaderViewAdapter
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.google.gson.Gson
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.ToastUtil
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.LiveReplayListAdapter
import com.dorronor.waimai.fragment.LivePageFragment
import com.dorronor.waimai.model.LiveListDataBean
import com.dorronor.waimai.model.OrderingPersonBean
import com.dorronor.waimai.widget.MyTitle
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.json.JSONObject

/**
 * description: 商家回放列表
 */
class LiveReplayActivity : BaseActivity() {
    /**
     * Header row inflated in initView and added above the replay items; it starts out as GONE.
     */
    internal lateinit var headView: View
    internal lateinit var mShopLogo: ImageView
    internal lateinit var mShopName: TextView
    internal lateinit var mShopSubDesc: TextView
    internal lateinit var mShopSubBtn: TextView
    internal val gson = Gson()
    private var mLRvAdapter: LRecyclerViewAdapter? = null
    internal lateinit var mLiveReplayAdapter: LiveReplayListAdapter

    override fun initView() {
        setContentView(R.layout.activity_live_replay)

        val title = intent.getStringExtra("title")
        // The "status" and "shop_id" extras are required: if either is missing, the !! throws
        // before any view is set up.
        status = intent.getStringExtra("status")!!//回放列表
        shopId = intent.getStringExtra("shop_id")!!
        findViewById<MyTitle>(R.id.mTitle).setTitle(title)
        findViewById<RecyclerView>(R.id.mRvReplayList).layoutManager =
            LinearLayoutManager(this@LiveReplayActivity, RecyclerView.VERTICAL, false)
        mLiveReplayAdapter = LiveReplayListAdapter(this@LiveReplayActivity)
        mLRvAdapter = LRecyclerViewAdapter(mLiveReplayAdapter)
        // This header adapter wraps the replay adapter, and it is the adapter the RecyclerView is
        // given below.
        val headerViewAdapter = HeaderViewAdapter(mLiveReplayAdapter)

        //添加头布局
        headView =
            LayoutInflater.from(this@LiveReplayActivity)
                .inflate(
                    R.layout.live_replay_headview,
                    findViewById(android.R.id.content),
                    false
                )
        mShopLogo = headView.findViewById(R.id.mShopLogo)
        mShopName = headView.findViewById(R.id.mShopName)
        mShopSubDesc = headView.findViewById(R.id.mShopSubDesc)
        mShopSubBtn = headView.findViewById(R.id.mShopSubBtn)
        headView.visibility = View.GONE
        headerViewAdapter.addHeaderView(headView)

        findViewById<RecyclerView>(R.id.mRvReplayList).adapter =
            headerViewAdapter

        //回放列表的刷新和加载
        findViewById<SmartRefreshLayout>(R.id.srlMain).setOnRefreshListener {
            // A refresh always restarts from page 1, so refreshing after loading pages 1 to 3 asks
            // for page 1 again.
            page = 1
            logd("刷新 == page == $page")
            requestData()
        }
        findViewById<SmartRefreshLayout>(R.id.srlMain).setOnLoadMoreListener {
            // Load-more bumps the shared page before requesting, so page 2 becomes 3.
            page += 1
            logd("加载更多 == page == $page")
            requestData()
        }
        // autoRefresh fires the refresh listener above, and that is how the first page gets
        // loaded.
        findViewById<SmartRefreshLayout>(R.id.srlMain).autoRefresh()
    }

    /**
     * Builds the body from the companion values, so it uses whatever shopId, page and status were
     * last set by any instance.
     */
    fun requestData() {
        val jo = JSONObject()
        jo.put("shop_id", shopId)
        jo.put("page", page)
        // Status is sent only when it is "2"; with "0" the body carries just shop_id and page.
        if ("2" == status) {
            jo.put("status", status)
        }
        HttpUtils.postUrl(
            this@LiveReplayActivity,
            "client/live/index/shop",
            jo.toString(),
            false,
            LiveReplayActivityRequestDataCallback(this)
        )
    }

    /**
     * 商家店铺
     */
    public fun goShop(shopId: String) {
        // Empty ids and numeric ids of zero or less open nothing; an id such as "15" opens the
        // shop with a fresh OrderingPersonBean.
        if (!TextUtils.isEmpty(shopId) && shopId.toInt() > 0) {
            startActivity(ShopActivity.buildMultiPersonOrderingIntent(this, shopId, OrderingPersonBean()))
        }
    }

    /**
     * 直播关注或取消
     */
    public fun requestLiveSubscribe(shopId: String?, subStatus: String?, callback: ((Boolean) -> Unit)?) {
        val jo = JSONObject()
        jo.put("shop_id", shopId)
        // Sends the opposite of the current state: subStatus "1" sends "0", and anything else,
        // including null, sends "1".
        jo.put("status", if ("1" == subStatus) "0" else "1")

        HttpUtils.postUrl(
            this,
            "client/live/subscribe/subscribe",
            jo.toString(),
            false,
            object : OnRequestSuccessCallback {
                override fun onSuccess(url: String, resultJson: String) {
                    LivePageFragment.logd("获取数据成功 == $resultJson")
                    // An empty success body reaches neither branch, so the callback is never
                    // invoked in that case.
                    if (!TextUtils.isEmpty(resultJson)) {
                        val dataBean = gson.fromJson(resultJson, LiveListDataBean::class.java)
                        // The reply is parsed as LiveListDataBean only to read error and message;
                        // an error of "0" counts as success.
                        if ("0" == dataBean.error) {
                            callback?.invoke(true)
                        } else {
                            callback?.invoke(false)
                            ToastUtil.show(dataBean.message)
                        }
                    }
                }

                // A failure reports false, so the caller skips its state toggle.
                override fun onErrorAnimate() {
                    LivePageFragment.logd("获取数据失败...")
                    callback?.invoke(false)
                }

                override fun onBeforeAnimate() {
                }
            }
        )
    }

    override fun initData() {
    }

    /**
     * Per-instance copies of the companion values; a null shop id means this instance has not been
     * paused yet.
     */
    private var mSavedShopId: String? = null
    private var mSavedPage = 1
    private var mSavedStatus = "0"
    private var mSavedSubStatus = "0"

    override fun onPause() {
        super.onPause()
        // Saved on pause because another instance of this activity can overwrite the shared
        // companion values while this one is in the background.
        mSavedShopId = shopId
        mSavedPage = page
        mSavedStatus = status
        mSavedSubStatus = subStatus
    }

    override fun onResume() {
        super.onResume()
        // Restores only after a pause, so the first onResume keeps the values that initView set.
        mSavedShopId?.let {
            shopId = it
            page = mSavedPage
            status = mSavedStatus
            subStatus = mSavedSubStatus
        }
    }

    /**
     * Shared by every instance, and read by requestData and the click listeners.
     */
    companion object {
        var shopId = ""
        var page = 1
        var status = "0"
        var subStatus = "0"

        fun logd(msg: String) {
            Log.d("jyw", msg)
        }
    }
}
