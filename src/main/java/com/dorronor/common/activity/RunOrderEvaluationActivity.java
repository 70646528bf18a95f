/*
 * Lets the user rate the rider of an errand order. onCreate reads the order id, sets the rating to
 * 5, and loads the order through RunOrderDetailsActivity.requestDetail to show the rider's face,
 * name and arrival time. The rating listener keeps the score at 1 or more and keeps the label text
 * in step. Submitting posts the order id, the whole-number score and the trimmed text; only an
 * error field of "0" sets RESULT_OK and closes the screen.
 */
package com.dorronor.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.classic.common.MultipleStatusView;
import com.dorronor.common.model.SharedResponse;
import com.dorronor.common.model.StaffModel;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.RoundImageView;
import com.dorronor.waimai.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价跑腿订单的骑手：骑手头像、姓名、送达时间，打分和评价内容
 */
public class RunOrderEvaluationActivity extends AppCompatActivity {
    private static final String INTENT_PARAM_ORDER_ID = "order_id";

    @BindView(R.id.riv_eva_staff_head)
    RoundImageView rivEvaStaffHead;
    @BindView(R.id.tv_staff_name)
    TextView tvStaffName;
    @BindView(R.id.tv_staff_time)
    TextView tvStaffTime;
    @BindView(R.id.tv_pei_scoring)
    TextView tvPeiScoring;
    @BindView(R.id.rb_eva_staff)
    RatingBar rbEvaStaff;
    @BindView(R.id.et_eva_staff)
    EditText etEvaStaff;
    @BindView(R.id.submit_bt)
    TextView submitBt;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.multiplestatusview)
    MultipleStatusView statusview;

    private String mOrderId;

    public static void startActivity(Context context, String orderId) {
        Intent intent = new Intent(context, RunOrderEvaluationActivity.class);
        intent.putExtra(INTENT_PARAM_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_order_evaluation);
        ButterKnife.bind(this);
        toolbar.setNavigationOnClickListener(v -> finish());
        tvTitle.setText(R.string.evaluate_staff);
        mOrderId = getIntent().getStringExtra(INTENT_PARAM_ORDER_ID);

        // The label is set by hand here because the listener is only attached on the next line.
        rbEvaStaff.setRating(5);
        tvPeiScoring.setText(scoreLabel(5));
        rbEvaStaff.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // A rating dragged below 1 is set back to 1. That setRating call fires the listener
            // again with 1, and the second call updates the label.
            if (rating < 1) {
                ratingBar.setRating(1);
                return;
            }
            // The cast drops any fraction, so 3.5 shows score_3.
            tvPeiScoring.setText(scoreLabel((int) rating));
        });
        statusview.setOnRetryClickListener(v -> {
            if (!Utils.isFastDoubleClick()) {
                requestDetail();
            }
        });
        requestDetail();
    }

    /**
     * 分数对应的文字
     */
    static int scoreLabel(int score) {
        // Scores 1 to 4 get their own labels; any other value, including 5 and 0, maps to score_5.
        switch (score) {
            case 1:
                return R.string.score_1;
            case 2:
                return R.string.score_2;
            case 3:
                return R.string.score_3;
            case 4:
                return R.string.score_4;
            default:
                return R.string.score_5;
        }
    }

    private void requestDetail() {
        RunOrderDetailsActivity.requestDetail(this, mOrderId, new OnRequestSuccess<BaseResponse<RunOrderDetailsActivity.DetailData>>() {
            @Override
            public void onSuccess(String url, BaseResponse<RunOrderDetailsActivity.DetailData> data) {
                RunOrderDetailsActivity.RunOrderDetail detail = data == null || data.getData() == null ? null : data.getData().detail;
                if (detail == null) {
                    statusview.showError();
                    return;
                }
                statusview.showContent();
                bindStaff(detail);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // Any failure shows the error page, since this screen has no earlier content to
                // keep.
                statusview.showError();
            }
        });
    }

    private void bindStaff(RunOrderDetailsActivity.RunOrderDetail detail) {
        StaffModel staff = detail.staff;
        // Without a rider, the face and name views keep their layout defaults.
        if (staff != null) {
            Utils.LoadStrPicture(this, staff.getFace(), rivEvaStaffHead);
            tvStaffName.setText(staff.getName());
        }
        long time = Utils.parseLong(detail.lasttime);
        // A lasttime that is not positive clears the arrival text.
        tvStaffTime.setText(time > 0
                ? getString(R.string.arrive_at_format, Utils.convertDate(time, "MM-dd HH:mm")) : "");
    }

    @OnClick({R.id.tv_pei_scoring, R.id.submit_bt})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Tapping the score label sets full marks; the listener then updates the label.
        if (id == R.id.tv_pei_scoring) {
            // 一键满分
            rbEvaStaff.setRating(5);
        } else if (id == R.id.submit_bt) {
            if (!Utils.isFastDoubleClick()) {
                submit();
            }
        }
    }

    private void submit() {
        // Empty text after trimming stops the submit with a hint, and no request is sent.
        String content = etEvaStaff.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(R.string.input_evaluation_tip);
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", mOrderId);
            // The rating is sent as a whole number, so the server receives 1 to 5.
            object.put("score", (int) rbEvaStaff.getRating());
            object.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrl(this, "client/paotui/order/comment", object.toString(), true, new OnRequestSuccessCallback() {
            @Override
            public void onBeforeAnimate() {

            }

            @Override
            public void onSuccess(String url, String json) {
                SharedResponse response;
                try {
                    // Any parse exception, or a null result from Gson, ends with a parse-error
                    // toast.
                    response = new Gson().fromJson(json, SharedResponse.class);
                } catch (Exception e) {
                    response = null;
                }
                if (response == null) {
                    ToastUtil.show(R.string.数据解析异常);
                    return;
                }
                ToastUtil.show(response.message);
                // Only an error of exactly "0" is success. Any other value goes to Utils.exit and
                // the screen stays open.
                if ("0".equals(response.error)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Utils.exit(RunOrderEvaluationActivity.this, response.error);
                }
            }

            @Override
            public void onErrorAnimate() {

            }
        });
    }
}
