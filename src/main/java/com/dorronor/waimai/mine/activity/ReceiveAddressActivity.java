/*
 * Loads page 1 of the member's addresses from the server into AddressAdapter and reloads them
 * after any add, edit or delete that succeeds. The is_mine extra picks the mode: in pick mode a
 * row tap returns that row's addr_id, and in manage mode it opens the editor. Both modes give
 * every row edit and delete buttons. Add and edit both go through AddAddressActivity under one
 * request code, and a RESULT_OK coming back from it triggers the reload.
 */
package com.dorronor.waimai.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.model.AddressBean;
import com.dorronor.common.model.SharedResponse;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.mall.model.BaseItems;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.AddAddressActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址：is_mine 为 true 时是“我的”里的地址管理（新增、编辑、删除）；
 * 否则是下单时选择收货地址（extra addr_id 为当前选中的地址），点选后返回 addr_id。
 */
public class ReceiveAddressActivity extends AppCompatActivity {
    private static final String INTENT_PARAM_ADDR_ID = "addr_id";
    private static final String INTENT_PARAM_IS_MINE = "is_mine";
    /**
     * One request code serves both add and edit, so onActivityResult reloads after either.
     */
    private static final int REQUEST_CODE_EDIT = 0x41;

    private TextView mTvEmpty;
    private AddressAdapter mAdapter;
    private boolean mIsMine;
    private String mAddrId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_address);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tv_title);
        mTvEmpty = findViewById(R.id.tv_empty);
        RecyclerView rvAddress = findViewById(R.id.rv_address);

        mIsMine = getIntent().getBooleanExtra(INTENT_PARAM_IS_MINE, false);
        mAddrId = getIntent().getStringExtra(INTENT_PARAM_ADDR_ID);
        tvTitle.setText(mIsMine ? R.string.my_receive_address : R.string.select_receive_address);
        // Manage mode sets no result here, so backing out returns RESULT_CANCELED with no data.
        if (!mIsMine) {
            // 直接返回时保留原来选中的地址（调用方总是读取 addr_id）
            setResult(RESULT_CANCELED, new Intent().putExtra(INTENT_PARAM_ADDR_ID, mAddrId));
        }

        // selectMode is the inverse of is_mine; selectedId seeds the check mark from the addr_id
        // extra, and when that is null no row matches, so none is checked.
        mAdapter = new AddressAdapter(this, !mIsMine);
        mAdapter.selectedId = mAddrId;
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        rvAddress.setAdapter(mAdapter);
        findViewById(R.id.tv_add_address).setOnClickListener(v -> {
            Intent intent = new Intent(this, AddAddressActivity.class);
            intent.putExtra("type", AddAddressActivity.ADD);
            startActivityForResult(intent, REQUEST_CODE_EDIT);
        });
        requestAddress();
    }

    private void requestAddress() {
        JSONObject object = new JSONObject();
        try {
            object.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrlWithBaseResponse(this, "client/member/addr/index", object.toString(), true,
                new OnRequestSuccess<BaseResponse<BaseItems<AddressBean>>>() {
                    @Override
                    public void onSuccess(String url, BaseResponse<BaseItems<AddressBean>> data) {
                        // A null response or data block passes null, which setData turns into an
                        // empty list.
                        List<AddressBean> items = data == null || data.getData() == null ? null : data.getData().getItems();
                        mAdapter.setData(items);
                        // The hint is based on the adapter after setData has replaced its rows, so
                        // an empty or null reply shows it.
                        mTvEmpty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        // A failed reload does not touch the adapter, so rows from an earlier load
                        // stay and the hint shows only if nothing had loaded before.
                        mTvEmpty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * The result carries only the addr_id; onCreate's RESULT_CANCELED default is replaced by this
     * RESULT_OK.
     */
    private void onAddressSelected(AddressBean address) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_PARAM_ADDR_ID, address.addr_id);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void confirmDelete(AddressBean address) {
        // Deletion runs only after the positive button; the negative button just closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_address_tip)
                .setNegativeButton(R.string.取消, null)
                .setPositiveButton(R.string.确定, (dialog, which) -> deleteAddress(address))
                .show();
    }

    private void deleteAddress(AddressBean address) {
        JSONObject object = new JSONObject();
        try {
            object.put("addr_id", address.addr_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrl(this, "client/member/addr/delete", object.toString(), true, new OnRequestSuccessCallback() {
            @Override
            public void onBeforeAnimate() {

            }

            @Override
            public void onSuccess(String url, String json) {
                SharedResponse response;
                try {
                    // The reply is parsed by hand; a Gson exception and a null result are handled
                    // alike and end in the parse-error toast.
                    response = new Gson().fromJson(json, SharedResponse.class);
                } catch (Exception e) {
                    response = null;
                }
                if (response == null) {
                    ToastUtil.show(R.string.数据解析异常);
                    return;
                }
                // An error code of "0" counts as success and reloads the list; any other code
                // shows the server message and is passed, with this activity, to Utils.exit.
                if ("0".equals(response.error)) {
                    requestAddress();
                } else {
                    ToastUtil.show(response.message);
                    Utils.exit(ReceiveAddressActivity.this, response.error);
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
        // Cancelled editor results and other request codes leave the list as it is.
        if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            requestAddress();
        }
    }

    /**
     * 地址列表；选择模式下标出当前选中的地址
     */
    class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
        /**
         * Holds its own ArrayList; setData clears it and copies the items in, so the list passed
         * in is not kept.
         */
        private final Context context;
        private final boolean selectMode;
        private final List<AddressBean> data = new ArrayList<>();
        /**
         * Set once in onCreate and not changed on tap, since a tap in pick mode finishes the
         * screen.
         */
        String selectedId;

        AddressAdapter(Context context, boolean selectMode) {
            this.context = context;
            this.selectMode = selectMode;
        }

        void setData(List<AddressBean> items) {
            data.clear();
            if (items != null) {
                data.addAll(items);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_receive_address, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            AddressBean address = data.get(position);
            // Contact and mobile are separated by two spaces; house is appended after a single
            // space only when present.
            holder.tvContact.setText(String.format("%s  %s", address.contact, address.mobile));
            holder.tvAddr.setText(TextUtils.isEmpty(address.house) ? address.addr : address.addr + " " + address.house);
            // INVISIBLE rather than GONE keeps the check mark's space, so rows line up whether or
            // not they are selected.
            holder.ivCheck.setVisibility(selectMode && address.addr_id != null && address.addr_id.equals(selectedId)
                    ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(v -> {
                if (selectMode) {
                    // The position is read at click time, not captured at bind time, so the tap
                    // maps to the row's current place in the data.
                    onAddressSelected(data.get(holder.getAdapterPosition()));
                } else {
                    startActivityForResult(AddAddressActivity.buildEditIntent(context, data.get(holder.getAdapterPosition())),
                            REQUEST_CODE_EDIT);
                }
            });
            // The edit button always opens the editor, in pick mode too, while a row tap in pick
            // mode returns the address.
            holder.tvEdit.setOnClickListener(v -> startActivityForResult(
                    AddAddressActivity.buildEditIntent(context, data.get(holder.getAdapterPosition())), REQUEST_CODE_EDIT));
            holder.tvDelete.setOnClickListener(v -> confirmDelete(data.get(holder.getAdapterPosition())));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Looks up the five row views once per inflated row, so binding only sets their content.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvContact;
            final TextView tvAddr;
            final ImageView ivCheck;
            final TextView tvEdit;
            final TextView tvDelete;

            ViewHolder(View itemView) {
                super(itemView);
                tvContact = itemView.findViewById(R.id.tv_contact);
                tvAddr = itemView.findViewById(R.id.tv_addr);
                ivCheck = itemView.findViewById(R.id.iv_check);
                tvEdit = itemView.findViewById(R.id.tv_edit);
                tvDelete = itemView.findViewById(R.id.tv_delete);
            }
        }
    }
}
