/*
 * Collects a "deliver for me" errand order between a sender address and a receiving address, and
 * submits it. onCreate takes the addresses, goods category, weight and tip from the Intent built
 * by generateIntent, draws them, and then either copies an earlier order through fillFromOrder or
 * calls requestPrice. Each end can be set from the map picker or the address book;
 * onActivityResult stores the result, redraws it and asks for a new quote. Quotes replace mPrice
 * and clear mHongbao, showAmount draws the totals, and createOrder checks both addresses and the
 * agreement before calling RunOrderForm.createOrder.
 */
package com.dorronor.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.dialog.PriceInfoDialog;
import com.dorronor.common.model.AddressBean;
import com.dorronor.common.model.Data;
import com.dorronor.common.model.HongbaoInfoModel;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.home.activity.ReceivingAddressActivity;
import com.dorronor.waimai.mine.activity.ReceiveAddressActivity;
import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮我送：物品类型和重量（由跑腿首页选好带入）、发货地址、收货地址（地图选点或地址簿）、取件时间、
 * 跑腿费（可看明细）、小费、红包、同意协议后下单并去支付。“再来一单”时按原订单填写。
 */
public class RunHelpDeloveryActivity extends AppCompatActivity {
    /**
     * Intent extra keys shared by generateIntent and onCreate; a key changed on one side only
     * would leave that value null.
     */
    private static final String INTENT_PARAM_FA_ADDR = "fa_addr";
    private static final String INTENT_PARAM_SHOU_ADDR = "shou_addr";
    private static final String INTENT_PARAM_CATE = "cate";
    private static final String INTENT_PARAM_WEIGHT = "weight";
    private static final String INTENT_PARAM_XIAOFEI = "xiaofei";
    private static final String INTENT_PARAM_AGAIN = "again";
    private static final String INTENT_PARAM_ORDER_ID = "order_id";
    /**
     * Four request codes separate a map pick from an address-book pick for each end, and
     * onActivityResult uses them to decide which address to replace and how.
     */
    private static final int REQUEST_CODE_FA_LOCATION = 0x71;
    private static final int REQUEST_CODE_FA_BOOK = 0x72;
    private static final int REQUEST_CODE_SHOU_LOCATION = 0x73;
    private static final int REQUEST_CODE_SHOU_BOOK = 0x74;

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.tv_cate)
    TextView tvCate;
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_fa_addr)
    TextView tvFaAddr;
    @BindView(R.id.tv_fa_addr_list)
    TextView tvFaAddrList;
    @BindView(R.id.tv_shou_addr)
    TextView tvShouAddr;
    @BindView(R.id.tv_shou_addr_list)
    TextView tvShouAddrList;
    @BindView(R.id.tv_get_time)
    TextView tvGetTime;
    @BindView(R.id.ll_time)
    LinearLayout llTime;
    @BindView(R.id.iv_info)
    ImageView ivInfo;
    @BindView(R.id.tv_run_price)
    TextView tvRunPrice;
    @BindView(R.id.ll_run_price)
    LinearLayout llRunPrice;
    @BindView(R.id.tv_xiaofei)
    TextView tvXiaofei;
    @BindView(R.id.ll_shangci)
    LinearLayout llShangci;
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

    /**
     * Sender address. requestPrice and createOrder both need it together with mShouAddr.
     */
    private AddressBean mFaAddr;
    private AddressBean mShouAddr;
    /**
     * Goods category and weight come from the Intent or from an earlier order. An empty weight is
     * treated as "1" in the label, the quote and the order.
     */
    private String mCate;
    private String mWeight;
    private String mXiaofei = "0";
    /**
     * Stays 0 until RunOrderForm.pickTime returns a value, so 0 is sent while the label reads
     * run_deliver_now.
     */
    private long mPeiTime;
    private HongbaoInfoModel mHongbao;
    /**
     * Last price reply. While it is null, the run fee shows "0", the minimum price line is blank,
     * and the price dialog is refused.
     */
    private RunOrderForm.PriceData mPrice;

    /**
     * @param faAddr   发货地址
     * @param shouAddr 收货地址
     * @param cate     物品类型
     * @param weight   重量（公斤）
     * @param xiaofei  默认小费
     * @param again    再来一单：按 orderId 的原订单填写
     */
    public static Intent generateIntent(Context context, AddressBean faAddr, AddressBean shouAddr, String cate, String weight,
                                        String xiaofei, boolean again, String orderId) {
        // Both addresses go in as Serializable extras and are cast back in onCreate.
        Intent intent = new Intent(context, RunHelpDeloveryActivity.class);
        intent.putExtra(INTENT_PARAM_FA_ADDR, faAddr);
        intent.putExtra(INTENT_PARAM_SHOU_ADDR, shouAddr);
        intent.putExtra(INTENT_PARAM_CATE, cate);
        intent.putExtra(INTENT_PARAM_WEIGHT, weight);
        intent.putExtra(INTENT_PARAM_XIAOFEI, xiaofei);
        intent.putExtra(INTENT_PARAM_AGAIN, again);
        intent.putExtra(INTENT_PARAM_ORDER_ID, orderId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_help_delovery);
        ButterKnife.bind(this);
        titleTv.setText(R.string.帮我送);

        mFaAddr = (AddressBean) getIntent().getSerializableExtra(INTENT_PARAM_FA_ADDR);
        mShouAddr = (AddressBean) getIntent().getSerializableExtra(INTENT_PARAM_SHOU_ADDR);
        mCate = getIntent().getStringExtra(INTENT_PARAM_CATE);
        mWeight = getIntent().getStringExtra(INTENT_PARAM_WEIGHT);
        String xiaofei = getIntent().getStringExtra(INTENT_PARAM_XIAOFEI);
        // The tip extra is taken only when Utils.parseDouble reads it as positive; otherwise the
        // default "0" is kept.
        if (Utils.parseDouble(xiaofei) > 0) {
            mXiaofei = xiaofei;
        }
        // Every label is drawn from the Intent values before any network reply, so the form is
        // readable straight away.
        tvGetTime.setText(R.string.run_deliver_now);
        showGoods();
        showAddresses();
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
     * 再来一单：物品类型、重量和两个地址按原订单
     */
    private void fillFromOrder(String orderId) {
        RunOrderDetailsActivity.requestDetail(this, orderId, new OnRequestSuccess<BaseResponse<RunOrderDetailsActivity.DetailData>>() {
            @Override
            public void onSuccess(String url, BaseResponse<RunOrderDetailsActivity.DetailData> data) {
                // A null response, null data or a null detail leave everything as it is, and only
                // the price is requested.
                RunOrderDetailsActivity.RunOrderDetail detail = data == null || data.getData() == null ? null : data.getData().detail;
                if (detail != null) {
                    // Values from the Intent take priority: only an empty category or weight, or a
                    // null address, is filled from the old order. The sender address is taken from
                    // detail.buyAddress().
                    if (TextUtils.isEmpty(mCate)) {
                        mCate = detail.cate;
                    }
                    if (TextUtils.isEmpty(mWeight)) {
                        mWeight = detail.weight;
                    }
                    if (mFaAddr == null) {
                        mFaAddr = detail.buyAddress();
                    }
                    if (mShouAddr == null) {
                        mShouAddr = detail.receiveAddress();
                    }
                    showGoods();
                    showAddresses();
                }
                // The price is requested on success and on failure, so a failed detail request
                // still leaves the form quoting.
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
     * An empty category shows other_goods, and an empty weight is shown as "1" through
     * weight_format.
     */
    private void showGoods() {
        tvCate.setText(TextUtils.isEmpty(mCate) ? getString(R.string.other_goods) : mCate);
        tvWeight.setText(getString(R.string.weight_format, TextUtils.isEmpty(mWeight) ? "1" : mWeight));
    }

    private void showAddresses() {
        showAddress(mFaAddr, tvFaAddr, R.string.select_fa_addr);
        showAddress(mShouAddr, tvShouAddr, R.string.select_shou_addr);
    }

    /**
     * There are three cases. A null address shows the placeholder string resource. An address with
     * neither contact nor mobile shows the label alone. Otherwise the label is followed by a new
     * line with the contact and mobile, where null prints as empty; with a null contact and a set
     * mobile, the second line is two spaces and then the mobile.
     */
    private void showAddress(AddressBean address, TextView tvAddr, int emptyText) {
        if (address == null) {
            tvAddr.setText(emptyText);
        } else if (TextUtils.isEmpty(address.contact) && TextUtils.isEmpty(address.mobile)) {
            tvAddr.setText(RunOrderForm.addressLabel(address));
        } else {
            tvAddr.setText(String.format("%s\n%s  %s", RunOrderForm.addressLabel(address),
                    address.contact == null ? "" : address.contact, address.mobile == null ? "" : address.mobile));
        }
    }

    /**
     * No quote is possible until both ends are set.
     */
    private void requestPrice() {
        if (mFaAddr == null || mShouAddr == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("from", "song");
            params.put("m_lat", mFaAddr.lat);
            params.put("m_lng", mFaAddr.lng);
            params.put("s_lat", mShouAddr.lat);
            params.put("s_lng", mShouAddr.lng);
            // Weight falls back to "1" here as well, so the quoted fee matches the weight shown on
            // screen.
            params.put("weight", TextUtils.isEmpty(mWeight) ? "1" : mWeight);
            params.put("pei_time", mPeiTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RunOrderForm.requestPrice(this, params, new OnRequestSuccess<BaseResponse<RunOrderForm.PriceData>>() {
            @Override
            public void onSuccess(String url, BaseResponse<RunOrderForm.PriceData> data) {
                mPrice = data == null ? null : data.getData();
                mHongbao = null;
                showAmount();
            }
        });
    }

    /**
     * Draws the run fee, minimum price, tip, hongbao and total from fields alone, so it can run
     * before the first quote arrives.
     */
    private void showAmount() {
        String runPrice = mPrice == null || mPrice.paotui_amount == null ? "0" : mPrice.paotui_amount;
        tvRunPrice.setText(getString(R.string.money_format, runPrice));
        // The minimum price line is blank when there is no quote or the quote's getQibu_price is
        // empty.
        tvPrice.setText(mPrice == null || TextUtils.isEmpty(mPrice.getQibu_price()) ? ""
                : getString(R.string.qibu_price_format, mPrice.getQibu_price()));
        tvXiaofei.setText(Utils.parseDouble(mXiaofei) > 0
                ? getString(R.string.money_format, mXiaofei) : getString(R.string.no_tip));
        tvHongbao.setText(mHongbao == null ? getString(R.string.不使用红包)
                : getString(R.string.minus_money_format, mHongbao.getHongbao_amount()));
        // The total comes from RunOrderForm.payAmount using the run fee, the tip and the hongbao,
        // and it is shown with two decimals.
        double pay = RunOrderForm.payAmount(runPrice, mXiaofei, mHongbao);
        tvGoodsPrice.setText(getString(R.string.money_format, String.format("%.2f", pay)));
    }

    /**
     * For each end, tapping the address row opens the map picker, while tapping the list text
     * opens the address book.
     */
    @OnClick({R.id.back_iv, R.id.tv_fa_addr_list, R.id.tv_shou_addr_list, R.id.ll_time, R.id.iv_info, R.id.ll_run_price,
            R.id.ll_shangci, R.id.ll_hongbao, R.id.tv_xiadan, R.id.ll_shou_addr, R.id.ll_fa_addr})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.ll_fa_addr) {
            startActivityForResult(new Intent(this, ReceivingAddressActivity.class), REQUEST_CODE_FA_LOCATION);
        } else if (id == R.id.tv_fa_addr_list) {
            openAddressBook(mFaAddr, REQUEST_CODE_FA_BOOK);
        } else if (id == R.id.ll_shou_addr) {
            startActivityForResult(new Intent(this, ReceivingAddressActivity.class), REQUEST_CODE_SHOU_LOCATION);
        } else if (id == R.id.tv_shou_addr_list) {
            openAddressBook(mShouAddr, REQUEST_CODE_SHOU_BOOK);
        } else if (id == R.id.ll_time) {
            // A new pickup time changes the quote, so requestPrice runs again.
            RunOrderForm.pickTime(this, (peiTime, label) -> {
                mPeiTime = peiTime;
                tvGetTime.setText(label);
                requestPrice();
            });
        } else if (id == R.id.iv_info || id == R.id.ll_run_price) {
            showPriceInfo();
        } else if (id == R.id.ll_shangci) {
            // A tip change only redraws the amounts; it needs no new quote.
            RunOrderForm.pickTip(this, xiaofei -> {
                mXiaofei = xiaofei;
                showAmount();
            });
        } else if (id == R.id.ll_hongbao) {
            // The picker gets the hongbao list from the last quote, or null before any quote has
            // arrived.
            RunOrderForm.pickHongbao(this, mPrice == null ? null : mPrice.hongbao, hongbao -> {
                mHongbao = hongbao;
                showAmount();
            });
        } else if (id == R.id.tv_xiadan) {
            // Utils.isFastDoubleClick filters out quick repeat taps, so one tap cannot submit two
            // orders.
            if (!Utils.isFastDoubleClick()) {
                createOrder();
            }
        }
    }

    /**
     * The address book gets the current address id. An address set from the map has no addr_id, so
     * null is passed in that case.
     */
    private void openAddressBook(AddressBean current, int requestCode) {
        Intent intent = new Intent(this, ReceiveAddressActivity.class);
        intent.putExtra("addr_id", current == null ? null : current.addr_id);
        intent.putExtra("is_mine", false);
        startActivityForResult(intent, requestCode);
    }

    private void showPriceInfo() {
        // A quote needs both addresses, so without one the user is asked to pick both.
        if (mPrice == null) {
            ToastUtil.show(R.string.select_both_addr);
            return;
        }
        PriceInfoDialog dialog = new PriceInfoDialog();
        dialog.setData(mPrice, tvGoodsPrice.getText().toString(), mXiaofei,
                mHongbao == null ? null : mHongbao.getHongbao_amount());
        dialog.show(getSupportFragmentManager(), "price_info");
    }

    /**
     * Checks run in this order: both addresses set, both mobiles present, agreement ticked. The
     * first one that fails shows its toast and stops the submission.
     */
    private void createOrder() {
        if (mFaAddr == null || mShouAddr == null) {
            ToastUtil.show(R.string.select_both_addr);
            return;
        }
        // An address picked on the map can lack a mobile when neither the earlier address nor the
        // stored user had one, and this check catches that case.
        if (TextUtils.isEmpty(mFaAddr.mobile) || TextUtils.isEmpty(mShouAddr.mobile)) {
            ToastUtil.show(R.string.addr_need_contact);
            return;
        }
        if (!cbAgreeProtocol.isChecked()) {
            ToastUtil.show(R.string.agree_protocol_tip);
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("from", "song");
            // Every address field is sent for both ends, while requestPrice sends only
            // coordinates, weight and time.
            params.put("cate", mCate);
            params.put("weight", TextUtils.isEmpty(mWeight) ? "1" : mWeight);
            params.put("m_addr", mFaAddr.addr);
            params.put("m_house", mFaAddr.house);
            params.put("m_contact", mFaAddr.contact);
            params.put("m_mobile", mFaAddr.mobile);
            params.put("m_lat", mFaAddr.lat);
            params.put("m_lng", mFaAddr.lng);
            params.put("s_addr", mShouAddr.addr);
            params.put("s_house", mShouAddr.house);
            params.put("s_contact", mShouAddr.contact);
            params.put("s_mobile", mShouAddr.mobile);
            params.put("s_lat", mShouAddr.lat);
            params.put("s_lng", mShouAddr.lng);
            params.put("pei_time", mPeiTime);
            params.put("xiaofei", mXiaofei);
            if (mHongbao != null) {
                params.put("hongbao_id", mHongbao.getHongbao_id());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RunOrderForm.createOrder(this, params);
    }

    /**
     * 地图选点的地址：联系人沿用原来的，没有时用登录用户的手机号
     */
    private AddressBean locationAddress(Intent data, AddressBean old) {
        // Builds a map-picked address from the result extras; a missing coordinate becomes "0.0".
        AddressBean address = new AddressBean();
        address.addr = data.getStringExtra(ReceivingAddressActivity.RESULT_ADDRESS);
        address.lat = String.valueOf(data.getDoubleExtra(ReceivingAddressActivity.RESULT_LAT, 0));
        address.lng = String.valueOf(data.getDoubleExtra(ReceivingAddressActivity.RESULT_LNG, 0));
        // The contact and mobile of the address being replaced are kept. On a first pick, only the
        // mobile is filled, from the "user" entry stored in Hawk, and the contact stays null.
        if (old != null) {
            address.contact = old.contact;
            address.mobile = old.mobile;
        } else {
            Data user = Hawk.get("user");
            address.mobile = user == null ? null : user.mobile;
        }
        return address;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that carries no Intent is ignored for every request code.
        if (data == null) {
            return;
        }
        // Map picks count only with RESULT_OK. Each one replaces its own end, then redraws and
        // asks for a new quote.
        if (requestCode == REQUEST_CODE_FA_LOCATION && resultCode == RESULT_OK) {
            mFaAddr = locationAddress(data, mFaAddr);
            showAddresses();
            requestPrice();
        } else if (requestCode == REQUEST_CODE_SHOU_LOCATION && resultCode == RESULT_OK) {
            mShouAddr = locationAddress(data, mShouAddr);
            showAddresses();
            requestPrice();
        } else if (requestCode == REQUEST_CODE_FA_BOOK || requestCode == REQUEST_CODE_SHOU_BOOK) {
            String addrId = data.getStringExtra("addr_id");
            AddressBean current = requestCode == REQUEST_CODE_FA_BOOK ? mFaAddr : mShouAddr;
            if (TextUtils.isEmpty(addrId) || (current != null && addrId.equals(current.addr_id))) {
                return;
            }
            RunOrderForm.loadAddress(this, addrId, address -> {
                // The callback checks requestCode again to store the loaded address in the right
                // field.
                if (requestCode == REQUEST_CODE_FA_BOOK) {
                    mFaAddr = address;
                } else {
                    mShouAddr = address;
                }
                showAddresses();
                requestPrice();
            });
        }
    }
}
