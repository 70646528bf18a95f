/*
 * Shows the member's face picture, nickname and masked mobile, and routes each row to the page
 * that changes it. The profile is fetched from client/member/info on every resume and kept in
 * mProfile, which the nickname row reads as its starting text. A face change goes from the picker
 * through onActivityResult and uploadFace, then to a fresh profile fetch. A nickname change sets
 * the label from the returned extra. Logout signs out and closes the page, but only after a
 * confirm dialog.
 */
package com.dorronor.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dorronor.common.activity.ModifyPasswordActivity;
import com.dorronor.common.model.SharedResponse;
import com.dorronor.common.utils.Auth;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ChangeBindPhoneActivity;
import com.dorronor.waimai.model.MineProfileBean;
import com.dorronor.waimai.mine.activity.ReceiveAddressActivity;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 个人资料：头像（从相册选择后上传）、昵称（RenameActivity）、手机号（换绑）、修改密码、收货地址、退出登录
 */
public class PersonalActivity extends AppCompatActivity {
    /**
     * onActivityResult uses these two request codes to tell the picker's result from the rename
     * page's result, so they must differ.
     */
    private static final int REQUEST_CODE_FACE = 0x81;
    private static final int REQUEST_CODE_RENAME = 0x82;

    private ImageView mIvFace;
    private TextView mTvNickname;
    private TextView mTvMobile;
    /**
     * Null before the first response, or after a response that carried no data; the nickname row
     * then passes null as the current name.
     */
    private MineProfileBean mProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.personal_info);
        mIvFace = findViewById(R.id.iv_face);
        mTvNickname = findViewById(R.id.tv_nickname);
        mTvMobile = findViewById(R.id.tv_mobile);

        // Single image pick: multi mode with count 1 and an empty preselected list. The chosen
        // path comes back under select_result.
        findViewById(R.id.ll_face).setOnClickListener(v -> MultiImageSelector.create()
                .multi()
                .count(1)
                .origin(new ArrayList<>())
                .start(this, REQUEST_CODE_FACE));
        findViewById(R.id.ll_nickname).setOnClickListener(v -> startActivityForResult(
                RenameActivity.buildIntent(this, mProfile == null ? null : mProfile.getNickname()), REQUEST_CODE_RENAME));
        findViewById(R.id.ll_mobile).setOnClickListener(v ->
                startActivity(ChangeBindPhoneActivity.buildIntent(this, null)));
        findViewById(R.id.ll_password).setOnClickListener(v ->
                startActivity(new Intent(this, ModifyPasswordActivity.class)));
        findViewById(R.id.ll_address).setOnClickListener(v ->
                startActivity(new Intent(this, ReceiveAddressActivity.class).putExtra("is_mine", true)));
        // Auth.signOut and finish run only from the positive button; the negative button just
        // closes the dialog.
        findViewById(R.id.tv_logout).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage(R.string.logout_tip)
                .setNegativeButton(R.string.取消, null)
                .setPositiveButton(R.string.确认退出, (dialog, which) -> {
                    Auth.signOut();
                    finish();
                })
                .show());
    }

    @Override
    protected void onResume() {
        // Resume also runs on first show, so this is the page's initial load as well; onCreate
        // does not request the profile itself.
        super.onResume();
        // 换绑手机号、改密码后回来时刷新
        requestProfile();
    }

    private void requestProfile() {
        HttpUtils.postUrlWithBaseResponse(this, "client/member/info", new JSONObject().toString(), false,
                new OnRequestSuccess<BaseResponse<MineProfileBean>>() {
                    @Override
                    public void onSuccess(String url, BaseResponse<MineProfileBean> data) {
                        // A null body or null data clears mProfile and returns early, so the
                        // labels keep whatever they showed before.
                        mProfile = data == null ? null : data.getData();
                        if (mProfile == null) {
                            return;
                        }
                        Utils.LoadCircslPicture(PersonalActivity.this, mProfile.getFace(), mIvFace);
                        mTvNickname.setText(mProfile.getNickname());
                        mTvMobile.setText(maskMobile(mProfile.getMobile()));
                    }
                });
    }

    /**
     * 手机号中间四位显示为 *
     */
    static String maskMobile(String mobile) {
        // Only strings of exactly 11 characters are masked; null, shorter or longer values come
        // back unchanged. For example, 12345678901 keeps characters 0–2 and 7–10 and becomes
        // 123****8901.
        if (mobile == null || mobile.length() != 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private void uploadFace(String path) {
        // Uploads the chosen file with an empty JSON body. A response that fails to parse and one
        // that parses to null both end in the parse-error toast.
        HttpUtils.postUrlWithFile(this, "client/member/updateface", new JSONObject().toString(), path, true,
                new OnRequestSuccessCallback() {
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
                        // The server message is shown in every case. Only error "0" counts as
                        // success and refetches the profile so the new face loads. Any other code
                        // is handed to Utils.exit.
                        ToastUtil.show(response.message);
                        if ("0".equals(response.error)) {
                            requestProfile();
                        } else {
                            Utils.exit(PersonalActivity.this, response.error);
                        }
                    }

                    @Override
                    public void onErrorAnimate() {
                        ToastUtil.show(R.string.upload_photo_failed);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without data, is ignored for both request codes.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_FACE) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            // Only the first path is uploaded, and only when it is non-empty.
            if (images != null && !images.isEmpty() && !TextUtils.isEmpty(images.get(0))) {
                uploadFace(images.get(0));
            }
        } else if (requestCode == REQUEST_CODE_RENAME) {
            // RenameActivity only returns RESULT_OK after the server accepted the name. onResume
            // runs after this method and refetches the profile, so mProfile catches up too.
            mTvNickname.setText(data.getStringExtra(RenameActivity.EXTRA_NICKNAME));
        }
    }
}
