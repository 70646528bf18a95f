/*
 * Handles the reply to the live-replay list request made by LiveReplayActivity. On failure it
 * stops the refresh or load-more spinner and rolls back the page step. On success it parses the
 * JSON with the activity's gson, fills the shop header and subscribe button, and then replaces or
 * appends the adapter's items. The static LiveReplayActivity.page is shared with the activity:
 * page 1 marks a pull-to-refresh, and any higher value marks a load-more.
 */
package com.dorronor.waimai.activity

import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.ToastUtil
import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.LivePageFragment
import com.dorronor.waimai.model.LiveListDataBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class LiveReplayActivityRequestDataCallback(internal val activity: LiveReplayActivity) : OnRequestSuccessCallback {
    override fun onErrorAnimate() {
        LivePageFragment.logd("获取数据失败...")
        ToastUtil.show("获取数据失败")
        // Page 1 only stops the refresh. Otherwise the load-more is stopped and its page increment
        // undone, so a failed page 3 leaves page at 2 and the next load-more asks for page 3
        // again.
        if (LiveReplayActivity.page == 1) {
            activity.findViewById<SmartRefreshLayout>(R.id.srlMain).finishRefresh()
        } else {
            activity.findViewById<SmartRefreshLayout>(R.id.srlMain).finishLoadMore()
            LiveReplayActivity.page -= 1
        }

    }

    override fun onBeforeAnimate() {
    }

    override fun onSuccess(url: String?, s: String?) {
        LivePageFragment.logd("获取数据成功 == " + s)
        if (LiveReplayActivity.page == 1) {
            activity.findViewById<SmartRefreshLayout>(R.id.srlMain).finishRefresh()
        } else {
            activity.findViewById<SmartRefreshLayout>(R.id.srlMain).finishLoadMore()
        }
        // With an empty body the spinner is stopped, but the list and header are left as they
        // were.
        if (!TextUtils.isEmpty(s)) {
            val dataBean: LiveListDataBean = activity.gson.fromJson(s, LiveListDataBean::class.java)
            // Any error value other than "0" rolls back the page, never below 1, and shows the
            // server's message instead of touching the list.
            if ("0" == dataBean.error) {
                val shop = dataBean.data.shop
                val items = dataBean.data.items
                // The header is shown only for a non-null shop with a non-empty shop_id; each
                // click handler gets this callback and the shop.
                if (shop != null && !TextUtils.isEmpty(shop.shop_id)) {
                    activity.headView.visibility = View.VISIBLE
                    activity.mShopLogo.setOnClickListener(LiveReplayActivityShopLogoClick(this, shop))
                    activity.mShopName.setOnClickListener(LiveReplayActivityShopNameClick(this, shop))
                    activity.mShopSubDesc.setOnClickListener(LiveReplayActivityShopSubDescClick(this, shop))
                } else {
                    activity.headView.visibility = View.GONE
                }
                // The shop's logo, texts and button are still filled when the header was hidden
                // because shop_id is empty.
                if (shop != null) {
                    Glide.with(activity).load(shop.logo).into(activity.mShopLogo)
                    activity.mShopName.text = shop.title
                    activity.mShopSubDesc.text = String.format(activity.getString(R.string.n人已关注), shop.sub_count)
                    // The subscription state is stored in the static LiveReplayActivity.subStatus.
                    // Any is_subscribe other than "0" counts as subscribed ("1").
                    if ("0" == shop.is_subscribe) {
                        LiveReplayActivity.subStatus = "0"
                        activity.mShopSubBtn.text = activity.getString(R.string.关注)
                        activity.mShopSubBtn.setBackgroundResource(R.drawable.attention_btn_shape)
                    } else {
                        LiveReplayActivity.subStatus = "1"
                        activity.mShopSubBtn.text = activity.getString(R.string.已关注)
                        activity.mShopSubBtn.setBackgroundResource(R.drawable.attention_btn_shape_unsub)
                    }
                    activity.mShopSubBtn.setOnClickListener(LiveReplayActivityShopSubscribeClick(this, shop))
                }

                // Page 1 replaces the adapter's items; later pages append to them.
                if (LiveReplayActivity.page == 1) {
                    activity.mLiveReplayAdapter.setData(items)
                } else {
                    activity.mLiveReplayAdapter.addData(items)
                }
            } else {
                if (LiveReplayActivity.page > 1) LiveReplayActivity.page -= 1
                ToastUtil.show(dataBean.message)
            }
        }
    }

}
