/*
 * Collects a "buy for me" errand order and submits it. onCreate reads the addresses and the
 * default tip from the Intent built by generateIntent, wires up the tag list and the fee box, and
 * then either copies an earlier order through fillFromOrder or goes straight to requestPrice. Each
 * change of address or time re-runs requestPrice, whose reply replaces mPrice, clears mHongbao and
 * calls showAmount; the tip and hongbao pickers only call showAmount. Address pickers answer
 * through onActivityResult, and createOrder checks the inputs before passing a JSON body to
 * RunOrderForm.createOrder.
 */
package com.dorronor.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.dialog.PriceInfoDialog;
import com.dorronor.common.model.AddressBean;
import com.dorronor.common.model.HongbaoInfoModel;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.home.activity.ReceivingAddressActivity;
import com.dorronor.waimai.mine.activity.ReceiveAddressActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * 帮我买：要买的东西（可点常用标签）、购买地址（不填为就近购买）、收货地址、送达时间、预估商品费用、
 * 跑腿费（可看明细）、小费、红包、同意协议后下单并去支付。“再来一单”时按原订单填好内容和地址。
 */
public class RunHelpBuyActivity extends AppCompatActivity {
    /**
     * Intent extra keys: generateIntent writes them and onCreate reads them back, so both sides
     * must use these same constants.
     */
    private static final String INTENT_PARAM_GOU_ADDR = "gou_addr";
    private static final String INTENT_PARAM_SHOU_ADDR = "shou_addr";
    private static final String INTENT_PARAM_XIAOFEI = "xiaofei";
    private static final String INTENT_PARAM_AGAIN = "again";
    private static final String INTENT_PARAM_ORDER_ID = "order_id";
    /**
     * Request codes let onActivityResult tell the purchase-address map picker apart from the
     * receiving-address book.
     */
    private static final int REQUEST_CODE_GOU_ADDR = 0x61;
    private static final int REQUEST_CODE_SHOU_ADDR = 0x62;
    /**
     * The tag click listener uses a tag's position as an index into this list, so the adapter and
     * the listener must share the same list.
     */
    private static final List<String> TAGS = Arrays.asList("香烟", "饮料", "水果", "零食", "早餐", "药品", "日用品", "文具");

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.tfl_tag)
    TagFlowLayout tflTag;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_gou_addr)
    TextView tvGouAddr;
    @BindView(R.id.ll_addr_gou)
    LinearLayout llAddrGou;
    @BindView(R.id.tv_shou_addr)
    TextView tvShouAddr;
    @BindView(R.id.tv_shou_addr_list)
    TextView tvShouAddrList;
    @BindView(R.id.ll_shou)
    LinearLayout llShou;
    @BindView(R.id.tv_get_time)
    TextView tvGetTime;
    @BindView(R.id.ll_time)
    LinearLayout llTime;
    @BindView(R.id.et_yugufeiyong)
    EditText etYugufeiyong;
    @BindView(R.id.iv_info)
    ImageView ivInfo;
    @BindView(R.id.tv_run_price)
    TextView tvRunPrice;
    @BindView(R.id.tv_xiaofei)
    TextView tvXiaofei;
    @BindView(R.id.ll_xiaofei)
    LinearLayout llXiaofei;
    @BindView(R.id.tv_hongbao)
    TextView tvHongbao;
    @BindView(R.id.ll_hongbao)
    LinearLayout llHongbao;
    @BindView(R.id.cb_agree_protocol)
    CheckBox cbAgreeProtocol;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.tv_xiadan)
    TextView tvXiadan;
    @BindView(R.id.ll_yugu)
    LinearLayout llYuGu;

    /** 购买地址，null 为就近购买 */
    private AddressBean mGouAddr;
    /**
     * Receiving address; while it is null, requestPrice does nothing and createOrder refuses to
     * submit.
     */
    private AddressBean mShouAddr;
    /**
     * The tip is kept as text so it is sent and shown exactly as chosen; any value that
     * Utils.parseDouble does not read as positive shows the no_tip label.
     */
    private String mXiaofei = "0";
    /**
     * Stays 0 until RunOrderForm.pickTime returns a value, so 0 is what gets sent while the label
     * reads run_deliver_now.
     */
    private long mPeiTime;
    /**
     * Selected hongbao, or null for none; each new price reply sets it back to null.
     */
    private HongbaoInfoModel mHongbao;
    /**
     * Last price reply. It is null until requestPrice succeeds, and while null showAmount uses a
     * run fee of "0", the price info dialog is refused and the hongbao picker gets no list.
     */
    private RunOrderForm.PriceData mPrice;

    /**
     * @param gouAddr  购买地址，null 为就近购买
     * @param shouAddr 收货地址
     * @param xiaofei  默认小费
     * @param again    再来一单：按 orderId 的原订单填写
     */
    public static Intent generateIntent(Context context, AddressBean gouAddr, AddressBean shouAddr, String xiaofei,
                                        boolean again, String orderId) {
        // Both addresses travel as Serializable extras, and onCreate casts them back with
        // getSerializableExtra; a null address stays null on the other side.
        Intent intent = new Intent(context, RunHelpBuyActivity.class);
        intent.putExtra(INTENT_PARAM_GOU_ADDR, gouAddr);
        intent.putExtra(INTENT_PARAM_SHOU_ADDR, shouAddr);
        intent.putExtra(INTENT_PARAM_XIAOFEI, xiaofei);
        intent.putExtra(INTENT_PARAM_AGAIN, again);
        intent.putExtra(INTENT_PARAM_ORDER_ID, orderId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_help_buy);
        ButterKnife.bind(this);
        titleTv.setText(R.string.帮我买);

        mGouAddr = (AddressBean) getIntent().getSerializableExtra(INTENT_PARAM_GOU_ADDR);
        mShouAddr = (AddressBean) getIntent().getSerializableExtra(INTENT_PARAM_SHOU_ADDR);
        String xiaofei = getIntent().getStringExtra(INTENT_PARAM_XIAOFEI);
        // The tip extra is taken only when Utils.parseDouble reads it as positive; otherwise the
        // default "0" is kept.
        if (Utils.parseDouble(xiaofei) > 0) {
            mXiaofei = xiaofei;
        }

        tflTag.setAdapter(new TagAdapter<String>(TAGS) {
            @Override
            public View getView(FlowLayout parent, int position, String tag) {
                TextView tv = (TextView) LayoutInflater.from(RunHelpBuyActivity.this)
                        .inflate(R.layout.item_run_tag, parent, false);
                tv.setText(tag);
                return tv;
            }
        });
        // Appends the tapped tag to the typed text with a space between: with 水果 in the box,
        // tapping 饮料 gives "水果 饮料". The cursor is moved to the end, and returning true marks the
        // click as handled.
        tflTag.setOnTagClickListener((view, position, parent) -> {
            String content = etContent.getText().toString();
            etContent.setText(TextUtils.isEmpty(content) ? TAGS.get(position) : content + " " + TAGS.get(position));
            etContent.setSelection(etContent.getText().length());
            return true;
        });
        // Each edit of the estimated goods cost runs showAmount again.
        etYugufeiyong.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showAmount();
            }
        });

        // The screen is first filled from the Intent values, so it is not blank while the network
        // replies.
        showAddresses();
        tvGetTime.setText(R.string.run_deliver_now);
        showAmount();
        String orderId = getIntent().getStringExtra(INTENT_PARAM_ORDER_ID);
        // In the repeat-order path, fillFromOrder calls requestPrice itself once the detail
        // request ends, so either branch sends exactly one price request from here.
        if (getIntent().getBooleanExtra(INTENT_PARAM_AGAIN, false) && !TextUtils.isEmpty(orderId)) {
            fillFromOrder(orderId);
        } else {
            requestPrice();
        }
    }

    /**
     * 再来一单：物品、购买地址和收货地址按原订单
     */
    private void fillFromOrder(String orderId) {
        RunOrderDetailsActivity.requestDetail(this, orderId, new OnRequestSuccess<BaseResponse<RunOrderDetailsActivity.DetailData>>() {
            @Override
            public void onSuccess(String url, BaseResponse<RunOrderDetailsActivity.DetailData> data) {
                // A null response, null data or a null detail all mean there is nothing to copy,
                // and only the price is requested.
                RunOrderDetailsActivity.RunOrderDetail detail = data == null || data.getData() == null ? null : data.getData().detail;
                if (detail != null) {
                    // A non-empty product list is joined with spaces. The order's intro text fills
                    // the box only when there is no product list.
                    if (detail.product != null && !detail.product.isEmpty()) {
                        etContent.setText(TextUtils.join(" ", detail.product));
                    } else if (!TextUtils.isEmpty(detail.intro)) {
                        etContent.setText(detail.intro);
                    }
                    // Addresses passed in the Intent take priority; the old order only fills an
                    // address that is still null.
                    if (mGouAddr == null) {
                        mGouAddr = detail.buyAddress();
                    }
                    if (mShouAddr == null) {
                        mShouAddr = detail.receiveAddress();
                    }
                    showAddresses();
                }
                // The price is requested on success and on failure, so the form still gets a run
                // fee when the old order cannot be read.
                requestPrice();
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                requestPrice();
            }
        });
    }

    /**
     * A null purchase address shows buy_nearby. The receiving line also shows the contact and
     * mobile, and it is cleared when there is no receiving address.
     */
    private void showAddresses() {
        tvGouAddr.setText(mGouAddr == null ? getString(R.string.buy_nearby) : RunOrderForm.addressLabel(mGouAddr));
        if (mShouAddr == null) {
            tvShouAddr.setText(R.string.select_shou_addr);
            tvShouAddrList.setText("");
        } else {
            tvShouAddr.setText(RunOrderForm.addressLabel(mShouAddr));
            tvShouAddrList.setText(String.format("%s  %s", mShouAddr.contact, mShouAddr.mobile));
        }
    }

    /**
     * Asks the server for the run fee that matches the current addresses and delivery time.
     */
    private void requestPrice() {
        if (mShouAddr == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("from", "mai");
            // Without a purchase address, the m_lat and m_lng keys are left out of the request.
            if (mGouAddr != null) {
                params.put("m_lat", mGouAddr.lat);
                params.put("m_lng", mGouAddr.lng);
            }
            params.put("addr_id", mShouAddr.addr_id);
            params.put("s_lat", mShouAddr.lat);
            params.put("s_lng", mShouAddr.lng);
            params.put("pei_time", mPeiTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RunOrderForm.requestPrice(this, params, new OnRequestSuccess<BaseResponse<RunOrderForm.PriceData>>() {
            @Override
            public void onSuccess(String url, BaseResponse<RunOrderForm.PriceData> data) {
                mPrice = data == null ? null : data.getData();
                // 换了地址或时间后，原来的红包可能不能用了
                mHongbao = null;
                showAmount();
            }
        });
    }

    /**
     * Draws the run fee, tip, hongbao and total from mPrice, mXiaofei and mHongbao alone, so it
     * can run at any point after ButterKnife.bind, including before the first quote arrives.
     */
    private void showAmount() {
        // runPrice falls back to "0" when there is no quote yet or the quote's paotui_amount is
        // null.
        String runPrice = mPrice == null ? "0" : mPrice.paotui_amount;
        tvRunPrice.setText(getString(R.string.money_format, runPrice == null ? "0" : runPrice));
        tvXiaofei.setText(Utils.parseDouble(mXiaofei) > 0
                ? getString(R.string.money_format, mXiaofei) : getString(R.string.no_tip));
        tvHongbao.setText(mHongbao == null ? getString(R.string.不使用红包)
                : getString(R.string.minus_money_format, mHongbao.getHongbao_amount()));
        // The total comes from RunOrderForm.payAmount using runPrice, the tip and the hongbao, and
        // it is shown with two decimals; a result of 12.5 is shown as 12.50.
        double pay = RunOrderForm.payAmount(runPrice, mXiaofei, mHongbao);
        tvGoodsPrice.setText(getString(R.string.money_format, String.format("%.2f", pay)));
    }

    @OnClick({R.id.back_iv, R.id.ll_addr_gou, R.id.ll_shou,
            R.id.ll_time, R.id.iv_info, R.id.ll_xiaofei,
            R.id.ll_hongbao, R.id.tv_xiadan, R.id.ll_yugu})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.ll_addr_gou) {
            // The purchase address comes from the map picker, and its reply is handled under
            // REQUEST_CODE_GOU_ADDR.
            startActivityForResult(new Intent(this, ReceivingAddressActivity.class), REQUEST_CODE_GOU_ADDR);
        } else if (id == R.id.ll_shou) {
            Intent intent = new Intent(this, ReceiveAddressActivity.class);
            // The address book gets the current receiving address id, or null when none is chosen
            // yet.
            intent.putExtra("addr_id", mShouAddr == null ? null : mShouAddr.addr_id);
            intent.putExtra("is_mine", false);
            startActivityForResult(intent, REQUEST_CODE_SHOU_ADDR);
        } else if (id == R.id.ll_time) {
            // A new delivery time changes the quote, so requestPrice runs again.
            RunOrderForm.pickTime(this, (peiTime, label) -> {
                mPeiTime = peiTime;
                tvGetTime.setText(label);
                requestPrice();
            });
        } else if (id == R.id.iv_info) {
            showPriceInfo();
        } else if (id == R.id.ll_xiaofei) {
            // A tip change only redraws the amounts; it needs no new quote.
            RunOrderForm.pickTip(this, xiaofei -> {
                mXiaofei = xiaofei;
                showAmount();
            });
        } else if (id == R.id.ll_hongbao) {
            // The picker gets the hongbao list from the last price reply, or null before any reply
            // has arrived.
            RunOrderForm.pickHongbao(this, mPrice == null ? null : mPrice.hongbao, hongbao -> {
                mHongbao = hongbao;
                showAmount();
            });
        } else if (id == R.id.tv_xiadan) {
            // Utils.isFastDoubleClick filters out quick repeat taps, so a double tap does not
            // submit the order twice.
            if (!Utils.isFastDoubleClick()) {
                createOrder();
            }
        } else if (id == R.id.ll_yugu) {
            // Tapping anywhere on the row moves focus into the fee box.
            etYugufeiyong.requestFocus();
        }
    }

    /**
     * The dialog needs a quote. Without one, the user is asked to pick a receiving address,
     * because requestPrice waits for that address.
     */
    private void showPriceInfo() {
        if (mPrice == null) {
            ToastUtil.show(R.string.select_shou_addr);
            return;
        }
        PriceInfoDialog dialog = new PriceInfoDialog();
        // The dialog gets the total as it is currently displayed, plus the tip and the hongbao
        // amount, which is null when no hongbao is selected.
        dialog.setData(mPrice, tvGoodsPrice.getText().toString(), mXiaofei,
                mHongbao == null ? null : mHongbao.getHongbao_amount());
        dialog.show(getSupportFragmentManager(), "price_info");
    }

    /**
     * Checks run in this order: content, receiving address, then agreement. The first one that
     * fails shows its toast and stops the submission.
     */
    private void createOrder() {
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(R.string.input_buy_content);
            return;
        }
        if (mShouAddr == null) {
            ToastUtil.show(R.string.select_shou_addr);
            return;
        }
        if (!cbAgreeProtocol.isChecked()) {
            ToastUtil.show(R.string.agree_protocol_tip);
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("from", "mai");
            params.put("product", content);
            // The purchase address text and coordinates are sent only when one was picked; leaving
            // them out makes the order a nearby purchase.
            if (mGouAddr != null) {
                params.put("m_addr", mGouAddr.addr);
                params.put("m_lat", mGouAddr.lat);
                params.put("m_lng", mGouAddr.lng);
            }
            // The receiving address is sent here by its addr_id alone, while requestPrice also
            // sends its coordinates.
            params.put("addr_id", mShouAddr.addr_id);
            params.put("pei_time", mPeiTime);
            // The fee box text is sent as typed and trimmed, so it may be an empty string.
            params.put("yugu_amount", etYugufeiyong.getText().toString().trim());
            params.put("xiaofei", mXiaofei);
            if (mHongbao != null) {
                params.put("hongbao_id", mHongbao.getHongbao_id());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RunOrderForm.createOrder(this, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that carries no Intent is ignored for both request codes.
        if (data == null) {
            return;
        }
        // A map pick builds a new AddressBean from the result extras. It has no addr_id, contact
        // or mobile, and a missing coordinate becomes "0.0".
        if (requestCode == REQUEST_CODE_GOU_ADDR && resultCode == RESULT_OK) {
            AddressBean address = new AddressBean();
            address.addr = data.getStringExtra(ReceivingAddressActivity.RESULT_ADDRESS);
            address.lat = String.valueOf(data.getDoubleExtra(ReceivingAddressActivity.RESULT_LAT, 0));
            address.lng = String.valueOf(data.getDoubleExtra(ReceivingAddressActivity.RESULT_LNG, 0));
            mGouAddr = address;
            showAddresses();
            requestPrice();
        } else if (requestCode == REQUEST_CODE_SHOU_ADDR) {
            String addrId = data.getStringExtra("addr_id");
            if (!TextUtils.isEmpty(addrId) && (mShouAddr == null || !addrId.equals(mShouAddr.addr_id))) {
                RunOrderForm.loadAddress(this, addrId, address -> {
                    mShouAddr = address;
                    showAddresses();
                    requestPrice();
                });
            }
        }
    }
}
