/*
 * Drives the "mine" screen: avatar, name and phone, counters for balance, red packets, coupons,
 * gold and points, a new-message dot, and entry points that open other screens. onStart chooses a
 * network profile load or placeholder values based on Auth.hasLogin, and always requests the
 * function list with a callback that receives this fragment. The profile callback fills the views
 * and also stores the links and the withdrawal flag that onClick later passes to web and balance
 * screens. Until one profile load succeeds, those clicks carry null links. Pull-to-refresh and
 * becoming visible again repeat the loads.
 */
package com.dorronor.waimai.mine.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.Utils
import com.dorronor.mall.activity.WebActivity
import com.dorronor.shequ.activity.PersonalActivity
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MessageActivity
import com.dorronor.waimai.activity.WaimaiBalanceActivity
import com.dorronor.waimai.activity.WebViewActivity
import com.dorronor.waimai.mine.widget.CircleImage
import com.dorronor.waimai.model.MineProfileBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class NewMineFragment : Fragment(), OnRefreshListener, View.OnClickListener {

    /**
     * These link fields stay null until the first successful loadProfile, and each later success
     * overwrites them; onClick forwards them unchecked, apart from the gold link.
     */
    internal var mRedPacketUrl: String? = null
    internal var mCouponsUrl: String? = null
    internal var mIntegralUrl: String? = null
    /**
     * lateinit because it is only assigned inside the profile callback; onClick checks
     * isInitialized, so the balance screen can open before any profile has arrived.
     */
    internal lateinit var mAllowWithdraw: String
    internal var mTvGoldUrl: String? = null

    /**
     * 签到H5链接
     */
    internal var mSignInUrl: String? = null

    /**
     * 是否有金币
     */
    internal var haveGold = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mine_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Load-more is off, so only a pull-down gesture triggers onRefresh.
        view.findViewById<SmartRefreshLayout>(R.id.srlMain).setEnableLoadMore(false)
        view.findViewById<SmartRefreshLayout>(R.id.srlMain).setOnRefreshListener(this)
        // A RecyclerView lays out no items without a layout manager, so each of the three lists
        // gets a vertical one here.
        view.findViewById<RecyclerView>(R.id.rvFunction1).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rvFunction2).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.rvFunction3).layoutManager = LinearLayoutManager(context)
        // Every entry below sends its click to this fragment's onClick, which dispatches on the
        // view id.
        view.findViewById<ConstraintLayout>(R.id.clLogin).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.ivSettings).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.llBalance).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.llRedPacket).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.llCoupons).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tvIntegral).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.llSignIn).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tvGold).setOnClickListener(this)
        view.findViewById<FrameLayout>(R.id.flNotification).setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so profile data or defaults are
        // reapplied each time, and the function list is fetched whether or not the user is signed
        // in.
        if (Auth.hasLogin()) {
            loadProfile()
        } else {
            loadDefault()
        }
        loadFunctions()
    }

    override fun onClick(v: View) {
        // One Intent is shared, and only the matching branch gives it a target class; ids not
        // listed reach the empty else and start nothing.
        val intent = Intent()
        when (v.id) {
            R.id.clLogin, R.id.ivSettings -> if (Auth.hasLogin()) {
                intent.setClass(context, PersonalActivity::class.java)
                startActivity(intent)
            } else {
                goLogin()
            }
            R.id.llBalance -> if (Auth.hasLogin()) {
                intent.setClass(context, WaimaiBalanceActivity::class.java)
                // Before any profile load, the extra is left out entirely rather than sent empty.
                if (::mAllowWithdraw.isInitialized) intent.putExtra("allow_tixian", mAllowWithdraw)
                startActivity(intent)
            } else {
                goLogin()
            }
            R.id.llRedPacket -> if (Auth.hasLogin()) {
                intent.setClass(context, WebViewActivity::class.java)
                // The URL extra may still be null here if no profile response has arrived yet.
                intent.putExtra(WebViewActivity.URL, mRedPacketUrl)
                startActivity(intent)
            } else {
                goLogin()
            }
            R.id.llCoupons -> if (Auth.hasLogin()) {
                intent.setClass(context, WebViewActivity::class.java)
                intent.putExtra(WebViewActivity.URL, mCouponsUrl)
                startActivity(intent)
            } else {
                goLogin()
            }
            R.id.tvIntegral -> if (Auth.hasLogin()) {
                intent.setClass(context, WebViewActivity::class.java)
                intent.putExtra(WebViewActivity.URL, mIntegralUrl)
                startActivity(intent)
            } else {
                goLogin()
            }
            R.id.llSignIn -> if (Auth.hasLogin()) {
                intent.setClass(context, WebViewActivity::class.java)
                intent.putExtra(WebViewActivity.URL, mSignInUrl)
                startActivity(intent)
            } else {
                goLogin()
            }
            R.id.tvGold -> if (Auth.hasLogin()) {
                // Unlike the other web entries, the gold link is checked: a null or empty link
                // makes the tap do nothing even for a signed-in user.
                if (!TextUtils.isEmpty(mTvGoldUrl)) {
                    startActivity(WebActivity.buildIntent(context!!, mTvGoldUrl!!))
                }
            } else {
                goLogin()
            }
            R.id.flNotification -> if (Auth.hasLogin()) {
                intent.setClass(context, MessageActivity::class.java)
                startActivity(intent)
            } else {
                goLogin()
            }
            else -> {
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing the fragment again refreshes only the profile, and only for signed-in users; the
        // function list is not reloaded here.
        if (!hidden && Auth.hasLogin()) {
            loadProfile()
        }
    }

    private fun goLogin() {
        Utils.goLogin(context)
    }

    /**
     * Placeholder state for signed-out users: default avatar, login prompt texts, a zero in every
     * counter, and both the points label and the new-message dot hidden.
     */
    private fun loadDefault() {
        Glide.with(context!!).asBitmap().load(R.mipmap.ic_default_avatar).into(requireView().findViewById<CircleImage>(R.id.ivAvatar))
        requireView().findViewById<TextView>(R.id.tvName).text = getString(R.string.str_now_login)
        requireView().findViewById<TextView>(R.id.tvPhone).text = getString(R.string.str_login_vip)
        requireView().findViewById<TextView>(R.id.tvBalance).text = "0"
        requireView().findViewById<TextView>(R.id.tvRedPacket).text = "0"
        requireView().findViewById<TextView>(R.id.tvCoupons).text = "0"
        requireView().findViewById<TextView>(R.id.tvIntegral).text = "0"
        requireView().findViewById<TextView>(R.id.tvGold).text = "0"
        requireView().findViewById<TextView>(R.id.tvJiFen).text = "0"
        requireView().findViewById<TextView>(R.id.tvIntegral).visibility = View.GONE
        requireView().findViewById<View>(R.id.vNewMessage).visibility = View.GONE
    }

    private fun loadProfile() {
        // Posts with an empty body; every field below is read through data.data, so the handler
        // relies on the response carrying a profile.
        HttpUtils.postUrlWithBaseResponse(context, "client/member/info", "", false, object : OnRequestSuccess<BaseResponse<MineProfileBean>>() {
            override fun onSuccess(url: String, data: BaseResponse<MineProfileBean>) {
                super.onSuccess(url, data)
                Glide.with(context!!).asBitmap().load(data.data.face).into(requireView().findViewById<CircleImage>(R.id.ivAvatar))
                requireView().findViewById<TextView>(R.id.tvName).text = data.data.nickname
                requireView().findViewById<TextView>(R.id.tvPhone).text = data.data.mobile
                requireView().findViewById<TextView>(R.id.tvBalance).text = data.data.money
                requireView().findViewById<TextView>(R.id.tvRedPacket).text = data.data.hongbao_count
                requireView().findViewById<TextView>(R.id.tvCoupons).text = data.data.coupon_count
                requireView().findViewById<TextView>(R.id.tvGold).text = data.data.gold
                // When haveGold is false, the points label keeps its previous visibility and text;
                // when it is true, jifen "120" shows a visible "积分120>" and an empty jifen hides
                // the label.
                if (haveGold) {
                    if (!TextUtils.isEmpty(data.data.jifen)) {
                        requireView().findViewById<TextView>(R.id.tvIntegral).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvIntegral).text = "积分" + data.data.jifen + ">"
                    } else {
                        requireView().findViewById<TextView>(R.id.tvIntegral).visibility = View.GONE
                    }
                }
                // tvJiFen is never left blank: a null or empty jifen shows "0".
                requireView().findViewById<TextView>(R.id.tvJiFen).text = if (TextUtils.isEmpty(data.data.jifen)) "0" else data.data.jifen
                val llJiFen = requireView().findViewById<LinearLayout>(R.id.llJiFen)
                // A fresh listener replaces the previous one on each successful load, so it always
                // holds the latest response.
                llJiFen.setOnClickListener(NewMineFragmentJiFenClick(data))
                mAllowWithdraw = data.data.allow_tixian
                mRedPacketUrl = data.data.hongbao_url
                mCouponsUrl = data.data.coupon_url
                mIntegralUrl = data.data.jifen_url
                mTvGoldUrl = data.data.gold_link
                // With msg_new_count "3" the dot is visible; with "0" or null it is hidden.
                requireView().findViewById<View>(R.id.vNewMessage).visibility = if (data.data.msg_new_count != null && Integer.parseInt(data.data.msg_new_count) > 0) View.VISIBLE else View.GONE
            }
        })
    }

    private fun loadFunctions() {
        // The callback receives this fragment as its owner; the row click listener reaches the
        // fragment through outer.owner to start activities.
        HttpUtils.postUrlWithBaseResponse(context, "client/app/info", "", false, NewMineFragmentFunctionsCallback(this))
    }

    /**
     * @param label 名称
     */
    internal fun mkFunc(picUrl: String, label: String): View {
        // Inflating with a null parent drops the root layout params from the XML and returns a
        // detached view for the caller to add.
        val view = layoutInflater.inflate(R.layout.layout_functions, null)
        // Glide loads the icon asynchronously, and context!! requires the fragment to still be
        // attached when this runs.
        Glide.with(context!!).asBitmap().load(picUrl).into(view.findViewById<ImageView>(R.id.ivIcon))
        view.findViewById<TextView>(R.id.tvLabel).text = label
        return view
    }

    /**
     * Reloads the profile without checking login, then reloads the function list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadProfile()
        loadFunctions()
    }
}
