/*
 * Lets the user pick a preset amount from a grid or type one, choose one of two payment codes, and
 * submit a recharge request. The payment order the server returns goes to WaiMaiPay, and on
 * success the screen returns RESULT_OK and closes. mSelectedAmount ties the grid to the text
 * field: tapping a cell writes its amount into the field, and editing the field to a different
 * value clears the highlight. mPayCode, set through selectPayCode, is sent with the request and
 * passed to the payment call.
 */
package com.dorronor.waimai.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.model.Data_WaiMai_PayOrder;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.utils.WaiMaiPay;
import com.dorronor.common.widget.GridViewForScrollView;
import com.dorronor.waimai.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额充值：选择或输入金额，支付宝 / 微信支付
 */
public class RechargeActivity extends AppCompatActivity {
    /**
     * The array index is both the grid position and the value of mSelectedAmount; the strings are
     * written into the text field as they are and compared as strings in the text watcher.
     */
    private static final String[] AMOUNTS = {"50", "100", "200", "300", "500", "1000"};
    /**
     * Sent as the "code" request parameter and passed to WaiMaiPay.pay; selectPayCode only
     * recognises these two values.
     */
    private static final String CODE_ALIPAY = "alipay";
    private static final String CODE_WXPAY = "wxpay";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.gridview)
    GridViewForScrollView gridview;
    @BindView(R.id.et_recharge)
    EditText etRecharge;
    @BindView(R.id.alipayLayout)
    LinearLayout llAlipay;
    @BindView(R.id.weixinlay)
    LinearLayout llWeXinPay;
    @BindView(R.id.alipayIv)
    ImageView ivAlipay;
    @BindView(R.id.weixiiv)
    ImageView ivWexinPay;
    @BindView(R.id.chongzhi)
    TextView mtvchongzhi;

    private String mPayCode = CODE_ALIPAY;
    /**
     * -1 means no preset is highlighted; otherwise it is an index into AMOUNTS.
     */
    private int mSelectedAmount = -1;
    private AmountAdapter mAmountAdapter;
    /**
     * Created on the first successful order response and reused for any later payment from this
     * screen.
     */
    private WaiMaiPay mPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        tvTitle.setText("余额充值");
        ivBack.setOnClickListener(v -> finish());

        mAmountAdapter = new AmountAdapter();
        gridview.setAdapter(mAmountAdapter);
        gridview.setOnItemClickListener((parent, view, position, id) -> {
            // Set before setText, so when the watcher fires the text equals AMOUNTS[position] and
            // the new highlight stays.
            mSelectedAmount = position;
            mAmountAdapter.notifyDataSetChanged();
            etRecharge.setText(AMOUNTS[position]);
            // Places the cursor after the inserted amount.
            etRecharge.setSelection(etRecharge.getText().length());
        });
        etRecharge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 手动输入的金额与某个选项不同时取消该选项
                if (mSelectedAmount >= 0 && !AMOUNTS[mSelectedAmount].equals(s.toString())) {
                    mSelectedAmount = -1;
                    mAmountAdapter.notifyDataSetChanged();
                }
            }
        });
        // Starts with the first code selected so that one icon is marked and mPayCode matches it
        // before any tap.
        selectPayCode(CODE_ALIPAY);
        mtvchongzhi.setOnClickListener(v -> recharge());
    }

    @OnClick({R.id.alipayLayout, R.id.weixinlay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alipayLayout:
                selectPayCode(CODE_ALIPAY);
                break;
            case R.id.weixinlay:
                selectPayCode(CODE_WXPAY);
                break;
            default:
                break;
        }
    }

    /**
     * Marks the icon whose constant equals code; with one of the two constants, exactly one icon
     * ends up selected.
     */
    private void selectPayCode(String code) {
        mPayCode = code;
        ivAlipay.setSelected(CODE_ALIPAY.equals(code));
        ivWexinPay.setSelected(CODE_WXPAY.equals(code));
    }

    private void recharge() {
        // Ignores a tap that Utils.isFastDoubleClick reports as too close to the previous one.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        String amount = etRecharge.getText().toString().trim();
        // Rejects empty text and any value Utils.parseDouble reads as zero or below; the amount is
        // sent as the trimmed text, not the parsed number.
        if (TextUtils.isEmpty(amount) || Utils.parseDouble(amount) <= 0) {
            ToastUtil.show("请输入充值金额");
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("code", mPayCode);
            params.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrlWithBaseResponse(this, "client/payment/money", params.toString(), true,
                new OnRequestSuccess<BaseResponse<Data_WaiMai_PayOrder>>() {
                    @Override
                    public void onSuccess(String url, BaseResponse<Data_WaiMai_PayOrder> data) {
                        super.onSuccess(url, data);
                        // A response without order data shows an error toast and stops before any
                        // payment starts.
                        if (data.getData() == null) {
                            ToastUtil.show(getString(R.string.payment_params_error));
                            return;
                        }
                        if (mPay == null) {
                            // The callback only acts on success; on failure the screen stays open
                            // so the user can retry.
                            mPay = new WaiMaiPay(RechargeActivity.this, success -> {
                                if (success) {
                                    ToastUtil.show("充值成功");
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        }
                        // Reads mPayCode when the response arrives, so a method switched while the
                        // request was pending is the one used.
                        mPay.pay(mPayCode, data.getData());
                    }
                });
    }

    /**
     * 充值金额选项
     */
    private class AmountAdapter extends BaseAdapter {
        /**
         * Cell count and item data both come straight from AMOUNTS, so position and the amount
         * index are the same number.
         */
        @Override
        public int getCount() {
            return AMOUNTS.length;
        }

        @Override
        public Object getItem(int position) {
            return AMOUNTS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Reuses a recycled cell only when it is a TextView; a new cell gets a fixed height of
            // 48dp converted to pixels and centred 15sp text.
            if (convertView instanceof TextView) {
                textView = (TextView) convertView;
            } else {
                textView = new TextView(RechargeActivity.this);
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        Utils.dip2px(RechargeActivity.this, 48)));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(15);
            }
            // Colour and background are set on every call, because a reused cell may still carry
            // the state of another position.
            boolean selected = position == mSelectedAmount;
            textView.setText(AMOUNTS[position] + "元");
            textView.setTextColor(selected ? Color.WHITE
                    : ContextCompat.getColor(RechargeActivity.this, R.color.color_333333));
            textView.setBackgroundResource(selected ? R.drawable.bg_filter_selected : R.drawable.bg_filter_normal);
            return textView;
        }
    }
}
