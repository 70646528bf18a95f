/*
 * Shows a paged, pull-to-refresh list of dine-in orders, fetched by posting a page number to
 * "client/dinein/order/index". A refresh resets page to 1 and a load-more raises it by one. Both
 * go through requestData, whose reply reaches onSuccess and is merged by BindViewByData into
 * mOrederDataList, the list the adapter displays. isFresh is true from the moment a request is
 * sent until the data is bound or requestFailed runs, and the scroll listener and scrollToTop both
 * check it. Each item click records its position, so a later payment-success event can open that
 * order's details.
 */
package com.dorronor.waimai.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.classic.common.MultipleStatusView;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.dorronor.common.model.RefreshEvent;
import com.dorronor.common.model.Response_OrderFragment;
import com.dorronor.common.model.ShopOrderModel;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.activity.OrderDetailsActivity;
import com.dorronor.waimai.activity.OrderDetailsGMSActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.adapter.TangShiOrderAdapter;
import com.lzy.okgo.OkGo;
import com.wohou.waimai.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 订单的Fragment
 */
public class TangShiOrderFragment extends WaiMai_BaseFragment implements OnRequestSuccessCallback {


    public static final String TAG = TangShiOrderFragment.class.getSimpleName();
    @BindView(com.dorronor.waimai.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.content_view)
    LRecyclerView orderReclcleView;
    @BindView(com.dorronor.waimai.R.id.tv_title)
    TextView tvTitle;
    @BindView(com.dorronor.waimai.R.id.tv_sub_title)
    TextView tvSubTitle;
    @BindView(com.dorronor.waimai.R.id.multiplestatusview)
    MultipleStatusView statusview;
    private Unbinder unbinder;
    private TangShiOrderAdapter orderAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private static final int REQUEST_CODE_REFUND = 18;
    /**
     * True while a request is outstanding; set in requestData and cleared in BindViewByData or
     * requestFailed.
     */
    boolean isFresh = false;
    /**
     * One-based number of the page last requested; BindViewByData reads it to decide between
     * replacing and appending.
     */
    private int page = 1;
    /**
     * Accumulates orders across pages; the same instance is handed to the adapter on every bind.
     */
    private ArrayList<ShopOrderModel> mOrederDataList = new ArrayList<>();
    private boolean isVisible = true;
    /**
     * Position of the last clicked item, read later by onMessageEvent.
     */
    private int mPostion;


    @Override
    protected View initView() {
        View v = LayoutInflater.from(mContext).inflate(com.dorronor.waimai.R.layout.fragment_waimai_order, null);
        // The Unbinder is kept so onDestroyView can null the @BindView fields.
        unbinder = ButterKnife.bind(this, v);
        // Registration is paired with the unregister in onDestroy, so onMessageEvent receives
        // events for the fragment's whole lifetime rather than only while its view exists.
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tvTitle.setText("订单");
        orderAdapter = new TangShiOrderAdapter(getActivity());
        // LRecyclerViewAdapter wraps orderAdapter to add the refresh header and load-more footer,
        // which is why both adapters are notified after data changes.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(orderAdapter);
        orderReclcleView.setAdapter(mLRecyclerViewAdapter);
        orderReclcleView.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration divider = new DividerDecoration.Builder(getActivity())
                .setHeight(com.dorronor.waimai.R.dimen.dp_10)
                .setColorResource(com.dorronor.waimai.R.color.background)
                .build();
        orderReclcleView.addItemDecoration(divider);
        orderReclcleView.setHeaderViewColor(com.dorronor.waimai.R.color.themColor, com.dorronor.waimai.R.color.themColor, com.dorronor.waimai.R.color.background);
        orderReclcleView.setFooterViewColor(com.dorronor.waimai.R.color.themColor, com.dorronor.waimai.R.color.themColor, com.dorronor.waimai.R.color.background);
        orderReclcleView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        orderReclcleView.setRefreshProgressStyle(22);
        orderReclcleView.setLoadingMoreProgressStyle(22);
        orderReclcleView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

                // While a request is outstanding, a scroll of more than 10 px ends the refresh
                // indicator and redraws. isFresh stays true here, so this repeats on each such
                // scroll until a reply or failure clears it.
                if (isFresh && distanceY > 10) {
                    orderReclcleView.refreshComplete(0);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    OkGo.getInstance().cancelTag(this);
                }

            }


            @Override
            public void onScrollStateChanged(int state) {

            }
        });
        orderReclcleView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the old rows before page 1 is fetched, so stale orders never show under
                // the refresh header.
                orderAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                page = 1;
                requestData(page);
            }
        });
        orderReclcleView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The counter advances before the request so that BindViewByData sees page > 1 and
                // appends.
                page++;
                requestData(page);
            }
        });
        statusview.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps; refresh() drives the list's own refresh, which ends
                // up in onRefresh.
                if (!Utils.isFastDoubleClick()) {
                    orderReclcleView.refresh();
                }
            }
        });
        orderAdapter.setOnClickListener(new TangShiOrderAdapter.OnClickListener() {
            @Override
            public void OnClick(String msg, int position) {
                // Stored for every click type, because the payment-success event has no order of
                // its own.
                mPostion = position;
                switch (msg) {
                    case "all":
                        // "all" opens the order's link in WebActivity only when the link is
                        // non-empty. "goShop" opens the shop page, and any other message is
                        // ignored.
                        String url = mOrederDataList.get(position).link;
                        if (!TextUtils.isEmpty(url)) {
                            startActivity(WebActivity.buildIntent(getContext(),url));
                        }
                        break;
                    case "goShop":
                        Intent intent = new Intent(getContext(), ShopActivity.class);
                        intent.putExtra(ShopActivity.SHOP_ID, mOrederDataList.get(position).getShop_id());
                        startActivity(intent);
                        break;
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, but only when a token exists.
        if (!TextUtils.isEmpty(Api.TOKEN)) {
            orderReclcleView.refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Mirrors visibility and reloads each time the fragment is shown again, again only when a
        // token exists.
        isVisible = !hidden;
        if (isVisible) {
            if (!TextUtils.isEmpty(Api.TOKEN)) {
                orderReclcleView.refresh();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts a body such as {"page":3} for page 3, with this fragment as the callback, so the reply
     * arrives in onSuccess or onErrorAnimate.
     */
    private void requestData(int page) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page);
            String postBody = jsonObject.toString();
            isFresh = true;
            HttpUtils.postUrl(getActivity(), "client/dinein/order/index", postBody, true, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Shared failure path: stops the indicator, switches to the error state and lets scrollToTop
     * work again.
     */
    private void requestFailed() {
        orderReclcleView.refreshComplete(0);
        statusview.showError();
        isFresh = false;
    }

    @Override
    public void onBeforeAnimate() {

    }

    @Override
    public void onSuccess(String url, String result) {
        try {
            Gson gson = new Gson();
            // Only the order index url is handled; a reply for any other url is ignored.
            switch (url) {
                case "client/dinein/order/index"://订单主页
                    Response_OrderFragment res = gson.fromJson(result, Response_OrderFragment.class);
                    // An error code of "0" marks success. Any other code goes to Utils.exit, shows
                    // the server message and takes the failure path.
                    if (res.error.equals("0")) {
                        BindViewByData(res.data.items);

                    } else {
                        Utils.exit(getActivity(), res.error);
                        ToastUtil.show(res.message);
                        requestFailed();
                    }

                    break;

            }
        } catch (Exception e) {
            ToastUtil.show("出现异常");
            requestFailed();
        }

    }

    @Override
    public void onErrorAnimate() {
        requestFailed();

    }


    /**
     * On page 1 the list is replaced, and an empty reply shows the empty state even though
     * showContent ran first. On a later page, items are appended, and an empty reply marks no more
     * data. For example, page 2 returning 0 items leaves the list unchanged, calls setNoMore(true)
     * and then refreshComplete(0).
     */
    private void BindViewByData(ArrayList<ShopOrderModel> res) {
        statusview.showContent();
        if (page == 1) {
            mOrederDataList.clear();
            mOrederDataList.addAll(res);
            if (mOrederDataList.size() <= 0) {
                statusview.showEmpty();
            }
        } else if (page > 1) {
            if (res.size() > 0) {
                mOrederDataList.addAll(res);

            } else {
                orderReclcleView.setNoMore(true);

            }
        }
        orderAdapter.setDataList(mOrederDataList);
        orderAdapter.notifyDataSetChanged();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        // Reports how many items this page added, so the list can settle its header or footer.
        orderReclcleView.refreshComplete(res.size());
        isFresh = false;
    }

    @Subscribe
    public void onMessageEvent(RefreshEvent refresh) {
        // On "weixin_pay_success", opens the details of the order at mPostion. The activity class
        // depends on whether MyApplication.MAP equals Api.GAODE or Api.GOOGLE, and both cases use
        // the ORDER_ID key from OrderDetailsActivity.
        if (refresh.getmMsg().equals("weixin_pay_success")) {
            Intent result = new Intent();
            if (MyApplication.MAP.equals(Api.GAODE)) {
                result.setClass(getContext(), OrderDetailsActivity.class);
            } else if (MyApplication.MAP.equals(Api.GOOGLE)) {
                result.setClass(getContext(), OrderDetailsGMSActivity.class);
            }
            result.putExtra(OrderDetailsActivity.ORDER_ID, mOrederDataList.get(mPostion).getOrder_id());
            startActivity(result);
        }

    }

    /**
     * Does nothing while a request is outstanding; otherwise it scrolls to the first row and
     * reloads page 1.
     */
    public void scrollToTop() {
        if (!isFresh) {
            orderReclcleView.smoothScrollToPosition(0);
            orderReclcleView.refresh();
        }
    }
}
