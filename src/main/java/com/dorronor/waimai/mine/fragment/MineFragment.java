/*
 * Shows the account page. On each resume it picks between a login prompt and the profile block
 * according to Auth.hasLogin(), and when logged in it fetches the profile over HTTP to fill the
 * name, phone, avatar and four wealth figures. The fetched profile is kept in mWealthBean, which
 * onClick reads to open the balance, red packet, coupon and points screens. A minute-tick
 * broadcast receiver, registered in initView and unregistered in onDestroy, switches the header
 * between day and night backgrounds.
 */
package com.dorronor.waimai.mine.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dorronor.common.utils.Auth;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.Utils;
import com.dorronor.shequ.activity.PersonalActivity;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.WaimaiBalanceActivity;
import com.dorronor.waimai.activity.WebViewActivity;
import com.dorronor.waimai.fragment.WaiMai_BaseFragment;
import com.dorronor.waimai.mine.adapter.RvMineFunctionAdapter;
import com.dorronor.waimai.mine.divider.HorizontalItemDecoration;
import com.dorronor.waimai.mine.widget.CircleImage;
import com.dorronor.waimai.model.MineProfileBean;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

@Deprecated
public class MineFragment extends WaiMai_BaseFragment {

    public static final String TAG = MineFragment.class.getSimpleName();
    @BindView(R.id.tv_login_or_register)
    TextView tvLoginOrRegister;
    @BindView(R.id.tv_login_hint_label)
    TextView tvLoginHintLabel;
    @BindView(R.id.cl_basic_info)
    ConstraintLayout clBasicInfo;
    @BindView(R.id.cl_background)
    ConstraintLayout clBackground;
    @BindView(R.id.ll_wealth)
    LinearLayout llWealth;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.iv_header)
    CircleImage ivHeader;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_red_packets)
    TextView tvRedPackets;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.rv_function)
    RecyclerView rvFunctions;
    @BindView(R.id.nsv_list)
    NestedScrollView nsvList;
    RvMineFunctionAdapter mAdapter;
    /**
     * Last profile returned by requestProfileInfo; it is null until the first success, and the red
     * packet, coupon and points clicks take their URLs from it.
     */
    private MineProfileBean mWealthBean;

    /**
     * Created and registered in registerBroadcast and unregistered in onDestroy, so that pair must
     * stay together.
     */
    private TimeChangedReceiver mChangedReceiver;

    @Override
    protected View initView() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mine, null);
        // Fills every @BindView field and wires the @OnClick views through
        // MineFragment_ViewBinding; the views below can be used only after this call.
        ButterKnife.bind(this, view);
        mAdapter = new RvMineFunctionAdapter(getContext());
        // Four columns; HorizontalItemDecoration reads this span count and draws a divider after
        // every fourth item.
        rvFunctions.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvFunctions.setAdapter(mAdapter);
        rvFunctions.addItemDecoration(new HorizontalItemDecoration());
        loadFunctions();
        // Sets the background now, because the minute tick only arrives at the next minute
        // boundary.
        changeBackground();
        registerBroadcast();
        return view;
    }

    private void registerBroadcast() {
        mChangedReceiver = new TimeChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The system sends this action once a minute, so the background is re-evaluated at most a
        // minute late.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        Objects.requireNonNull(getContext()).registerReceiver(mChangedReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so returning from the login screen swaps the prompt for the
        // profile and refreshes it.
        if (Auth.hasLogin()) {
            hideLogin();
            showBasicInfo();
            requestProfileInfo();
        } else {
            showLogin();
            hideBasicInfo();
        }
    }

    private void loadFunctions() {

    }

    @OnClick({R.id.ll_balance, R.id.tv_login_or_register, R.id.ll_coupon, R.id.ll_integral, R.id.ll_red_packets, R.id.cl_basic_info})
    public void onClick(View v) {
        Intent mIntent = new Intent();
        // While logged in but before the profile has loaded, clicks on red packets, coupon and
        // points are dropped, since their URLs come from mWealthBean; login, basic info and
        // balance still go through. When logged out, every click passes and each branch sends the
        // user to login.
        if (mWealthBean == null && Auth.hasLogin() && v.getId() != R.id.tv_login_or_register
                && v.getId() != R.id.cl_basic_info && v.getId() != R.id.ll_balance) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_login_or_register:
                goLogin();
                break;
            case R.id.cl_basic_info:
                if (Auth.hasLogin()) {
                    mIntent.setClass(Objects.requireNonNull(getContext()), PersonalActivity.class);
                    startActivity(mIntent);
                } else {
                    goLogin();
                }
                break;
            case R.id.ll_balance:
                if (Auth.hasLogin()) {
                    mIntent.setClass(Objects.requireNonNull(getContext()), WaimaiBalanceActivity.class);
                    // The withdrawal flag is added only once the profile has loaded; otherwise the
                    // balance screen opens without it.
                    if (mWealthBean != null) {
                        mIntent.putExtra("allow_tixian", mWealthBean.getAllow_tixian());
                    }
                    startActivity(mIntent);
                } else {
                    goLogin();
                }
                break;
            case R.id.ll_red_packets:
                if (Auth.hasLogin()) {
                    mIntent.setClass(Objects.requireNonNull(getContext()), WebViewActivity.class);
                    mIntent.putExtra(WebViewActivity.URL, mWealthBean.getHongbao_url());
                    startActivity(mIntent);
                } else {
                    goLogin();
                }
                break;
            case R.id.ll_coupon:
                if (Auth.hasLogin()) {
                    mIntent.setClass(Objects.requireNonNull(getContext()), WebViewActivity.class);
                    mIntent.putExtra(WebViewActivity.URL, mWealthBean.getCoupon_url());
                    startActivity(mIntent);
                } else {
                    goLogin();
                }
                break;
            case R.id.ll_integral:
                if (Auth.hasLogin()) {
                    mIntent.setClass(Objects.requireNonNull(getContext()), WebViewActivity.class);
                    mIntent.putExtra(WebViewActivity.URL, mWealthBean.getJifen_url());
                    startActivity(mIntent);
                } else {
                    goLogin();
                }
                break;
        }
    }

    private void goLogin() {
        // Starts the login screen built by Utils.getLoginIntent; no result is awaited, and
        // onResume refreshes the page on return.
        startActivity(Utils.getLoginIntent(getContext()));
    }

    private void hideBasicInfo() {
        clBasicInfo.setVisibility(View.GONE);
        llWealth.setVisibility(View.GONE);
    }

    private void showBasicInfo() {
        clBasicInfo.setVisibility(View.VISIBLE);
        llWealth.setVisibility(View.VISIBLE);
    }

    private void hideLogin() {
        tvLoginHintLabel.setVisibility(View.GONE);
        tvLoginOrRegister.setVisibility(View.GONE);
    }

    private void showLogin() {
        tvLoginHintLabel.setVisibility(View.VISIBLE);
        tvLoginOrRegister.setVisibility(View.VISIBLE);
    }

    /**
     * Inner class so that onReceive can call changeBackground on this fragment; the action check
     * ignores any other intent delivered to it.
     */
    class TimeChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                Log.e("onReceive", "time has changed");
                changeBackground();
            }
        }
    }

    /**
     * 用户基本信息
     */
    private void requestProfileInfo() {
        // Posts to the client/member/info endpoint; on success it stores the profile and fills the
        // avatar, name, phone and wealth views from it.
        HttpUtils.postUrlWithBaseResponse(getContext(), "client/member/info", "", false,new OnRequestSuccess<BaseResponse<MineProfileBean>>() {
            @Override
            public void onSuccess(String msg, BaseResponse<MineProfileBean> response) {
                super.onSuccess(msg, response);
                mWealthBean = response.getData();
                Glide.with(getContext()).asBitmap().load(mWealthBean.getFace()).into(ivHeader);
                tvNickname.setText(mWealthBean.getNickname());
                tvPhone.setText(mWealthBean.getMobile());
                // Each figure is followed by its unit wrapped in three nested small tags, so
                // Html.fromHtml renders the unit three steps smaller. A money value of 12.50
                // becomes 12.50 followed by a small 元.
                String balance = String.format("%s<small><small><small>元</small></small></small>", mWealthBean.getMoney());
                tvBalance.setText(Html.fromHtml(balance));
                String red_packets = String.format("%s<small><small><small>个</small></small></small>", mWealthBean.getHongbao_count());
                tvRedPackets.setText(Html.fromHtml(red_packets));
                String coupon = String.format("%s<small><small><small>张</small></small></small>", mWealthBean.getCoupon_count());
                tvCoupon.setText(Html.fromHtml(coupon));
                String integral = String.format("%s<small><small><small>个</small></small></small>", mWealthBean.getJifen());
                tvIntegral.setText(Html.fromHtml(integral));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast in initView; requireNonNull throws if the fragment no
        // longer has a context here.
        Objects.requireNonNull(getContext()).unregisterReceiver(mChangedReceiver);
    }

    private void changeBackground() {
        final Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // HOUR is the 12-hour value from 0 to 11 and AM_PM tells the half, so noon reads as hour 0
        // with PM.
        int hour = calendar.get(Calendar.HOUR);
        int amPm = calendar.get(Calendar.AM_PM);

//        AM = 0; PM = 1
        if ((amPm == 0 && hour >= 7) || (amPm == 1 && hour < 7)) {
            clBackground.setBackgroundResource(R.mipmap.bg_sun);
        } else {
            clBackground.setBackgroundResource(R.mipmap.bg_night);
        }

    }
}
