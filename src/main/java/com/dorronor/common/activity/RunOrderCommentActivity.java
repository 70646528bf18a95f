/*
 * Shows, read-only, the user's rating of the runner for one order. onCreate reads the order id and
 * calls requestDetail, which fetches the detail through RunOrderDetailsActivity.requestDetail and
 * switches the status view between content, empty and error. The retry button runs requestDetail
 * again, and bind fills in the runner and comment views.
 */
package com.dorronor.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.classic.common.MultipleStatusView;
import com.dorronor.common.model.StaffModel;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.RoundImageView;
import com.dorronor.waimai.R;

/**
 * 查看我对跑腿骑手的评价（只读）
 */
public class RunOrderCommentActivity extends AppCompatActivity {
    private static final String INTENT_PARAM_ORDER_ID = "order_id";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.riv_eva_staff_head)
    RoundImageView rivEvaStaffHead;
    @BindView(R.id.tv_staff_name)
    TextView tvStaffName;
    @BindView(R.id.tv_staff_time)
    TextView tvStaffTime;
    @BindView(R.id.rb_eva_staff)
    RatingBar rbEvaStaff;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.content_view)
    LinearLayout contentView;
    @BindView(R.id.multiplestatusview)
    MultipleStatusView statusview;

    private String mOrderId;

    public static void startActivity(Context context, String orderId) {
        Intent intent = new Intent(context, RunOrderCommentActivity.class);
        intent.putExtra(INTENT_PARAM_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_order_comment);
        ButterKnife.bind(this);
        toolbar.setNavigationOnClickListener(v -> finish());
        tvTitle.setText(R.string.查看评价);
        // As an indicator, the rating bar shows the stars but ignores touches.
        rbEvaStaff.setIsIndicator(true);
        mOrderId = getIntent().getStringExtra(INTENT_PARAM_ORDER_ID);
        // Retry is filtered by Utils.isFastDoubleClick, so quick repeat taps do not send parallel
        // requests.
        statusview.setOnRetryClickListener(v -> {
            if (!Utils.isFastDoubleClick()) {
                requestDetail();
            }
        });
        requestDetail();
    }

    private void requestDetail() {
        RunOrderDetailsActivity.requestDetail(this, mOrderId, new OnRequestSuccess<BaseResponse<RunOrderDetailsActivity.DetailData>>() {
            @Override
            public void onSuccess(String url, BaseResponse<RunOrderDetailsActivity.DetailData> data) {
                RunOrderDetailsActivity.RunOrderDetail detail = data == null || data.getData() == null ? null : data.getData().detail;
                // An order that has no comment shows the empty state instead of blank views.
                if (detail == null || detail.comment == null) {
                    statusview.showEmpty();
                    return;
                }
                statusview.showContent();
                bind(detail);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                statusview.showError();
            }
        });
    }

    /**
     * comment is non-null here because requestDetail checks it first. A null staff leaves the
     * runner's photo and name views unchanged.
     */
    private void bind(RunOrderDetailsActivity.RunOrderDetail detail) {
        StaffModel staff = detail.staff;
        if (staff != null) {
            Utils.LoadStrPicture(this, staff.getFace(), rivEvaStaffHead);
            tvStaffName.setText(staff.getName());
        }
        RunOrderDetailsActivity.RunComment comment = detail.comment;
        // The score text is parsed to an int, so "4" gives four stars.
        rbEvaStaff.setRating(Utils.parseInt(comment.score));
        long time = Utils.parseLong(comment.dateline);
        // The time is shown as yyyy-MM-dd HH:mm only when the parsed dateline is above 0;
        // otherwise the field is left blank.
        tvStaffTime.setText(time > 0 ? Utils.convertDate(time, "yyyy-MM-dd HH:mm") : "");
        // An empty comment text shows the no_comment_content string.
        tvComment.setText(TextUtils.isEmpty(comment.content) ? getString(R.string.no_comment_content) : comment.content);
    }
}
