/*
 * Shows the signed-in user's paged list of takeaway orders and turns each per-order button into a
 * server call or a screen change. Pull-to-refresh and load-more both go through requestData, whose
 * replies, like those of the order actions, arrive in onSuccess; onSuccess routes them by URL, and
 * list replies are merged by BindViewByData into mOrederDataList. That list is the one source that
 * click handlers index by adapter position, so it must stay in step with the adapter. The isFresh
 * flag marks a list request in flight and is cleared only by BindViewByData or requestFailed.
 * Refund results come back through onActivityResult and are posted with their own callback.
 */
package com.dorronor.waimai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.classic.common.MultipleStatusView;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.dorronor.common.dialog.TipDialog;
import com.dorronor.common.model.OrderdetailModel;
import com.dorronor.common.model.ProductModle;
import com.dorronor.common.model.RefreshEvent;
import com.dorronor.common.model.Response_OrderFragment;
import com.dorronor.common.model.SharedResponse;
import com.dorronor.common.model.ShopOrderModel;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ApplyForRefundActivity;
import com.dorronor.waimai.activity.LookMerchantEvaluationActivity;
import com.dorronor.waimai.activity.MerchantEvaluationActivity;
import com.dorronor.waimai.activity.OrderDetailsActivity;
import com.dorronor.waimai.activity.OrderDetailsGMSActivity;
import com.dorronor.waimai.activity.SearchOrderActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.activity.ToPayNewActivity;
import com.dorronor.waimai.adapter.WaiMaiOrderAdapter;
import com.dorronor.waimai.model.AppFooterBean;
import com.dorronor.waimai.widget.MySlideRecyclerViewWithStatus;
import com.lzy.okgo.OkGo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class WaimaiOrderWithTitleFragment extends WaiMai_BaseFragment implements OnRequestSuccessCallback {
    public static final String TAG = WaimaiOrderWithTitleFragment.class.getSimpleName();
    @BindView(R.id.multiplestatusview)
    MultipleStatusView statusview;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_sub_title)
    TextView tvSubTitle;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;

    /**
     * Pull-to-refresh and load-more list; its refresh() call re-runs the OnRefreshListener set in
     * initData.
     */
    @BindView(com.wohou.waimai.R.id.content_view)
    MySlideRecyclerViewWithStatus orderReclcleView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * True from the moment requestData posts until a list reply is bound or a failure is handled;
     * scroll, scroll-to-top and the scroll listener check it.
     */
    boolean isFresh = false;
    private Unbinder unbinder;
    //订单
    private WaiMaiOrderAdapter orderAdapter;
    //请求页数
    private int page = 1;
    /**
     * Orders shown so far, across all pages loaded; positions passed to click handlers index into
     * this list.
     */
    private ArrayList<ShopOrderModel> mOrederDataList = new ArrayList<>();
    private boolean isVisible = true;
    /**
     * Position of the last clicked order; onMessageEvent reads it after a payment event to open
     * that order's details.
     */
    private int mPostion;
    /**
     * Request code that onActivityResult matches to pick out the refund screen's result.
     */
    private static final int REQUEST_CODE_REFUND = 18;


    @Override
    protected View initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_waimai_order, null);
        unbinder = ButterKnife.bind(this, v);
        EventBus.getDefault().register(this);
        toolbar.setVisibility(View.VISIBLE);
        int statusBarHeight = Utils.getStatusBarHeight(getContext());
        // Top padding equal to the status bar height keeps the toolbar below the status bar.
        llRoot.setPadding(0, statusBarHeight, 0, 0);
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
        mIvSearch.setVisibility(View.VISIBLE);
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchOrderActivity.class);
                startActivity(intent);
            }
        });
        orderAdapter = new WaiMaiOrderAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(orderAdapter);
        orderReclcleView.setAdapter(mLRecyclerViewAdapter);
        orderReclcleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        orderAdapter.setOnOrderOptListener(new WaiMaiOrderAdapter.OnOrderOptListener() {
            @Override
            public void onOrderDel(String orderId) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("order_id", orderId);
                } catch (JSONException jsone) {
                    jsone.printStackTrace();
                }
                HttpUtils.postUrl(getContext(), "client/waimai/order/delete", jsonObject.toString(), false, WaimaiOrderWithTitleFragment.this);
            }
        });

        orderReclcleView.setHeaderViewColor(R.color.themColor, R.color.themColor, R.color.background);
        orderReclcleView.setFooterViewColor(R.color.themColor, R.color.themColor, R.color.background);
        orderReclcleView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        orderReclcleView.setRefreshProgressStyle(22);
        orderReclcleView.setLoadingMoreProgressStyle(22);


        // Each adapter button sends an action key plus the order's position; the position is
        // stored first so later events can find the same order.
        orderAdapter.setOnClickListener((s, position) -> {
            mPostion = position;
            switch (s) {
                case "topay":
                    Topay(position);
                    break;

                case "again":
                    ShopCreatOrder(position);
                    break;
                case "reminder":
                    // orderConfirm shows a confirm dialog with this text and posts to the route
                    // only on the positive button.
                    orderConfirm("确认催单", "client/waimai/order/remind", position);
                    break;
                case "confirm":
                    orderConfirm("确认收货", "client/waimai/order/confirm", position);
                    break;
                case "kefu":
                    orderConfirm("申请客服介入", "client/waimai/order/kefu", position);
                    break;
                case "toevaluate":
                    getDistinctedProducts(mOrederDataList.get(position));
                    break;
                case "lookevaluate":
                    Intent intent = new Intent(getContext(), LookMerchantEvaluationActivity.class);
                    intent.putExtra("comment_id", mOrederDataList.get(position).comment_id);
                    intent.putExtra("peitype", mOrederDataList.get(position).getPei_type());
                    startActivity(intent);
                    break;

                case "CancleOrder":
                    orderConfirm("取消订单", "client/waimai/order/chargeback", position);
                    break;

                case "refundorder":
                    ShopOrderModel model = mOrederDataList.get(position);
                    startActivityForResult(ApplyForRefundActivity.buildIntent(getContext(), model.getOrder_id(), model.phone), REQUEST_CODE_REFUND);
                    break;
                case "CancleOrder2":
                    // An empty message makes orderConfirm post the cancel at once with no dialog.
                    orderConfirm("", "client/waimai/order/chargeback", position);
                    break;
                case "all":
                    Intent intent1 = new Intent();
                    // The detail screen depends on the map provider; if MAP matches neither value,
                    // the intent keeps no target class.
                    if (MyApplication.MAP.equals(Api.GAODE)) {
                        intent1.setClass(getContext(), OrderDetailsActivity.class);
                    } else if (MyApplication.MAP.equals(Api.GOOGLE)) {
                        intent1.setClass(getContext(), OrderDetailsGMSActivity.class);
                    }
                    intent1.putExtra(OrderDetailsActivity.ORDER_ID, mOrederDataList.get(position).order_id);
                    getContext().startActivity(intent1);
                    break;
                case "goShop":
                    Intent intent3 = new Intent(getContext(), ShopActivity.class);
                    intent3.putExtra(ShopActivity.SHOP_ID, mOrederDataList.get(position).getShop_id());
                    startActivity(intent3);
                    break;
                case "refund_detail":
                    startActivity(WebActivity.buildIntent(getContext(), mOrederDataList.get(position).getRefund_url()));
                    break;
            }


        });
        orderReclcleView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
                // Scrolling down more than 10 pixels while a list load is in flight closes the
                // refresh header and redraws the list.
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
                // Clearing the adapter and resetting page to 1 makes BindViewByData replace the
                // list rather than append.
                orderAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                page = 1;
                requestData(page);
            }
        });
        orderReclcleView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is raised before the request and is not lowered again on failure or on an
                // empty page.
                page++;
                requestData(page);
            }
        });
        statusview.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are dropped so one retry starts one refresh.
                if (!Utils.isFastDoubleClick()) {
                    orderReclcleView.refresh();
                }
            }
        });
    }

    /**
     * Copies the order's header fields and the given product list into the bean passed to the
     * evaluation screen; each product name is logged first.
     */
    private void goToEvaluation(ArrayList<ProductModle> products, ShopOrderModel orderInfoBean) {
        for (ProductModle product : products) {
            Log.e(TAG, "goToEvaluation: " + product.getProduct_name());
        }
        MerchantEvaluationActivity.OrderInfoBean infoBean = new MerchantEvaluationActivity.OrderInfoBean();
        infoBean.shop_logo = orderInfoBean.shop_logo;
        infoBean.shop_title = orderInfoBean.shop_title;
        infoBean.products = products;
        infoBean.time = orderInfoBean.time;
        infoBean.order_id = orderInfoBean.order_id;
        infoBean.spend_number = orderInfoBean.spend_number;
        infoBean.jifen_total = orderInfoBean.jifen_total;
        infoBean.pei_type = orderInfoBean.pei_type;
        infoBean.default_shop_score = orderInfoBean.default_shop_score;
        infoBean.default_peisong_score = orderInfoBean.default_peisong_score;
        Intent intent = new Intent(getContext(), MerchantEvaluationActivity.class);
        intent.putExtra("model", infoBean);
        startActivity(intent);
    }

    /**
     * Gathers the products of every product group in the order, keeps the first product for each
     * product_id, and opens the evaluation screen with that list. Example: groups A(p1,p2),
     * B(p2,p3) and an empty C give p1, p2, p3. A null or empty group list returns without opening
     * anything. The list is built on the io scheduler and handed back on the main thread before
     * starting the activity.
     */
    private void getDistinctedProducts(ShopOrderModel orderInfoBean) {
        ArrayList<OrderdetailModel.ProductBean> products = orderInfoBean.products;
        if (products == null || products.size() == 0) {
            return;
        }
        Observable.fromIterable(products)
                .filter(productBean -> productBean.getProduct() != null && productBean.getProduct().size() > 0)
                .flatMap(productBean -> Observable.fromIterable(productBean.getProduct()))
                .distinct(ProductModle::getProduct_id)
                .toList(ArrayList::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(productModles -> {
                    goToEvaluation(productModles, orderInfoBean);
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        // With no token nothing is fetched; with one, each resume reloads page 1 through the
        // refresh listener.
        if (!TextUtils.isEmpty(Api.TOKEN)) {
            orderReclcleView.refresh();
            loadFunctions();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again with a token the list is reloaded; when there is no token the login
        // screen opens, whether the fragment is being hidden or shown.
        isVisible = !hidden;
        if (isVisible && !TextUtils.isEmpty(Api.TOKEN)) {
            orderReclcleView.refresh();
            loadFunctions();
        } else if (TextUtils.isEmpty(Api.TOKEN)) {
            Utils.goLogin(getContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the refund screen counts; a null intent is ignored, and
        // the reason and order id extras are passed on unchecked except for the null reason test
        // in requestRefund.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_REFUND) {
            if (data == null) return;
            String reason = data.getStringExtra("reason");
            String orderId = data.getStringExtra("orderId");
            requestRefund(orderId, reason);
        }
    }

    /**
     * Posts for app info and reads the errand-order link from the returned data.
     */
    private void loadFunctions() {
        HttpUtils.postUrlWithBaseResponse(getContext(), "client/app/info", "", false, new OnRequestSuccess<BaseResponse<AppFooterBean>>() {
            @Override
            public void onSuccess(String requestUrl, BaseResponse<AppFooterBean> result) {
                super.onSuccess(requestUrl, result);
                AppFooterBean data = result.getData();
                String paotui_order_link = data.getPaotui_order_link();
            }
        });
    }

    /**
     * Opens the payment screen with the order amount parsed as a double, so a non-numeric amount
     * throws here.
     */
    private void Topay(int position) {
        ShopOrderModel shopOrderModel = mOrederDataList.get(position);
        Intent intent = new Intent(getActivity(), com.dorronor.waimai.activity.ToPayNewActivity.class);
        intent.putExtra(com.dorronor.waimai.activity.ToPayNewActivity.MONEY, Double.parseDouble(shopOrderModel.getAmount()));
        intent.putExtra(com.dorronor.waimai.activity.ToPayNewActivity.ORDER_ID, shopOrderModel.getOrder_id());
        intent.putExtra(com.dorronor.waimai.activity.ToPayNewActivity.FROM, com.dorronor.waimai.activity.ToPayNewActivity.TO_WAIMAI);
        //倒计时
        long time = (Utils.parseInt(shopOrderModel.pay_ltime) * 60 + Utils.parseLong(shopOrderModel.dateline)) * 1000L;
        intent.putExtra("countdownTime", time);
        startActivity(intent);
    }

    /**
     * A null reason shows a toast and stops. Otherwise the refund posts with a callback of its
     * own, so its reply never reaches the fragment's onSuccess switch; error "0" shows the message
     * and reloads the list, any other code only shows the message.
     */
    private void requestRefund(String orderId, String reason) {
        if (reason == null) {
            ToastUtil.show("理由不能为空！");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", orderId);
            jsonObject.put("reason", reason);
            String jsonData = jsonObject.toString();
            HttpUtils.postUrl(getActivity(), "client/waimai/order/payback", jsonData, true, new OnRequestSuccessCallback() {
                @Override
                public void onBeforeAnimate() {

                }

                @Override
                public void onSuccess(String url, String result) {
                    Gson gson = new Gson();
                    SharedResponse sharedResponse = gson.fromJson(result, SharedResponse.class);
                    if (sharedResponse.error.equals("0")) {
                        ToastUtil.show(sharedResponse.message);
                        orderReclcleView.refresh();
                    } else {
                        ToastUtil.show(sharedResponse.message);
                    }
                }

                @Override
                public void onErrorAnimate() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts just the order id to the given route with this fragment as callback, so the reply is
     * routed by onSuccess using the same route string.
     */
    private void dealWithOrder(String route, String orderId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", orderId);
            String jsonData = jsonObject.toString();
            HttpUtils.postUrl(getActivity(), route, jsonData, true, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order is read from mOrederDataList at the moment the positive button is tapped, not when
     * the dialog opens.
     */
    private void orderConfirm(String message,String firstRequestRoute, int position) {
        if (TextUtils.isEmpty(message)) {
            dealWithOrder(firstRequestRoute, mOrederDataList.get(position).order_id);
            return;
        }
        TipDialog tipdialog = new TipDialog(getContext(), new TipDialog.setTipDialogCilck() {
            @Override
            public void setPositiveListener() {
                dealWithOrder(firstRequestRoute, mOrederDataList.get(position).order_id);
            }

            @Override
            public void setNegativeListener() {

            }

        });
        tipdialog.setMessage(message);
        tipdialog.setSettextcolor(new TipDialog.TipPositiveAndtipNegativecolor() {
            @Override
            public void settingAllcolor(TextView setTipPositivecolor, TextView SettipNegativecolor) {
                setTipPositivecolor.setText("确认");
                SettipNegativecolor.setText("取消");
            }
        });
        tipdialog.show();
    }

    private void ShopCreatOrder(int position) {
        // The shop's saved cart is emptied before the product check, so it is cleared even when
        // the check below shows the error toast.
        SaveCommodityUtils.clearShopCart(mOrederDataList.get(position).getShop_id());
        ArrayList<OrderdetailModel.ProductBean> products = mOrederDataList.get(position).products;
        // Reordering needs exactly one product group; null, zero or several groups give the error
        // toast.
        if (products == null || products.size() != 1) {
            Toast.makeText(getContext(), R.string.mall_程序出错, Toast.LENGTH_SHORT).show();
            return;
        }
        OrderdetailModel.ProductBean productBean = products.get(0);
        ArrayList<ProductModle> product = productBean.getProduct();
        ArrayList<ProductModle> data = new ArrayList<>();
        for (ProductModle productModle : product) {
            // Products whose huangou_id parses above zero are left out; e.g. "3" is skipped while
            // "0" is kept.
            if (Utils.parseInt(productModle.getHuangou_id()) > 0) {
                continue;
            }
            data.add(productModle);
        }
        Intent intent = new Intent(getActivity(), ShopActivity.class);
        intent.putExtra(ShopActivity.SHOP_ID, mOrederDataList.get(position).getShop_id());
        intent.putExtra(ShopActivity.ORDER_AGAIN, data);
        startActivity(intent);
    }


    /**
     * Sends the page number to the order list route; isFresh is set before posting so scroll and
     * refresh guards see the load as in flight.
     */
    private void requestData(int page) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page);
            String jsonData = jsonObject.toString();
            isFresh = true;
            HttpUtils.postUrl(getActivity(), "client/waimai/order/index", jsonData, true, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound view fields must not be touched, so callbacks arriving later
        // would fail.
        unbinder.unbind();
    }

    /**
     * Closes the refresh header with zero new items, shows the error state and clears isFresh.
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
            int index = -1;
            switch (url) {

                case "client/waimai/order/confirm":
                    // 确认收货
                    index = 4;
                    break;

                case "client/waimai/order/kefu":
                    index = 5;
                    break;
                case "client/waimai/order/delete":
                    index = 0;
                    break;
                case "client/waimai/order/index":
                    index = 1;
                    break;
                case "client/waimai/order/chargeback":
                    index = 2;
                    break;
                case "client/waimai/order/remind":
                    index = 3;
                    break;

            }

            switch (index) {
                case 0:
                    Log.d(TAG, "onSuccess: 删除订单 == " + result);
                    Response_OrderFragment cancelResponse = gson.fromJson(result, Response_OrderFragment.class);
                    if ("0".equals(cancelResponse.error)) {
                        ToastUtil.show(cancelResponse.message);
                        // On success the list reloads through refresh; either way the open
                        // swipe-delete panel is closed afterwards.
                        orderReclcleView.refresh();
                    } else {
                        ToastUtil.show(cancelResponse.message);
                    }
                    orderReclcleView.hideSlideDeleteView();
                    break;
                case 1:
                    Response_OrderFragment orderBean = gson.fromJson(result, Response_OrderFragment.class);
                    // List reply: success binds the items; any other code goes to Utils.exit with
                    // the code, shows the message and puts the view in its error state.
                    if (orderBean.error.equals("0")) {
                        BindViewByData(orderBean.data.items);
                    } else {
                        Utils.exit(getActivity(), orderBean.error);
                        ToastUtil.show(orderBean.message);
                        requestFailed();
                    }
                    break;
                case 2:
                    SharedResponse sharedResponse = gson.fromJson(result, SharedResponse.class);
                    if (sharedResponse.error.equals("0")) {
                        // After a cancel, page 1 is requested directly without clearing the
                        // adapter; BindViewByData then replaces the list because page is 1.
                        page = 1;
                        requestData(page);
                    } else {
                        Utils.exit(getActivity(), sharedResponse.error);
                        ToastUtil.show(sharedResponse.message);
                    }
                    break;
                case 3:
                    SharedResponse sharedResponse2 = gson.fromJson(result, SharedResponse.class);
                    if (sharedResponse2.error.equals("0")) {
                        ToastUtil.show("催单成功");
                        orderReclcleView.refresh();
                    } else {
                        // Non-zero codes on remind, confirm and cancel are passed to Utils.exit
                        // before the message toast, while the delete and customer-service cases
                        // only show the message.
                        Utils.exit(getActivity(), sharedResponse2.error);
                        ToastUtil.show(sharedResponse2.message);
                    }
                    break;
                case 4:
                    SharedResponse confirmresponse = gson.fromJson(result, SharedResponse.class);
                    if (confirmresponse.error.equals("0")) {
                        ToastUtil.show(confirmresponse.message);
                        orderReclcleView.refresh();
                    } else {
                        Utils.exit(getActivity(), confirmresponse.error);
                        ToastUtil.show(confirmresponse.message);
                    }
                    break;
                case 5:
                    SharedResponse kefuRespose = gson.fromJson(result, SharedResponse.class);
                    if (kefuRespose.error.equals("0")) {
                        ToastUtil.show("申请成功耐心等待！");
                        orderReclcleView.refresh();
                    } else {
                        ToastUtil.show(kefuRespose.message);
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
     * Page 1 replaces the whole list and shows the empty view when nothing came back. A later page
     * appends its items, or sets no-more when it is empty. Example: page 3 returning 0 items
     * leaves the list as it was, sets no-more and closes the footer with 0. The adapter always
     * receives the same list object before both adapters are notified and isFresh is cleared.
     */
    private void BindViewByData(ArrayList<ShopOrderModel> orderBean) {
        statusview.showContent();
        if (page == 1) {
            mOrederDataList.clear();
            mOrederDataList.addAll(orderBean);
            if (mOrederDataList.size() <= 0) {
                statusview.showEmpty();
            }
        } else if (page > 1) {
            if (orderBean.size() > 0) {
                mOrederDataList.addAll(orderBean);
            } else {
                orderReclcleView.setNoMore(true);
            }
        }
        orderAdapter.setDataList(mOrederDataList);
        orderAdapter.notifyDataSetChanged();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        orderReclcleView.refreshComplete(orderBean.size());
        isFresh = false;
    }

    @Subscribe
    public void onMessageEvent(RefreshEvent messageEvent) {
        // Only the "weixin_pay_success" message is handled; it opens the details of the order at
        // the last clicked position, using the same map-provider choice as the "all" action.
        if (messageEvent.getmMsg().equals("weixin_pay_success")) {
            Intent intent = new Intent();
            if (MyApplication.MAP.equals(Api.GAODE)) {
                intent.setClass(getContext(), OrderDetailsActivity.class);
            } else if (MyApplication.MAP.equals(Api.GOOGLE)) {
                intent.setClass(getContext(), OrderDetailsGMSActivity.class);
            }
            intent.putExtra(OrderDetailsActivity.ORDER_ID, mOrederDataList.get(mPostion).getOrder_id());
            startActivity(intent);
        }
    }

    /**
     * Ignored while a list load is in flight; otherwise scrolls to the first row and reloads page
     * 1.
     */
    public void scrollToTop() {
        if (isFresh) {
            return;
        }
        orderReclcleView.smoothScrollToPosition(0);
        orderReclcleView.refresh();
    }
}
