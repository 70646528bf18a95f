/*
 * Shows a paged list of live entries in a RecyclerView with pull-to-refresh and load-more,
 * filtered by one of four tabs, and lets an item's attention button toggle a subscription.
 * onActivityCreated wires the views and listeners, then calls autoRefresh, whose refresh listener
 * resets page to 1 and calls requestLiveList; load-more increments page first. setTitleNav
 * restyles the tabs, sets status and reloads page 1. requestLiveList posts status and page to the
 * server, then replaces or appends adapter data depending on page. requestLiveSubscribe reports
 * the result to the item's callback and reloads on success.
 */
package com.dorronor.waimai.fragment

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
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
import kotlinx.android.synthetic.main.fragment_live_page.*
import org.json.JSONObject

/**
 * 直播页面
 * A simple [Fragment] subclass.
 */
class LivePageFragment : LiveBaseFragment() {

    /**
     * Assigned in onActivityCreated; any use before that throws because the lateinit property is
     * uninitialized.
     */
    lateinit var liveListAdapter: LiveListAdapter
    /**
     * Set from the hosting activity and used for dp conversion, colours and the tab underline
     * drawable.
     */
    lateinit var mContext: Context
    private val gson = Gson()
    /**
     * Only the value "main" changes behaviour: it hides the title's back control.
     */
    private var from: String = "";//页面的来源
    /**
     * Being in the companion object, page and status are shared by every instance of this
     * fragment, so onActivityCreated resets them before the first request.
     */
    companion object{
        /**
         * Current 1-based page; request callbacks read it when the response arrives to choose
         * between replacing and appending data.
         */
        var page: Int = 1
        /**
         * Filter sent to the list endpoint; "-1" instead selects the subscribe endpoint and is not
         * sent. setTitleNav sets "0", "1", "2" or "-1" for tabs 1 to 4.
         */
        var status: String = "0"

        fun logd(msg: String) {
            Log.d("jyw", msg);
        }
    }

    /**
     * Each time the fragment is shown again, autoRefresh fires the refresh listener, which reloads
     * page 1 under the current tab.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            srlMain.autoRefresh()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_live_page, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // If there is no "from" argument, the null result's toString gives the text "null", which
        // never equals "main".
        from = this.arguments?.getString("from").toString()
        logd("直播页面的from == "+ from)
        if ("main" == from) {
            mTitle.setChangTitleHideBack()
        }
        // Resets the shared companion state in case another instance left it on a later page or
        // another tab.
        page = 1
        status = "0"
        // Throws if the fragment is not attached to an activity.
        mContext = activity!!
        mRvList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The non-null assertion throws when context is null, so the adapter is never left
        // uninitialized.
        liveListAdapter = context?.let { LiveListAdapter(it) }!!
        // Item spacing of 8dp is converted to pixels for the decoration.
        mRvList.addItemDecoration(
            LivelistItemDecoration(
                DensityUtil.dip2px(
                    mContext,
                    8f
                ), mRvList
            )
        )
        mRvList.adapter = liveListAdapter
        // The adapter passes a clicked view's name, the item and group ids and a result callback;
        // only "tv_attention" is handled, and all other names are ignored.
        liveListAdapter.onClickListener = { itemInfo, itemId, groupId, callback ->
            logd("点击了 " + itemInfo)
            when (itemInfo) {
                "tv_attention" -> {
                    requestLiveSubscribe(itemId, groupId, callback)
                }
            }
        }

        tv_living.setOnClickListener {
            setTitleNav(1)
        }
        tv_well_live.setOnClickListener {
            setTitleNav(2)
        }
        tv_replay.setOnClickListener {
            setTitleNav(3)
        }
        tv_subscribe.setOnClickListener {
            setTitleNav(4)
        }
        // The refresh listener always restarts from page 1, so a pull-to-refresh replaces the
        // list.
        srlMain.setOnRefreshListener { refreshLayout ->
            page = 1
            requestLiveList()
            logd("刷新...")
        }
        // page is incremented before the request and rolled back by requestLiveList's callbacks if
        // the load fails; for example, on page 2 a failed load-more returns it to 2, so the next
        // attempt asks for page 3 again.
        srlMain.setOnLoadMoreListener {
            logd("加载更多...")
            page += 1
            requestLiveList()
        }
        srlMain.autoRefresh()
    }

    /**
     * Highlights tab i (1 living, 2 well live, 3 replay, 4 subscribe) at 18sp bold in the darker
     * colour with an underline drawable, sets the other three to 14sp normal in the lighter colour
     * without a drawable, stores that tab's status, then reloads page 1. Any other i changes no
     * styling and no status but still reloads.
     */
    private fun setTitleNav(i: Int) {
        when (i) {
            1 -> {
                tv_living.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                tv_living.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
                tv_living.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                // setCompoundDrawables draws using the drawable's own bounds, so they are set to
                // its minimum size first; without this the underline would not appear.
                val drawable: Drawable = mContext.getDrawable(R.drawable.bottom_shape_oval)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_living.setCompoundDrawables(
                    null,
                    null,
                    null,
                    drawable
                )
                tv_well_live.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_well_live.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_well_live.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                tv_well_live.setCompoundDrawables(
                    null,
                    null,
                    null,
                    null
                )

                tv_replay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_replay.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_replay.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                tv_replay.setCompoundDrawables(
                    null,
                    null,
                    null,
                    null
                )

                tv_subscribe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_subscribe.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_subscribe.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                tv_subscribe.setCompoundDrawables(null, null,
                    null,
                    null
                )
                // Tab 1 maps to status "0", the same value onActivityCreated starts with.
                status = "0"
            }
            2 -> {
                tv_well_live.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                tv_well_live.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
                tv_well_live.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                val drawable: Drawable = mContext.getDrawable(R.drawable.bottom_shape_oval)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_well_live.setCompoundDrawables(
                    null,
                    null,
                    null,
                    drawable
                )
                tv_living.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_living.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_living.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                tv_living.setCompoundDrawables(
                    null,
                    null,
                    null,
                    null
                )
                tv_replay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_replay.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_replay.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                tv_replay.setCompoundDrawables(
                    null,
                    null,
                    null,
                    null
                )

                tv_subscribe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_subscribe.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_subscribe.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                tv_subscribe.setCompoundDrawables(null, null,
                    null,
                    null
                )
                status = "1"
            }
            3 -> {
                tv_replay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                tv_replay.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
                tv_replay.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                val drawable: Drawable = mContext.getDrawable(R.drawable.bottom_shape_oval)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_replay.setCompoundDrawables(
                    null,
                    null,
                    null,
                    drawable
                )
                tv_well_live.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_well_live.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_well_live.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                tv_well_live.setCompoundDrawables(
                    null,
                    null,
                    null,
                    null
                )
                tv_living.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_living.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_living.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                tv_living.setCompoundDrawables(
                    null,
                    null,
                    null,
                    null
                )

                tv_subscribe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_subscribe.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_subscribe.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                tv_subscribe.setCompoundDrawables(null, null,
                    null,
                    null
                )
                status = "2"
            }
            4 -> {
                tv_subscribe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                tv_subscribe.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
                tv_subscribe.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                val drawable: Drawable = mContext.getDrawable(R.drawable.bottom_shape_oval)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_subscribe.setCompoundDrawables(
                    null,
                    null,
                    null,
                    drawable
                )
                tv_well_live.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_well_live.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_well_live.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                tv_well_live.setCompoundDrawables(null, null,
                    null,
                    null
                )
                tv_living.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_living.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_living.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                tv_living.setCompoundDrawables(
                    null,
                    null,
                    null,
                    null
                )
                tv_replay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tv_replay.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                tv_replay.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                tv_replay.setCompoundDrawables(null, null,
                    null,
                    null
                )
                // "-1" is not a server status; requestLiveList uses it to switch to the subscribe
                // endpoint.
                status = "-1"
            }
        }
        // Switching tabs always starts from the first page so new results replace the list.
        page = 1
        requestLiveList()
    }

    /**
     * Toggles a subscription for itemId: groupId "1" sends status "0", and any other groupId sends
     * "1". The callback receives true on a response with error "0" and false on an error response
     * or failed request.
     */
    private fun requestLiveSubscribe(
        itemId: String,
        groupId: String,
        callback: ((Boolean) -> Unit?)?
    ) {
        var sbJsonObj = JSONObject()
        sbJsonObj.put("shop_id", itemId)
        sbJsonObj.put("status", if ("1" == groupId) {
            "0"
        } else{
            "1"
        })
        // The fourth argument is false here and in requestLiveList.
        HttpUtils.postUrl(
            context, "client/live/subscribe/subscribe", sbJsonObj.toString(), false,
            object : OnRequestSuccessCallback {
                override fun onSuccess(url: String?, response: String?) {
                    logd("获取数据成功 == $response")
                    // An empty response invokes neither the callback nor a reload.
                    if (!TextUtils.isEmpty(response)) {
                        // The same bean class as the list response is used only to read its error
                        // and message fields.
                        val bean: LiveListDataBean = gson.fromJson(response, LiveListDataBean::class.java)
                        if("0"== bean.error) {
                            callback?.invoke(true)
                            // After a successful toggle the list is reloaded from page 1 so the
                            // item's state comes from the server.
                            page = 1
                            requestLiveList()
                        } else {
                            callback?.invoke(false)
                            ToastUtil.show(bean.message)
                        }
                    }
                }

                override fun onErrorAnimate() {
                    logd("获取数据失败...")
                    callback?.invoke(false)
                }

                override fun onBeforeAnimate() {

                }

            })
    }

    /**
     * Posts the page, plus status unless status is "-1", to the endpoint chosen by status. On
     * success it ends the refresh or load-more animation, then replaces the adapter data on page 1
     * or appends it on later pages. On failure it rolls page back so load-more can retry the same
     * page.
     */
    private fun requestLiveList() {
        var sbJsonObj = JSONObject()
        // For status "-1" the JSON body carries only page; for example, tab 4 on page 1 sends just
        // page 1 to the subscribe endpoint.
        var httpUrl = if (status == "-1") {
            "client/live/subscribe/index"
        } else {
            sbJsonObj.put("status", status)
            "client/live/index/index"
        }
        sbJsonObj.put("page", page)
        HttpUtils.postUrl(
            context, httpUrl, sbJsonObj.toString(), false,
            object : OnRequestSuccessCallback {
                override fun onSuccess(url: String?, response: String?) {
                    logd("获取数据成功 == $response")
                    // The page value at the time of the response decides which animation to end,
                    // so a refresh and a load-more both stop their own indicator.
                    if (page == 1) {
                        srlMain.finishRefresh()
                    } else {
                        srlMain.finishLoadMore()
                    }
                    if (!TextUtils.isEmpty(response)) {
                        val bean: LiveListDataBean = gson.fromJson(response, LiveListDataBean::class.java)
                        if("0"== bean.error) {
                            // The non-null assertion throws if a success response has no data.
                            val listData: LiveListDataBean.DataBean = bean.data!!
                            val listItems = listData.items
                            // Page 1 replaces the adapter's list, and later pages append to it.
                            if(page == 1) {
                                liveListAdapter.setData(listItems)
                            } else {
                                liveListAdapter.addData(listItems)
                            }
                        } else {
                            // On an error result a later page is rolled back by one, for example
                            // from 3 to 2; page 1 is never lowered.
                            if (page > 1) page -= 1
                            ToastUtil.show(bean.message)
                        }
                    }
                }

                override fun onErrorAnimate() {
                    logd("获取数据失败...")
                    // A failed first-page request ends the refresh and leaves page at 1.
                    if (page == 1) {
                        srlMain.finishRefresh()
                    } else {
                        srlMain.finishLoadMore()
                        // A failed load-more rolls page back so the next load-more requests the
                        // same page again.
                        page -= 1
                    }
                }

                override fun onBeforeAnimate() {

                }

            })
    }
}
