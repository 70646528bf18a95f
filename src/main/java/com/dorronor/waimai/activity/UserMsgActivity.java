/*
 * Shows the user's messages as a paged list with pull-to-refresh, load-more and a detail screen.
 * Every load goes through requestData, which posts the current mPage; the refresh listener resets
 * mPage to 1 and the load-more listener increments it. On success page 1 replaces the adapter data
 * and later pages append to it, and the status view switches between content, empty and error.
 * Returning from a detail reloads the list from page 1.
 */
package com.dorronor.waimai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.classic.common.MultipleStatusView;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.MessageAdapter;
import com.dorronor.waimai.model.MessageBean;
import com.dorronor.waimai.model.MessageListBean;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户消息：系统/订单消息列表，下拉刷新、上拉加载，点击查看详情
 */
public class UserMsgActivity extends AppCompatActivity {
    /**
     * Matched in onActivityResult; any result code from the detail screen triggers a reload.
     */
    private static final int REQUEST_CODE_MESSAGE_DETAIL = 18;
    /**
     * Passed to refreshComplete and compared with the size of each page to detect the last page.
     */
    private static final int PAGE_SIZE = 10;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(com.wohou.waimai.R.id.content_view)
    LRecyclerView rvMsg;
    @BindView(R.id.statusview)
    MultipleStatusView statusview;

    private MessageAdapter mAdapter;
    /**
     * Page number sent to the server, starting at 1.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_msg);
        ButterKnife.bind(this);
        tvTitle.setText(R.string.str_我的消息);

        mAdapter = new MessageAdapter(this);
        // Each row opens the detail screen for result so that the list can reload when the user
        // comes back.
        mAdapter.setOnItemClickListener((position, bean) ->
                startActivityForResult(MessageDetailActivity.Companion.buildIntent(UserMsgActivity.this, bean),
                        REQUEST_CODE_MESSAGE_DETAIL));
        rvMsg.setLayoutManager(new LinearLayoutManager(this));
        rvMsg.setAdapter(new LRecyclerViewAdapter(mAdapter));
        rvMsg.setOnRefreshListener(() -> {
            mPage = 1;
            requestData();
        });
        rvMsg.setOnLoadMoreListener(() -> {
            mPage++;
            requestData();
        });
        // Retry and the first load both go through refresh(), which calls the refresh listener, so
        // mPage is reset to 1 first.
        statusview.setOnRetryClickListener(v -> rvMsg.refresh());
        rvMsg.refresh();
    }

    private void requestData() {
        JSONObject params = new JSONObject();
        try {
            params.put("page", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrlWithBaseResponse(this, "client/member/msg/msg", params.toString(), false,
                new OnRequestSuccess<BaseResponse<MessageListBean>>() {
                    @Override
                    public void onSuccess(String url, BaseResponse<MessageListBean> data) {
                        super.onSuccess(url, data);
                        statusview.showContent();
                        // Clears only on the first page; later pages add to the existing rows.
                        if (mPage == 1) {
                            mAdapter.clearData();
                        }
                        List<MessageBean> items = data.getData() == null ? null : data.getData().items;
                        int count = items == null ? 0 : items.size();
                        if (count > 0) {
                            mAdapter.addData(items);
                        }
                        mAdapter.notifyDataSetChanged();
                        rvMsg.refreshComplete(PAGE_SIZE);
                        // A short page ends paging, e.g. 7 items against a page size of 10 turns
                        // load-more off.
                        rvMsg.setNoMore(count < PAGE_SIZE);
                        // The empty view appears only when the first page has no items; an empty
                        // later page just stops load-more.
                        if (mPage == 1 && count == 0) {
                            statusview.showEmpty();
                        }
                    }

                    @Override
                    public void onErrorAnimate() {
                        super.onErrorAnimate();
                        rvMsg.refreshComplete(PAGE_SIZE);
                        // A failed load-more steps mPage back so the next attempt asks for the
                        // same page again; a failed first page shows the error view.
                        if (mPage > 1) {
                            mPage--;
                        } else {
                            statusview.showError();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_MESSAGE_DETAIL) {
            // 详情页会把消息置为已读，刷新列表
            mPage = 1;
            requestData();
        }
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
