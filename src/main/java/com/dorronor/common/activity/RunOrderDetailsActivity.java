/*
 * Shows one errand order, loaded by order id and redrawn each time the server answers. loadDetail
 * runs on every resume, pull-to-refresh, error-page retry and countdown end. It stores the result
 * in mDetail and hands it to bindDetail, which fills each section in turn: status text and log
 * list, the unpaid countdown or waiting hint, the rider on an AMap map, addresses and items, fees,
 * delivery and order info, the rating, and last the bottom buttons. Each shown button carries an
 * action string in its view tag, and clicks go through onViewClicked to onAction. onAction either
 * opens another screen or posts the order id to the urge, confirm or cancel endpoint through
 * dealWithOrder, which then reloads. The MapView gets every lifecycle call forwarded, and the
 * nested classes model the detail data that RunOrderEvaluationActivity also reads.
 */
package com.dorronor.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.classic.common.MultipleStatusView;
import com.dorronor.common.model.AddressBean;
import com.dorronor.common.model.StaffModel;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.RunOrderStatus;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ToPayNewActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 跑腿订单详情：状态和状态记录、待支付倒计时、骑手位置地图和电话、购买/发货地址、物品、费用、配送信息、订单信息、评价，
 * 底部按订单状态显示支付、取消、催单、确认、评价、再来一单。
 */
public class RunOrderDetailsActivity extends AppCompatActivity {
    /**
     * Intent extra key written by startActivity and read back in onCreate; the request bodies use
     * the same "order_id" name.
     */
    private static final String INTENT_PARAM_ORDER_ID = "order_id";
    /**
     * Endpoint paths handed to HttpUtils; detail, urge, confirm and cancel all send a body holding
     * only the order id.
     */
    private static final String API_DETAIL = "client/paotui/order/detail";
    private static final String API_CUI = "client/paotui/order/cui";
    private static final String API_CONFIRM = "client/paotui/order/confirm";
    private static final String API_CANCEL = "client/paotui/order/canel";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_status_to_be_paid)
    LinearLayout llStatusToBePaid;
    @BindView(R.id.iv_order_status)
    ImageView ivOrderStatus;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.tv_staff)
    TextView tvStaff;
    @BindView(R.id.ll_staff)
    LinearLayout llStaff;
    @BindView(R.id.map_staff)
    MapView mapStaff;
    @BindView(R.id.rl_staff_info)
    RelativeLayout rlStaffInfo;
    @BindView(R.id.tv_gou_addr)
    TextView tvGouAddr;
    @BindView(R.id.tv_fa_addr)
    TextView tvFaAddr;
    @BindView(R.id.ll_order)
    LinearLayout llOrder;
    @BindView(R.id.ll_order_article)
    LinearLayout llOrderArticle;
    @BindView(R.id.tv_delivery_prices)
    TextView tvDeliveryPrices;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.ll_tip)
    LinearLayout llTip;
    @BindView(R.id.tv_red)
    TextView tvRed;
    @BindView(R.id.ll_red)
    LinearLayout llRed;
    @BindView(R.id.tv_actually_paid)
    TextView tvActuallyPaid;
    @BindView(R.id.tv_delivery_time)
    TextView tvDeliveryTime;
    @BindView(R.id.ll_delivery_time)
    LinearLayout llDeliveryTime;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.ll_distance)
    LinearLayout llDistance;
    @BindView(R.id.tv_rider)
    TextView tvRider;
    @BindView(R.id.tv_rider_phone)
    TextView tvRiderPhone;
    @BindView(R.id.ll_rider)
    LinearLayout llRider;
    @BindView(R.id.ll_distribution)
    LinearLayout llDistribution;
    @BindView(R.id.tv_order_id)
    TextView tvOrderId;
    @BindView(R.id.ll_order_id)
    LinearLayout llOrderId;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.ll_order_time)
    LinearLayout llOrderTime;
    @BindView(R.id.tv_payment)
    TextView tvPayment;
    @BindView(R.id.ll_payment)
    LinearLayout llPayment;
    @BindView(R.id.ll_information)
    LinearLayout llInformation;
    @BindView(R.id.swiperefreshlayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.iv_call)
    ImageView ivCall;
    @BindView(R.id.tv_one)
    TextView tvOne;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.ll_btn_status)
    LinearLayout llBtnStatus;
    @BindView(R.id.content_view)
    RelativeLayout contentView;
    @BindView(R.id.multiplestatusview)
    MultipleStatusView statusview;
    @BindView(R.id.tv_order_info)
    TextView tvOrderInfo;
    @BindView(R.id.rl_order_evaluation)
    RelativeLayout rlOrderEvaluation;
    @BindView(R.id.ll_evaluation)
    LinearLayout llEvaluation;
    @BindView(R.id.rb_evaluation)
    RatingBar rbEvaluation;
    @BindView(R.id.rv_status)
    RecyclerView rvStatus;
    @BindView(R.id.ll_order_daizf)
    LinearLayout llOrderDaizf;
    @BindView(R.id.ll_order_daijd)
    LinearLayout llOrderDaijd;
    @BindView(R.id.countdown)
    CountdownView countdownView;
    @BindView(R.id.iv_gou)
    ImageView ivGou;

    /**
     * Read once from the intent in onCreate and never changed; every request and every screen
     * opened from here uses it.
     */
    private String mOrderId;
    /**
     * Last detail that loaded successfully, null until the first success. Clicks are ignored while
     * it is null, and a failed refresh shows the error page only while it is null, so older
     * content stays on screen.
     */
    private RunOrderDetail mDetail;
    /**
     * Map taken from mapStaff in onCreate, after mapStaff.onCreate has run.
     */
    private AMap mAMap;
    /**
     * Created on the first rider position and only moved afterwards, so repeated refreshes don't
     * stack up markers.
     */
    private Marker mStaffMarker;
    /**
     * Created in onCreate before any load, so bindDetail can always call setLogs on it.
     */
    private StatusLogAdapter mLogAdapter;

    public static void startActivity(Context context, String orderId) {
        Intent intent = new Intent(context, RunOrderDetailsActivity.class);
        intent.putExtra(INTENT_PARAM_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    /**
     * 跑腿订单详情（评价页也用）
     */
    static void requestDetail(Context context, String orderId, OnRequestSuccess<BaseResponse<DetailData>> callback) {
        // Builds the body {"order_id": orderId} and posts it; the callback receives the reply
        // already parsed as BaseResponse<DetailData>. It is package-private and static so the
        // evaluation screen can reuse the same request.
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrlWithBaseResponse(context, API_DETAIL, object.toString(), false, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_order_details);
        ButterKnife.bind(this);
        // MapView needs onCreate with the saved state before getMap returns a usable map.
        mapStaff.onCreate(savedInstanceState);
        mAMap = mapStaff.getMap();
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        toolbar.setNavigationOnClickListener(v -> finish());
        tvTitle.setText(R.string.订单详情);
        // No load starts here; the first request comes from onResume, which always runs after
        // onCreate.
        mOrderId = getIntent().getStringExtra(INTENT_PARAM_ORDER_ID);

        mLogAdapter = new StatusLogAdapter(this);
        rvStatus.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the status list scrolls together with the page around it
        // instead of by itself.
        rvStatus.setNestedScrollingEnabled(false);
        rvStatus.setAdapter(mLogAdapter);
        // Pull-to-refresh, a debounced retry on the error page, and the end of the payment
        // countdown all reload the detail. The countdown reload lets the page pick up whatever
        // status the server reports once the payment window closes.
        mRefreshLayout.setOnRefreshListener(this::loadDetail);
        statusview.setOnRetryClickListener(v -> {
            if (!Utils.isFastDoubleClick()) {
                loadDetail();
            }
        });
        countdownView.setOnCountdownEndListener(cv -> loadDetail());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Map lifecycle forwarding, paired with onPause below.
        mapStaff.onResume();
        // 支付、评价后回到本页时刷新
        loadDetail();
    }

    private void loadDetail() {
        requestDetail(this, mOrderId, new OnRequestSuccess<BaseResponse<DetailData>>() {
            @Override
            public void onSuccess(String url, BaseResponse<DetailData> data) {
                // The spinner is stopped on success and failure alike.
                mRefreshLayout.setRefreshing(false);
                // A null response, null data or null detail all count as an error. Unlike
                // onFailure, this shows the error page even if older content is already on screen;
                // mDetail keeps its old value.
                RunOrderDetail detail = data == null || data.getData() == null ? null : data.getData().detail;
                if (detail == null) {
                    statusview.showError();
                    return;
                }
                statusview.showContent();
                // Stored before binding, so the click handlers act on the data now being shown.
                mDetail = detail;
                bindDetail(detail);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                mRefreshLayout.setRefreshing(false);
                if (mDetail == null) {
                    statusview.showError();
                }
            }
        });
    }

    /**
     * Every section sets its own visibility from the data, so a rebind after a refresh also hides
     * rows that were visible before.
     */
    private void bindDetail(RunOrderDetail detail) {
        // True only for from exactly "mai"; any other value, null included, gets the send icons.
        boolean buy = "mai".equals(detail.from);
        // 状态
        tvOrderStatus.setText(detail.order_status_label);
        tvOrderInfo.setText(detail.msg);
        ivOrderStatus.setImageResource(buy ? R.mipmap.icon_gou : R.mipmap.icon_fa);
        mLogAdapter.setLogs(detail.log);
        // The log list is hidden when log is null or empty; setLogs has already cleared any old
        // rows.
        rvStatus.setVisibility(detail.log == null || detail.log.isEmpty() ? View.GONE : View.VISIBLE);
        bindStatusArea(detail);

        // 骑手
        StaffModel staff = detail.staff;
        // The rider only counts as present when staff_id parses to a positive number; for example,
        // a staff_id of "0" hides the rider header, info block, map and rider row.
        boolean hasStaff = staff != null && Utils.parseInt(staff.getStaff_id()) > 0;
        llStaff.setVisibility(hasStaff ? View.VISIBLE : View.GONE);
        rlStaffInfo.setVisibility(hasStaff ? View.VISIBLE : View.GONE);
        if (hasStaff) {
            tvStaff.setText(staff.getName());
            showStaffOnMap(staff);
        }

        // 地址和物品
        ivGou.setImageResource(buy ? R.mipmap.icon_gou : R.mipmap.icon_fa);
        // An empty purchase address shows the buy_nearby text instead.
        tvGouAddr.setText(TextUtils.isEmpty(detail.m_addr) ? getString(R.string.buy_nearby) : detail.m_addr);
        tvFaAddr.setText(detail.s_addr);
        // Cleared first so a refresh doesn't append duplicate rows. Then one row is added per
        // product, followed by the intro note in the same row layout; the block is hidden when no
        // row was added.
        llOrderArticle.removeAllViews();
        if (detail.product != null) {
            for (String product : detail.product) {
                TextView tv = (TextView) LayoutInflater.from(this)
                        .inflate(R.layout.item_run_order_article, llOrderArticle, false);
                tv.setText(product);
                llOrderArticle.addView(tv);
            }
        }
        if (!TextUtils.isEmpty(detail.intro)) {
            TextView tv = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.item_run_order_article, llOrderArticle, false);
            tv.setText(detail.intro);
            llOrderArticle.addView(tv);
        }
        llOrderArticle.setVisibility(llOrderArticle.getChildCount() == 0 ? View.GONE : View.VISIBLE);

        // 费用
        tvDeliveryPrices.setText(getString(R.string.money_format, nonEmpty(detail.paotui_amount, detail.pei_amount)));
        // Tip and red-packet rows are shown only when the amount parses above zero, though their
        // text is always set.
        llTip.setVisibility(Utils.parseDouble(detail.xiaofei) > 0 ? View.VISIBLE : View.GONE);
        tvTip.setText(getString(R.string.money_format, detail.xiaofei));
        llRed.setVisibility(Utils.parseDouble(detail.hongbao) > 0 ? View.VISIBLE : View.GONE);
        tvRed.setText(getString(R.string.minus_money_format, detail.hongbao));
        // The paid total uses the same fallback, amount then pei_amount, as the pay action in
        // onAction.
        tvActuallyPaid.setText(getString(R.string.money_format, nonEmpty(detail.amount, detail.pei_amount)));

        // 配送信息
        long peiTime = Utils.parseLong(detail.pei_time);
        // A pei_time that is not positive shows the deliver-now text instead of a formatted date.
        tvDeliveryTime.setText(peiTime > 0 ? Utils.convertDate(peiTime, "MM-dd HH:mm") : getString(R.string.run_deliver_now));
        llDistance.setVisibility(TextUtils.isEmpty(detail.juli) ? View.GONE : View.VISIBLE);
        tvDistance.setText(detail.juli);
        // Uses the same hasStaff test as the rider header, so the name and phone rows appear and
        // disappear together with it.
        llRider.setVisibility(hasStaff ? View.VISIBLE : View.GONE);
        if (hasStaff) {
            tvRider.setText(staff.getName());
            tvRiderPhone.setText(staff.getMobile());
        }

        // 订单信息
        tvOrderId.setText(detail.order_id);
        // dateline is also read by bindStatusArea, which treats it as seconds.
        tvOrderTime.setText(Utils.convertDate(Utils.parseLong(detail.dateline), "yyyy-MM-dd HH:mm"));
        llPayment.setVisibility(TextUtils.isEmpty(detail.pay_label) ? View.GONE : View.VISIBLE);
        tvPayment.setText(detail.pay_label);

        // 评价
        boolean commented = detail.comment != null && Utils.parseInt(detail.comment.score) > 0;
        llEvaluation.setVisibility(commented ? View.VISIBLE : View.GONE);
        rlOrderEvaluation.setVisibility(commented ? View.VISIBLE : View.GONE);
        if (commented) {
            rbEvaluation.setRating(Utils.parseInt(detail.comment.score));
        }

        // Buttons are bound last, after all the sections they act on.
        bindButtons(detail);
    }

    /**
     * 待支付：倒计时；待接单：提示；其余隐藏
     */
    private void bindStatusArea(RunOrderDetail detail) {
        // Picks one of three states: countdown while unpaid with time left, a waiting hint when
        // the order is paid but status is still 0, and otherwise neither.
        int status = Utils.parseInt(detail.order_status);
        // Unpaid means pay_status is exactly "0" and the parsed order_status is 0.
        boolean unpaid = "0".equals(detail.pay_status) && status == 0;
        // Payment deadline in ms, from dateline in seconds plus pay_ltime in minutes. For example,
        // dateline 1000 with pay_ltime 15 gives (1000 + 900) * 1000 = 1,900,000.
        long payEnd = (Utils.parseLong(detail.dateline) + Utils.parseLong(detail.pay_ltime) * 60) * 1000;
        long left = payEnd - System.currentTimeMillis();
        // Once the deadline has passed the unpaid block hides. With pay_status still "0", the
        // waiting hint below stays hidden too.
        llOrderDaizf.setVisibility(unpaid && left > 0 ? View.VISIBLE : View.GONE);
        if (unpaid && left > 0) {
            // Counts down the remaining ms; reaching zero fires the listener set in onCreate,
            // which reloads the detail.
            countdownView.start(left);
        } else {
            // Stops any countdown left over from an earlier bind, so it can't fire a reload after
            // the status has changed.
            countdownView.stop();
        }
        llOrderDaijd.setVisibility(!unpaid && status == 0 ? View.VISIBLE : View.GONE);
        // The outer block is shown only if one of its two children is showing.
        llStatusToBePaid.setVisibility(llOrderDaizf.getVisibility() == View.VISIBLE
                || llOrderDaijd.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    private void showStaffOnMap(StaffModel staff) {
        double lat = Utils.parseDouble(staff.getLat());
        double lng = Utils.parseDouble(staff.getLng());
        // (0, 0) counts as no location and hides the map.
        if (lat == 0 && lng == 0) {
            mapStaff.setVisibility(View.GONE);
            return;
        }
        mapStaff.setVisibility(View.VISIBLE);
        LatLng latLng = new LatLng(lat, lng);
        if (mStaffMarker == null) {
            mStaffMarker = mAMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(staff.getName())
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_staff_mark)));
        } else {
            mStaffMarker.setPosition(latLng);
        }
        // Jumps to zoom 16 on every bind, so a refresh resets any panning the user did.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    /**
     * 底部按钮，状态码和订单列表一致（RunOrderStatus）
     */
    private void bindButtons(RunOrderDetail detail) {
        // Both buttons start hidden, so only the ones the matched case shows stay visible.
        tvOne.setVisibility(View.GONE);
        tvPay.setVisibility(View.GONE);
        // The code RunOrderStatus returns for the btn map picks the buttons. 110 gives confirm,
        // 103 urge, 105 pay plus cancel, 106 pay, 107 cancel, 108 evaluate plus order-again, and
        // 109 order-again; any other code shows none.
        switch (RunOrderStatus.dealWith(detail.btn)) {
            case 110:
                showButton(tvOne, R.string.confirm_order, "run_confirm");
                break;
            case 103:
                showButton(tvOne, R.string.催单, "run_cui");
                break;
            case 105:
                showButton(tvPay, R.string.pay_now, "run_pay");
                showButton(tvOne, R.string.取消订单, "run_cancel");
                break;
            case 106:
                showButton(tvPay, R.string.pay_now, "run_pay");
                break;
            case 107:
                showButton(tvOne, R.string.取消订单, "run_cancel");
                break;
            case 108:
                showButton(tvPay, R.string.evaluate, "run_comment");
                showButton(tvOne, R.string.再来一单, "run_again");
                break;
            case 109:
                showButton(tvOne, R.string.再来一单, "run_again");
                break;
            default:
                break;
        }
        // The bar is hidden when neither button is visible.
        llBtnStatus.setVisibility(tvOne.getVisibility() == View.VISIBLE || tvPay.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.GONE);
    }

    /**
     * The action string stored in the tag is what onAction switches on, so the strings passed here
     * must match its case labels.
     */
    private void showButton(TextView button, int text, String action) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setTag(action);
    }

    @OnClick({R.id.iv_call, R.id.tv_one, R.id.tv_pay, R.id.rl_order_evaluation})
    public void onViewClicked(View view) {
        // Clicks before the first successful load, and fast repeat clicks, are dropped.
        if (mDetail == null || Utils.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_call) {
            // Dials only when a rider with a non-empty mobile number exists.
            if (mDetail.staff != null && !TextUtils.isEmpty(mDetail.staff.getMobile())) {
                Utils.dialPhone(this, mDetail.staff.getMobile());
            }
        } else if (id == R.id.tv_one || id == R.id.tv_pay) {
            // The tag holds the action from the latest bind; a button that was never shown has a
            // null tag, which onAction ignores.
            onAction((String) view.getTag());
        } else if (id == R.id.rl_order_evaluation) {
            // The rating summary row opens RunOrderCommentActivity, not the evaluation screen.
            RunOrderCommentActivity.startActivity(this, mOrderId);
        }
    }

    private void onAction(String action) {
        if (action == null) {
            return;
        }
        switch (action) {
            case "run_pay":
                // Pays the same total shown as actually paid, parsed to double: amount, else
                // pei_amount, else "0".
                ToPayNewActivity.startActivity(this, mOrderId,
                        Utils.parseDouble(nonEmpty(mDetail.amount, mDetail.pei_amount)), ToPayNewActivity.TO_PAOTUI);
                break;
            case "run_cui":
                dealWithOrder(API_CUI);
                break;
            case "run_confirm":
                dealWithOrder(API_CONFIRM);
                break;
            case "run_cancel":
                // Cancel needs confirmation; the negative button has no listener and only closes
                // the dialog.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.取消订单)
                        .setMessage(R.string.cancel_order_tip)
                        .setNegativeButton(R.string.取消, null)
                        .setPositiveButton(R.string.确定, (dialog, which) -> dealWithOrder(API_CANCEL))
                        .show();
                break;
            case "run_comment":
                RunOrderEvaluationActivity.startActivity(this, mOrderId);
                break;
            case "run_again":
                // Order-again reopens the buy or send form for this order id, using
                // MyApplication.runXiaoFei; any other from value does nothing.
                if ("mai".equals(mDetail.from)) {
                    startActivity(RunHelpBuyActivity.generateIntent(this, null, null, MyApplication.runXiaoFei, true, mOrderId));
                } else if ("song".equals(mDetail.from)) {
                    startActivity(RunHelpDeloveryActivity.generateIntent(this, null, null, null, null, MyApplication.runXiaoFei, true, mOrderId));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the order id to the given endpoint. On a reply it shows the server's message, passes
     * its error field to Utils.exit, and reloads the detail.
     */
    private void dealWithOrder(String api) {
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", mOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrl(this, api, object.toString(), true, new OnRequestSuccessCallback() {
            @Override
            public void onBeforeAnimate() {

            }

            @Override
            public void onSuccess(String url, String json) {
                try {
                    JSONObject response = new JSONObject(json);
                    ToastUtil.show(response.optString("message"));
                    Utils.exit(RunOrderDetailsActivity.this, response.optString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reloads even when the reply wasn't valid JSON.
                loadDetail();
            }

            @Override
            public void onErrorAnimate() {

            }
        });
    }

    /**
     * Returns value unless it is empty. For example, ("5", x) gives "5", ("", "3") gives "3" and
     * ("", null) gives "0", but ("", "") gives "".
     */
    private static String nonEmpty(String value, String fallback) {
        return TextUtils.isEmpty(value) ? (fallback == null ? "0" : fallback) : value;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapStaff.onPause();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapStaff.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopped here so the end listener can't start a reload after the screen is destroyed.
        countdownView.stop();
        mapStaff.onDestroy();
    }

    /**
     * client/paotui/order/detail 的 data
     */
    public static class DetailData {
        /**
         * The detail object inside the response's data; null is treated as an error by both
         * screens.
         */
        public RunOrderDetail detail;
    }

    /**
     * 跑腿订单详情
     */
    public static class RunOrderDetail {
        /**
         * Every field is a String and is parsed where used, through Utils.parseInt, parseLong or
         * parseDouble.
         */
        public String order_id;
        /** mai 帮我买 / song 帮我送 */
        public String from;
        /**
         * Parsed to int; together with pay_status "0", a value of 0 means unpaid in
         * bindStatusArea.
         */
        public String order_status;
        public String order_status_label;
        public String msg;
        public String pay_status;
        /** 支付时限（分钟） */
        public String pay_ltime;
        public String pay_label;
        /**
         * Order time, treated as seconds since the epoch by the payment deadline calculation.
         */
        public String dateline;
        /** 骑手送达时间 */
        public String lasttime;
        /** 期望送达时间，0 为立即配送 */
        public String pei_time;
        public String juli;
        /** 跑腿费 */
        public String paotui_amount;
        public String pei_amount;
        /** 小费 */
        public String xiaofei;
        public String hongbao;
        public String amount;
        /** 购买地址（帮我送为发货地址）及其联系人、坐标 */
        public String m_addr;
        public String m_house;
        public String m_contact;
        public String m_mobile;
        public String m_lat;
        public String m_lng;
        /** 收货地址及其联系人、坐标 */
        public String s_addr;
        public String s_house;
        public String s_contact;
        public String s_mobile;
        public String s_lat;
        public String s_lng;
        /** 收货地址在地址簿里的 id */
        public String addr_id;
        /** 帮我送：物品类型、重量（公斤）、物品价值 */
        public String cate;
        public String weight;
        public String price;
        /** 物品 */
        public List<String> product;
        /** 备注 */
        public String intro;
        public StaffModel staff;
        public RunComment comment;
        public List<RunOrderLog> log;
        /**
         * Passed to RunOrderStatus.dealWith to choose the bottom buttons.
         */
        public HashMap<String, String> btn;

        /**
         * 购买地址（帮我送为发货地址），没有时为 null
         */
        AddressBean buyAddress() {
            // Returns null when m_addr is empty; otherwise copies the m_ fields. Unlike
            // receiveAddress, it sets no addr_id.
            if (TextUtils.isEmpty(m_addr)) {
                return null;
            }
            AddressBean address = new AddressBean();
            address.addr = m_addr;
            address.house = m_house;
            address.contact = m_contact;
            address.mobile = m_mobile;
            address.lat = m_lat;
            address.lng = m_lng;
            return address;
        }

        /**
         * 收货地址，没有时为 null
         */
        AddressBean receiveAddress() {
            // Returns null when s_addr is empty; otherwise copies the s_ fields plus addr_id.
            if (TextUtils.isEmpty(s_addr)) {
                return null;
            }
            AddressBean address = new AddressBean();
            address.addr_id = addr_id;
            address.addr = s_addr;
            address.house = s_house;
            address.contact = s_contact;
            address.mobile = s_mobile;
            address.lat = s_lat;
            address.lng = s_lng;
            return address;
        }
    }

    /**
     * 我对骑手的评价
     */
    public static class RunComment {
        public String score;
        public String content;
        public String dateline;
    }

    /**
     * 订单状态记录
     */
    public static class RunOrderLog {
        public String log;
        public String dateline;
    }

    /**
     * 状态记录列表
     */
    static class StatusLogAdapter extends RecyclerView.Adapter<StatusLogAdapter.ViewHolder> {
        private final Context context;
        /**
         * The adapter keeps its own list, so setLogs copies the items instead of holding the
         * caller's list.
         */
        private final List<RunOrderLog> logs = new ArrayList<>();

        StatusLogAdapter(Context context) {
            this.context = context;
        }

        void setLogs(List<RunOrderLog> items) {
            logs.clear();
            if (items != null) {
                logs.addAll(items);
            }
            // The whole list is replaced, so a full data-set change is reported.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_run_order_log, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            RunOrderLog log = logs.get(position);
            holder.tvLog.setText(log.log);
            // The log time uses the same parse-then-format steps as the delivery time.
            holder.tvTime.setText(Utils.convertDate(Utils.parseLong(log.dateline), "MM-dd HH:mm"));
        }

        @Override
        public int getItemCount() {
            return logs.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvLog;
            final TextView tvTime;

            ViewHolder(View itemView) {
                super(itemView);
                tvLog = itemView.findViewById(R.id.tv_log);
                tvTime = itemView.findViewById(R.id.tv_log_time);
            }
        }
    }
}
