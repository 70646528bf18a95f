/*
 * Shows the current account balance, a recharge entry and a paged list of balance records.
 * requestBalance and requestLog are independent posts: refresh and the first load send both,
 * load-more sends only requestLog with an incremented mPage, and a successful recharge reloads
 * both from page 1. Records collect in mLogs, which page 1 clears and later pages extend before
 * the whole list is handed to the adapter again.
 */
package com.dorronor.waimai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.model.BaseItems;
import com.dorronor.common.model.Balancemodel;
import com.dorronor.common.model.Data_Mine;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.WaimaiBalanceActivityAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的余额：当前余额、充值入口、余额明细（分页）
 */
public class WaimaiBalanceActivity extends AppCompatActivity {
    /**
     * Matched in onActivityResult together with RESULT_OK, so a cancelled recharge reloads
     * nothing.
     */
    private static final int REQUEST_CODE_RECHARGE = 0x31;

    private TextView mTvBalance;
    private View mEmpty;
    private SmartRefreshLayout mRefreshLayout;
    private WaimaiBalanceActivityAdapter mAdapter;
    /**
     * Owns every loaded page in order and is passed to the adapter in full on each successful
     * response.
     */
    private final List<Balancemodel> mLogs = new ArrayList<>();
    /**
     * Page number of the most recent log request, starting at 1; load-more increments it and
     * failures roll it back.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waimai_balance);
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        mTvBalance = findViewById(R.id.tv_balance);
        mEmpty = findViewById(R.id.tv_balance_empty);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView rvLog = findViewById(R.id.rv_balance_log);

        tvTitle.setText("我的余额");
        ivBack.setOnClickListener(v -> finish());
        findViewById(R.id.tv_recharge).setOnClickListener(v ->
                startActivityForResult(new Intent(this, RechargeActivity.class), REQUEST_CODE_RECHARGE));

        mAdapter = new WaimaiBalanceActivityAdapter(this);
        rvLog.setLayoutManager(new LinearLayoutManager(this));
        rvLog.addItemDecoration(Utils.setDivider(this, R.dimen.dp_050, R.color.background));
        rvLog.setAdapter(mAdapter);

        // A pull refreshes both the balance and the first log page; load-more below touches only
        // the log.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            requestBalance();
            requestLog();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            mPage++;
            requestLog();
        });
        requestBalance();
        requestLog();
    }

    /**
     * 当前余额
     */
    private void requestBalance() {
        HttpUtils.postUrlWithBaseResponse(this, "client/member/info", "", false,
                new OnRequestSuccess<BaseResponse<Data_Mine>>() {
                    @Override
                    public void onSuccess(String url, BaseResponse<Data_Mine> data) {
                        super.onSuccess(url, data);
                        // A null payload leaves the old balance text as it is.
                        if (data.getData() != null) {
                            mTvBalance.setText(NumberFormatUtils.getInstance()
                                    .format(Utils.parseDouble(data.getData().money)));
                        }
                    }
                });
    }

    /**
     * 余额明细
     */
    private void requestLog() {
        JSONObject params = new JSONObject();
        try {
            params.put("page", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrlWithBaseResponse(this, "client/member/money/log", params.toString(), false,
                new OnRequestSuccess<BaseResponse<BaseItems<Balancemodel>>>() {
                    @Override
                    public void onSuccess(String url, BaseResponse<BaseItems<Balancemodel>> data) {
                        super.onSuccess(url, data);
                        // Clearing happens only on a page-1 response, so later pages extend the
                        // list.
                        if (mPage == 1) {
                            mLogs.clear();
                        }
                        List<Balancemodel> items = data.getData() == null ? null : data.getData().items;
                        // Only a null list steps the page back so that the next load-more asks for
                        // the same page; a non-null empty list keeps the new page number.
                        if (items != null) {
                            mLogs.addAll(items);
                        } else if (mPage > 1) {
                            mPage--;
                        }
                        mAdapter.setDataList(mLogs);
                        // The empty hint depends on the accumulated list, so an empty later page
                        // does not show it.
                        mEmpty.setVisibility(mLogs.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onErrorAnimate() {
                        super.onErrorAnimate();
                        // A failed load-more goes back one page; a failed first page keeps mPage
                        // at 1.
                        if (mPage > 1) {
                            mPage--;
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Runs after success and after failure, and stops both indicators because
                        // it cannot tell which one started the request.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_RECHARGE && resultCode == RESULT_OK) {
            mPage = 1;
            requestBalance();
            requestLog();
        }
    }
}
