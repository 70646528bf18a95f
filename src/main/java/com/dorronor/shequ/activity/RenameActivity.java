/*
 * Edits the member nickname. The current name arrives as an extra, and submit posts the trimmed
 * text to client/member/nickname. Blank names and names longer than MAX_LENGTH are rejected before
 * any request. Only when the server answers error "0" does the page finish with RESULT_OK and the
 * new name under EXTRA_NICKNAME, which PersonalActivity reads.
 */
package com.dorronor.shequ.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.model.SharedResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称：保存成功后返回新的昵称（extra nickname）
 */
public class RenameActivity extends AppCompatActivity {
    /**
     * The same key carries the incoming current name and the returned new name. It is
     * package-private, so PersonalActivity reads it through this class.
     */
    static final String EXTRA_NICKNAME = "nickname";
    /**
     * Counted in UTF-16 units by String.length, so 16 Chinese characters pass and 17 fail. The
     * same number is filled into the too-long message.
     */
    private static final int MAX_LENGTH = 16;

    @BindView(R.id.etNewName)
    EditText mEdUsername;
    @BindView(R.id.submit_bt)
    TextView mSubmit;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ivClean)
    ImageView ivClean;

    static Intent buildIntent(Context context, String nickname) {
        return new Intent(context, RenameActivity.class).putExtra(EXTRA_NICKNAME, nickname);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rename);
        ButterKnife.bind(this);
        tvTitle.setText(R.string.修改名称);
        ivBack.setOnClickListener(v -> finish());
        String nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
        // An empty or missing name leaves the field blank; otherwise the cursor moves to the end
        // so typing appends.
        if (!TextUtils.isEmpty(nickname)) {
            mEdUsername.setText(nickname);
            mEdUsername.setSelection(mEdUsername.getText().length());
        }
    }

    @OnClick({R.id.submit_bt, R.id.ivClean})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClean) {
            mEdUsername.setText("");
        } else if (id == R.id.submit_bt) {
            // Submit is skipped when Utils.isFastDoubleClick reports a rapid repeat tap, so a
            // double tap does not send two requests.
            if (!Utils.isFastDoubleClick()) {
                submit();
            }
        }
    }

    private void submit() {
        // Trimmed before both checks and before sending, so outer spaces neither count toward the
        // limit nor get saved.
        String nickname = mEdUsername.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.show(R.string.input_nickname);
            return;
        }
        if (nickname.length() > MAX_LENGTH) {
            ToastUtil.show(getString(R.string.nickname_too_long, MAX_LENGTH));
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("nickname", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrl(this, "client/member/nickname", object.toString(), true, new OnRequestSuccessCallback() {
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
                // On any other code, the server message is shown and the code is passed to
                // Utils.exit; no result is set.
                if ("0".equals(response.error)) {
                    ToastUtil.show(R.string.change_success);
                    // This is the trimmed value captured when submit ran, not a fresh read of the
                    // field.
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_NICKNAME, nickname));
                    finish();
                } else {
                    ToastUtil.show(response.message);
                    Utils.exit(RenameActivity.this, response.error);
                }
            }

            @Override
            public void onErrorAnimate() {

            }
        });
    }
}
