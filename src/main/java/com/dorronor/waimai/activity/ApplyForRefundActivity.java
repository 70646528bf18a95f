/*
 * Collects a refund reason for an order and returns it instead of submitting it. Each preset
 * reason becomes a radio button whose id is its index plus one. On submit, the checked preset and
 * the typed text are joined with a Chinese comma. The result carries that reason and the order id
 * passed in. If a shop phone was given, a call link is shown too.
 */
package com.dorronor.waimai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

/**
 * 申请退款：选择或填写退款理由，把 reason 和 orderId 交回调用方，由调用方提交 client/waimai/order/payback
 */
public class ApplyForRefundActivity extends AppCompatActivity {
    private static final String INTENT_PARAM_ORDER_ID = "orderId";
    private static final String INTENT_PARAM_PHONE = "phone";
    public static final String RESULT_REASON = "reason";
    /**
     * Uses the same "orderId" key as the incoming extra, so the caller reads the id back under the
     * name it sent.
     */
    public static final String RESULT_ORDER_ID = "orderId";

    private static final String[] REASONS = {"商家未按时送达", "商品质量有问题", "商品漏送/错送", "信息填写错误，重新下单", "不想要了"};

    private String mOrderId;
    private String mPhone;

    public static Intent buildIntent(Context context, String orderId, String phone) {
        Intent intent = new Intent(context, ApplyForRefundActivity.class);
        intent.putExtra(INTENT_PARAM_ORDER_ID, orderId);
        intent.putExtra(INTENT_PARAM_PHONE, phone);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_refund);
        mOrderId = getIntent().getStringExtra(INTENT_PARAM_ORDER_ID);
        mPhone = getIntent().getStringExtra(INTENT_PARAM_PHONE);

        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        RadioGroup rgReason = findViewById(R.id.rg_refund_reason);
        EditText etReason = findViewById(R.id.et_refund_reason);
        TextView tvCallShop = findViewById(R.id.tv_refund_call_shop);
        TextView tvSubmit = findViewById(R.id.tv_refund_submit);

        tvTitle.setText(R.string.申请退款);
        ivBack.setOnClickListener(v -> finish());

        for (int i = 0; i < REASONS.length; i++) {
            RadioButton button = new RadioButton(this);
            // Ids start at 1, so they never equal the -1 that getCheckedRadioButtonId returns when
            // nothing is checked. Each id maps back to REASONS[id - 1].
            button.setId(i + 1);
            button.setText(REASONS[i]);
            button.setTextSize(14);
            // Utils.dip2px converts 10 into pixels for this context; all four sides get the same
            // padding.
            int padding = Utils.dip2px(this, 10);
            button.setPadding(padding, padding, padding, padding);
            rgReason.addView(button);
        }

        // Without a phone, the call link is hidden and gets no click listener.
        if (TextUtils.isEmpty(mPhone)) {
            tvCallShop.setVisibility(android.view.View.GONE);
        } else {
            tvCallShop.setText("联系商家 " + mPhone);
            tvCallShop.setOnClickListener(v -> Utils.dialPhone(this, mPhone));
        }

        tvSubmit.setOnClickListener(v -> {
            StringBuilder reason = new StringBuilder();
            int checkedId = rgReason.getCheckedRadioButtonId();
            // The range check drops -1 and any id outside 1..REASONS.length.
            if (checkedId > 0 && checkedId <= REASONS.length) {
                reason.append(REASONS[checkedId - 1]);
            }
            String other = etReason.getText().toString().trim();
            if (!TextUtils.isEmpty(other)) {
                // For example, preset 2 plus typed "X" gives "商品质量有问题，X"; with no preset checked,
                // the result is "X" alone.
                if (reason.length() > 0) {
                    reason.append("，");
                }
                reason.append(other);
            }
            // With neither a preset nor typed text, a toast is shown and the page stays open with
            // no result.
            if (reason.length() == 0) {
                ToastUtil.show("请选择或填写退款理由");
                return;
            }
            Intent result = new Intent();
            result.putExtra(RESULT_REASON, reason.toString());
            result.putExtra(RESULT_ORDER_ID, mOrderId);
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
