/*
 * Form for creating or editing a delivery address. The mode comes from the type extra; anything
 * but EDIT with an address object falls back to ADD. Coordinates come from the edited address or
 * from the map picker and are kept as strings. save validates every field, posts to the create or
 * update endpoint, and returns RESULT_OK only on error "0".
 */
package com.dorronor.waimai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dorronor.common.model.AddressBean;
import com.dorronor.common.model.SharedResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.home.activity.ReceivingAddressActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增（extra type = ADD）或编辑（type = EDIT，extra address）收货地址：联系人、手机号、地图上选的地址、门牌号。
 * 保存成功后 RESULT_OK。
 */
public class AddAddressActivity extends AppCompatActivity {
    public static final String ADD = "add";
    public static final String EDIT = "edit";
    /**
     * Only buildEditIntent fills these keys, so add mode is started with a plain intent.
     */
    private static final String INTENT_PARAM_TYPE = "type";
    private static final String INTENT_PARAM_ADDRESS = "address";
    /**
     * Request code for the map picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_LOCATION = 0x31;

    private EditText mEtContact;
    private EditText mEtMobile;
    private TextView mTvAddr;
    private EditText mEtHouse;

    /**
     * Set to ADD or EDIT by onCreate. EDIT is kept only with a non-null mAddress, which save
     * relies on to read addr_id.
     */
    private String mType;
    private AddressBean mAddress;
    /**
     * In add mode these stay null until a map pick, and save refuses to send without both.
     */
    private String mLat;
    private String mLng;

    /**
     * 编辑已有地址
     */
    public static Intent buildEditIntent(Context context, AddressBean address) {
        Intent intent = new Intent(context, AddAddressActivity.class);
        intent.putExtra(INTENT_PARAM_TYPE, EDIT);
        // AddressBean must be Serializable, because onCreate reads it back with
        // getSerializableExtra and a cast.
        intent.putExtra(INTENT_PARAM_ADDRESS, address);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tv_title);
        mEtContact = findViewById(R.id.et_contact);
        mEtMobile = findViewById(R.id.et_mobile);
        mTvAddr = findViewById(R.id.tv_addr);
        mEtHouse = findViewById(R.id.et_house);

        mType = getIntent().getStringExtra(INTENT_PARAM_TYPE);
        mAddress = (AddressBean) getIntent().getSerializableExtra(INTENT_PARAM_ADDRESS);
        // An EDIT request without an address falls into the else branch and becomes an add.
        if (EDIT.equals(mType) && mAddress != null) {
            tvTitle.setText(R.string.edit_address);
            mEtContact.setText(mAddress.contact);
            mEtMobile.setText(mAddress.mobile);
            mTvAddr.setText(mAddress.addr);
            mEtHouse.setText(mAddress.house);
            mLat = mAddress.lat;
            mLng = mAddress.lng;
        } else {
            mType = ADD;
            tvTitle.setText(R.string.add_address);
        }

        mTvAddr.setOnClickListener(v -> startActivityForResult(
                new Intent(this, ReceivingAddressActivity.class), REQUEST_CODE_LOCATION));
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            if (!Utils.isFastDoubleClick()) {
                save();
            }
        });
    }

    private void save() {
        String contact = mEtContact.getText().toString().trim();
        String mobile = mEtMobile.getText().toString().trim();
        String addr = mTvAddr.getText().toString().trim();
        String house = mEtHouse.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            ToastUtil.show(R.string.input_contact);
            return;
        }
        // Only the length is checked here, so any 11 characters pass.
        if (mobile.length() != 11) {
            ToastUtil.show(R.string.input_mobile);
            return;
        }
        // Both the label and the coordinates are required; in add mode, that means a map pick has
        // happened.
        if (TextUtils.isEmpty(addr) || TextUtils.isEmpty(mLat) || TextUtils.isEmpty(mLng)) {
            ToastUtil.show(R.string.select_address);
            return;
        }
        if (TextUtils.isEmpty(house)) {
            ToastUtil.show(R.string.input_house);
            return;
        }
        JSONObject object = new JSONObject();
        try {
            if (EDIT.equals(mType)) {
                // addr_id is sent only in edit mode, alongside the update endpoint chosen below.
                object.put("addr_id", mAddress.addr_id);
            }
            object.put("contact", contact);
            object.put("mobile", mobile);
            object.put("addr", addr);
            object.put("house", house);
            object.put("lat", mLat);
            object.put("lng", mLng);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, EDIT posts to client/member/addr/update with addr_id, while ADD posts to
        // client/member/addr/create without it.
        String api = EDIT.equals(mType) ? "client/member/addr/update" : "client/member/addr/create";
        HttpUtils.postUrl(this, api, object.toString(), true, new OnRequestSuccessCallback() {
            @Override
            public void onBeforeAnimate() {

            }

            @Override
            public void onSuccess(String url, String json) {
                SharedResponse response;
                try {
                    response = new Gson().fromJson(json, SharedResponse.class);
                } catch (Exception e) {
                    response = null;
                }
                if (response == null) {
                    ToastUtil.show(R.string.数据解析异常);
                    return;
                }
                if ("0".equals(response.error)) {
                    ToastUtil.show(R.string.保存成功);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(response.message);
                    Utils.exit(AddAddressActivity.this, response.error);
                }
            }

            @Override
            public void onErrorAnimate() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the previous address and coordinates.
        if (requestCode == REQUEST_CODE_LOCATION && resultCode == RESULT_OK && data != null) {
            mTvAddr.setText(data.getStringExtra(ReceivingAddressActivity.RESULT_ADDRESS));
            // A missing lat or lng extra defaults to 0, which becomes "0.0" and so passes save's
            // emptiness check.
            mLat = String.valueOf(data.getDoubleExtra(ReceivingAddressActivity.RESULT_LAT, 0));
            mLng = String.valueOf(data.getDoubleExtra(ReceivingAddressActivity.RESULT_LNG, 0));
        }
    }
}
