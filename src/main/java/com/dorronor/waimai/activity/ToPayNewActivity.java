/*
 * Runs the checkout screen for takeaway, errand and web orders, and chooses between single-choice
 * and combined payment from the account balance. onCreate reads the order extras, selects Alipay
 * as the default and starts the deadline countdown, then requestBalance sets singleSelectMode by
 * comparing the balance with the order amount and reselects the defaults. Row taps update the
 * selected flags of the icon views, and changeTextStatus, checkValid and getPayCode all read those
 * flags. requestPay posts the chosen code and either finishes at once, opens the friend-pay web
 * page or hands off to WaiMaiPay. Every exit goes through goBack, which the leaving flag guards.
 */
package com.dorronor.waimai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.model.Data_Mine;
import com.dorronor.common.model.Data_WaiMai_PayOrder;
import com.dorronor.common.model.RefreshEvent;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.utils.WaiMaiPay;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.R;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台：外卖订单、跑腿订单和网页订单的统一支付页面。
 * 余额够付时单选（余额 / 支付宝 / 微信 / 微信好友代付），
 * 余额不够时余额可与一种在线支付组合使用。
 */
public class ToPayNewActivity extends AppCompatActivity {

    /**
     * Extra keys that startActivity writes and onCreate reads; ORDER_ID and BACK_URL are also put
     * into the result Intent built by goBack.
     */
    public static final String MONEY = "money";
    public static final String ORDER_ID = "order_id";
    public static final String FROM = "from";
    public static final String BACK_URL = "back_url";
    /**
     * 支付截止时间（毫秒时间戳），订单列表和订单详情传入
     */
    public static final String COUNTDOWN_TIME = "countdownTime";

    /**
     * Values for the FROM extra; only TO_WAIMAI changes behaviour, by opening OrderDetailsActivity
     * after a successful payment.
     */
    public static final String TO_WAIMAI = "waimai";
    public static final String TO_PAOTUI = "paotui";
    public static final String TO_WEBVIEW = "webview";

    /**
     * Values sent as the "code" field of client/payment/order and passed on to WaiMaiPay.pay;
     * getPayCode picks one of them from the selected icons.
     */
    private static final String CODE_MONEY = "money";
    private static final String CODE_ALIPAY = "alipay";
    private static final String CODE_WXPAY = "wxpay";
    private static final String CODE_FRIEND = "friend";
    /**
     * Matched in onActivityResult to spot the return from the friend-pay web page.
     */
    private static final int REQUEST_CODE_FRIEND_PAY = 18;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.v_bg)
    View vBg;
    @BindView(R.id.tv_payment_amount)
    TextView tvPaymentAmount;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tag1)
    TextView tag1;
    @BindView(R.id.tag2)
    TextView tag2;
    @BindView(R.id.iv_money)
    ImageView ivMoney;
    @BindView(R.id.cl_money)
    ConstraintLayout clMoney;
    @BindView(R.id.tag3)
    TextView tag3;
    @BindView(R.id.iv_ali)
    ImageView ivAli;
    @BindView(R.id.cl_ali)
    ConstraintLayout clAli;
    @BindView(R.id.tag4)
    TextView tag4;
    @BindView(R.id.iv_wechat)
    ImageView ivWechat;
    @BindView(R.id.cl_wechat)
    ConstraintLayout clWechat;
    @BindView(R.id.v_bg2)
    View vBg2;
    @BindView(R.id.bt_confirm)
    Button btConfirm;
    @BindView(R.id.tv_money_tip)
    TextView tvMoneyTip;
    @BindView(R.id.tv_ali_tip)
    TextView tvAliTip;
    @BindView(R.id.tv_wechat_tip)
    TextView tvWechatTip;
    @BindView(com.wohou.waimai.R.id.clWechatFriend)
    ConstraintLayout clWechatFriend;
    @BindView(com.wohou.waimai.R.id.ivWechatFriend)
    ImageView ivWechatFriend;

    /**
     * Filled once from the launching Intent in onCreate; none of these fields change afterwards.
     */
    private String orderId;
    private double orderMoney;
    private String from;
    private String backUrl;
    private long endTimestamp;
    /**
     * 账户余额；未取到之前为 -1，此时不能用余额
     */
    private double balance = -1;
    /**
     * 余额够付时单选，不够时余额可以和在线支付组合
     */
    private boolean singleSelectMode = true;
    /**
     * Set by doOnTimeout; after that the confirm button refuses to pay even if it is somehow
     * clicked.
     */
    private boolean timeout;
    /**
     * Set on the first goBack call so that later success callbacks cannot call setResult again,
     * start OrderDetailsActivity again or finish twice.
     */
    private boolean leaving;
    private CountDownTimer countDownTimer;
    /**
     * Created lazily on the first online payment and reused on retries, so only one result
     * callback is ever registered.
     */
    private WaiMaiPay mPay;

    /**
     * 打开支付页面
     *
     * @param from TO_WAIMAI / TO_PAOTUI / TO_WEBVIEW
     */
    public static void startActivity(Context context, String orderId, double money, String from) {
        // A null context makes this a silent no-op instead of an exception; this helper never puts
        // COUNTDOWN_TIME or BACK_URL, so callers that need them must build the Intent themselves.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ToPayNewActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(MONEY, money);
        intent.putExtra(FROM, from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_layout);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        orderId = intent.getStringExtra(ORDER_ID);
        orderMoney = intent.getDoubleExtra(MONEY, 0);
        from = intent.getStringExtra(FROM);
        backUrl = intent.getStringExtra(BACK_URL);
        // A missing deadline reads as 0, and startCountdown then hides the timer and never times
        // out.
        endTimestamp = intent.getLongExtra(COUNTDOWN_TIME, 0);

        tvTitle.setText(R.string.支付页面);
        tvMore.setVisibility(View.GONE);
        tvPaymentAmount.setText(NumberFormatUtils.getInstance().format(orderMoney));
        // The friend-pay row appears only when the stored Hawk value "wxFriend" equals the string
        // "1".
        clWechatFriend.setVisibility("1".equals(Hawk.get("wxFriend")) ? View.VISIBLE : View.GONE);
        // 余额取到之前默认支付宝
        ivAli.setSelected(true);
        changeTextStatus();
        startCountdown();
        // Checks run in order: double-click guard, then timeout, then a selection check that
        // requires exactly one payment method (or exactly one online method in combined mode).
        btConfirm.setOnClickListener(v -> {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            if (timeout) {
                ToastUtil.show(getString(R.string.支付超时));
                return;
            }
            if (!checkValid()) {
                ToastUtil.show("请选择支付方式");
                return;
            }
            requestPay();
        });
        // Sent last, so its callback can override the default selection made above.
        requestBalance();
    }

    @OnClick({R.id.iv_back, R.id.cl_money, R.id.cl_ali, R.id.cl_wechat, com.wohou.waimai.R.id.clWechatFriend})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            goBack(false);
        } else if (id == R.id.cl_money || id == R.id.cl_ali || id == R.id.cl_wechat
                || id == com.wohou.waimai.R.id.clWechatFriend) {
            // The same row tap exclusive-selects in single mode but toggles the balance or swaps
            // the online method in combined mode.
            if (singleSelectMode) {
                changeSelectStatusForSingleMode(id);
            } else {
                changeSelectStatusForMultipleMode(id);
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBack(false);
    }

    /**
     * 账户余额（client/member/info）
     */
    private void requestBalance() {
        // The response balance decides the mode, e.g. balance 30 against an order of 50 gives
        // combined mode and balance 60 gives single mode; the icon drawable is switched to match.
        HttpUtils.postUrlWithBaseResponse(this, "client/member/info", null, false,
                new OnRequestSuccess<BaseResponse<Data_Mine>>() {
                    @Override
                    public void onSuccess(String url, BaseResponse<Data_Mine> data) {
                        super.onSuccess(url, data);
                        if (data.getData() == null) {
                            return;
                        }
                        balance = Utils.parseDouble(data.getData().money);
                        singleSelectMode = balance >= orderMoney;
                        ivMoney.setBackgroundResource(singleSelectMode ? R.drawable.btn_dx_selector : R.drawable.btn_fx_selector);
                        // A zero or negative balance disables the balance row; in single mode that
                        // only happens when the order is also 0 or less, and the Alipay default
                        // stays selected.
                        if (balance <= 0) {
                            // 没有余额：余额不可选
                            clMoney.setEnabled(false);
                            ivMoney.setSelected(false);
                        } else if (singleSelectMode) {
                            // 余额够付：默认余额支付
                            ivMoney.setSelected(true);
                            ivAli.setSelected(false);
                            ivWechat.setSelected(false);
                            ivWechatFriend.setSelected(false);
                        } else {
                            // 余额不够：余额 + 支付宝
                            ivMoney.setSelected(true);
                            // Keeps any online method the user already picked while the request
                            // was in flight, and falls back to Alipay so one online method is
                            // always selected.
                            if (!ivWechat.isSelected() && !ivWechatFriend.isSelected()) {
                                ivAli.setSelected(true);
                            }
                        }
                        changeTextStatus();
                    }
                });
    }

    /**
     * 支付（client/payment/order）：余额直接扣款，其他方式拿到支付参数后调起对应的 SDK
     */
    private void requestPay() {
        final String code = getPayCode();
        // use_money is 1 only in combined mode with the balance selected; in single mode a balance
        // payment is expressed by code "money" instead.
        int useMoney = !singleSelectMode && ivMoney.isSelected() ? 1 : 0;
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", orderId);
            params.put("code", code);
            params.put("use_money", useMoney);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrlWithBaseResponse(this, "client/payment/order", params.toString(), true,
                new OnRequestSuccess<BaseResponse<Data_WaiMai_PayOrder>>() {
                    @Override
                    public void onSuccess(String url, BaseResponse<Data_WaiMai_PayOrder> data) {
                        super.onSuccess(url, data);
                        Data_WaiMai_PayOrder payOrder = data.getData();
                        // A balance payment finishes straight away, and so does any online code
                        // when the server returns go_order_detail "1".
                        if (CODE_MONEY.equals(code) || (payOrder != null && "1".equals(payOrder.go_order_detail))) {
                            // 余额付清（或后台说明已支付完成）
                            if (!TextUtils.isEmpty(data.getMessage())) {
                                ToastUtil.show(data.getMessage());
                            }
                            goBack(true);
                            return;
                        }
                        // From here on a payment payload is required; without one the page stays
                        // open so the user can retry.
                        if (payOrder == null) {
                            ToastUtil.show(getString(R.string.payment_params_error));
                            return;
                        }
                        // Sets payCode on the response so WaiMaiPay receives the code together
                        // with the order data.
                        payOrder.payCode = code;
                        if (CODE_FRIEND.equals(code)) {
                            if (TextUtils.isEmpty(payOrder.friendpay_link)) {
                                ToastUtil.show(getString(R.string.payment_params_error));
                                return;
                            }
                            // Friend payment opens the server-provided link in WebActivity; the
                            // result is read in onActivityResult.
                            startActivityForResult(WebActivity.buildIntentWithoutFlag(ToPayNewActivity.this,
                                    payOrder.friendpay_link), REQUEST_CODE_FRIEND_PAY);
                            return;
                        }
                        // A failed or cancelled SDK payment leaves the page open; success finishes
                        // through goBack.
                        if (mPay == null) {
                            mPay = new WaiMaiPay(ToPayNewActivity.this, success -> {
                                if (success) {
                                    goBack(true);
                                }
                            });
                        }
                        mPay.pay(code, payOrder);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            ToastUtil.show(e.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the friend-pay page counts as paid, whatever the result code, and the
        // order page is left to check the real status.
        if (requestCode == REQUEST_CODE_FRIEND_PAY) {
            // 好友代付页面关闭后交给订单页面查看支付结果
            goBack(true);
        }
    }

    /**
     * 离开支付页面。网页订单带回 BACK_URL 让网页跳转；外卖订单支付成功后进入订单详情
     */
    private void goBack(boolean paid) {
        // Several paths can report success for the same payment (the WaiMaiPay callback, the
        // EventBus message, onActivityResult), so only the first call acts.
        if (leaving) {
            return;
        }
        leaving = true;
        Intent data = new Intent();
        data.putExtra(ORDER_ID, orderId);
        // Returns BACK_URL only when the caller supplied one.
        if (!TextUtils.isEmpty(backUrl)) {
            data.putExtra(BACK_URL, backUrl);
        }
        setResult(paid ? RESULT_OK : RESULT_CANCELED, data);
        // The result code is RESULT_OK only when paid is true; OrderDetailsActivity is also opened
        // only for takeaway orders with a non-empty id.
        if (paid && TO_WAIMAI.equals(from) && !TextUtils.isEmpty(orderId)) {
            Intent detail = new Intent(this, OrderDetailsActivity.class);
            detail.putExtra(OrderDetailsActivity.ORDER_ID, orderId);
            startActivity(detail);
        }
        finish();
    }

    private void startCountdown() {
        // A deadline of 0 or less means no countdown at all, and the page never times out.
        if (endTimestamp <= 0) {
            tvTime.setVisibility(View.GONE);
            return;
        }
        // Example: a deadline 125000 ms from now starts a timer whose first tick shows 125 s as
        // minutes 2 and seconds 5 through pay_time_format.
        long remain = endTimestamp - System.currentTimeMillis();
        if (remain <= 0) {
            doOnTimeout();
            return;
        }
        // Ticks every second on the main thread; onDestroy cancels it so it cannot touch the views
        // after the page is gone.
        countDownTimer = new CountDownTimer(remain, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                tvTime.setText(getString(R.string.pay_time_format, seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                doOnTimeout();
            }
        };
        countDownTimer.start();
    }

    /**
     * Makes the timer visible even if no tick ran, which is the case when the deadline had already
     * passed on entry.
     */
    private void doOnTimeout() {
        timeout = true;
        tvTime.setVisibility(View.VISIBLE);
        tvTime.setText(R.string.支付超时);
        btConfirm.setEnabled(false);
    }

    /**
     * Exactly one of the four flags ends up true, which is what checkValid requires in single
     * mode.
     */
    private void changeSelectStatusForSingleMode(int id) {
        ivMoney.setSelected(id == R.id.cl_money);
        ivAli.setSelected(id == R.id.cl_ali);
        ivWechat.setSelected(id == R.id.cl_wechat);
        ivWechatFriend.setSelected(id == com.wohou.waimai.R.id.clWechatFriend);
        changeTextStatus();
    }

    private void changeSelectStatusForMultipleMode(int id) {
        if (id == R.id.cl_money) {
            // The balance toggles freely, but at least one online method is re-selected so the
            // remainder still has a payer.
            ivMoney.setSelected(!ivMoney.isSelected());
            if (!ivAli.isSelected() && !ivWechat.isSelected() && !ivWechatFriend.isSelected()) {
                ivAli.setSelected(true);
            }
        } else {
            // 在线支付方式总要选一种
            ivAli.setSelected(id == R.id.cl_ali);
            ivWechat.setSelected(id == R.id.cl_wechat);
            ivWechatFriend.setSelected(id == com.wohou.waimai.R.id.clWechatFriend);
        }
        changeTextStatus();
    }

    /**
     * 各支付方式下面的金额提示
     */
    private void changeTextStatus() {
        // In single mode the tip under the selected row shows the full order amount; the
        // friend-pay row has no tip view.
        if (singleSelectMode) {
            String tip = getString(R.string.pay_tip_format, NumberFormatUtils.getInstance().format(orderMoney));
            tvMoneyTip.setText(ivMoney.isSelected() ? tip : "");
            tvAliTip.setText(ivAli.isSelected() ? tip : "");
            tvWechatTip.setText(ivWechat.isSelected() ? tip : "");
        } else {
            tvMoneyTip.setText(getMoneyTip());
            // With the balance selected the online tip shows the remainder, e.g. 50 − 30 = 20
            // through pay_tip_format2; otherwise the full 50 through pay_tip_format.
            double money = orderMoney;
            if (ivMoney.isSelected()) {
                money -= balance;
            }
            String tip = getString(ivMoney.isSelected() ? R.string.pay_tip_format2 : R.string.pay_tip_format,
                    NumberFormatUtils.getInstance().format(money));
            tvAliTip.setText(ivAli.isSelected() ? tip : "");
            tvWechatTip.setText(ivWechat.isSelected() ? tip : "");
        }
    }

    /**
     * Shows the balance only while it is selected, and colours the text from the formatted balance
     * to the end of the string.
     */
    private CharSequence getMoneyTip() {
        if (!ivMoney.isSelected()) {
            return "";
        }
        String format = NumberFormatUtils.getInstance().format(balance);
        String text = getString(R.string.pay_tip_format3, format);
        SpannableString spannableString = new SpannableString(text);
        int startIndex = text.indexOf(format);
        // indexOf gives -1 when the number is missing and 0 when it leads the text; both skip
        // colouring.
        if (startIndex > 0) {
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_FF725C)),
                    startIndex, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * In combined mode the balance flag is ignored because the balance can never cover the whole
     * amount alone.
     */
    private boolean checkValid() {
        if (singleSelectMode) {
            int count = (ivMoney.isSelected() ? 1 : 0) + (ivAli.isSelected() ? 1 : 0)
                    + (ivWechat.isSelected() ? 1 : 0) + (ivWechatFriend.isSelected() ? 1 : 0);
            return count == 1;
        }
        int count = (ivAli.isSelected() ? 1 : 0) + (ivWechat.isSelected() ? 1 : 0) + (ivWechatFriend.isSelected() ? 1 : 0);
        return count == 1;
    }

    private String getPayCode() {
        // The balance code is returned only in single mode; in combined mode the online choice is
        // returned and the balance travels as use_money.
        if (singleSelectMode && ivMoney.isSelected()) {
            return CODE_MONEY;
        }
        if (ivAli.isSelected()) {
            return CODE_ALIPAY;
        }
        if (ivWechat.isSelected()) {
            return CODE_WXPAY;
        }
        // Reached when no Alipay or WeChat flag is set; checkValid has already ensured that friend
        // pay is then the one selected.
        return CODE_FRIEND;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // The WeChat success message arrives through EventBus on the main thread and finishes the
        // page as paid.
        if ("weixin_pay_success".equals(event.getmMsg())) {
            goBack(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that later pay-success events no longer reach this finished instance.
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
