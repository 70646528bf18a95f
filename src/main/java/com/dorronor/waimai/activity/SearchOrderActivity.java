/*
 * Searches the user's takeaway orders by keyword and lets them act on the orders found. onCreate
 * binds the views, prepares the title animation, wires the listeners and zips the hot-search
 * request with the locally stored search history to fill the tag panel. Searches post page and
 * title to the order index endpoint. Those responses and every order action go through
 * HttpUtils.postUrl back into onSuccess, which dispatches on the api path. currentPage, isFresh
 * and mOrederDataList are shared by the refresh listeners, requestData, requestFailed and
 * BindViewByData, and must move together.
 */
package com.dorronor.waimai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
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
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.adapter.RecommendShopCycleAdapter;
import com.dorronor.waimai.adapter.SearchAdapter;
import com.dorronor.waimai.adapter.WaiMaiOrderAdapter;
import com.dorronor.waimai.litepal.SearchHistory;
import com.dorronor.waimai.model.HotSearchData;
import com.dorronor.waimai.model.SearchDataBean;
import com.dorronor.waimai.utils.GsonConvertForRx;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Implementing OnRequestSuccessCallback lets each postUrl call that passes this activity deliver
 * its reply to onSuccess, or to onErrorAnimate on failure.
 */
public class SearchOrderActivity extends AppCompatActivity implements OnRequestSuccessCallback {
    public static final String TAG = "jyw";
    /**
     * Request code for ApplyForRefundActivity; onActivityResult only handles results that carry
     * this code.
     */
    private static final int REQUEST_CODE_REFUND = 18;
    @BindView(com.dorronor.waimai.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.dorronor.waimai.R.id.et_search)
    EditText etSearch;
    @BindView(com.dorronor.waimai.R.id.tv_btn)
    TextView tvBtn;
    @BindView(com.dorronor.waimai.R.id.nsv_list)
    NestedScrollView nsvList;
    @BindView(com.dorronor.waimai.R.id.rv_shop)
    RecyclerView rvShop;
    @BindView(com.dorronor.waimai.R.id.srl_referesh)
    SmartRefreshLayout srlReferesh;
    @BindView(com.wohou.waimai.R.id.cl_title)
    ConstraintLayout clTitle;
    /**
     * True while an order search request is in flight. requestData sets it, and BindViewByData and
     * requestFailed clear it. requestFailed only rolls back paging while it is true.
     */
    boolean isFresh = false;
    @BindView(com.dorronor.waimai.R.id.tfl_history_search)
    TagFlowLayout tflHistorySearch;
    @BindView(com.dorronor.waimai.R.id.v_divider)
    View vDivider;
    @BindView(com.dorronor.waimai.R.id.iv_clean)
    ImageView ivClean;
    @BindView(com.dorronor.waimai.R.id.rl_history_search)
    RelativeLayout rlHistorySearch;
    /**
     * start holds the title constraints as inflated, and end holds those of the alternate title
     * layout; animate switches between them.
     */
    private ConstraintSet start;
    private ConstraintSet end;
    private CompositeDisposable compositeDisposable;
    private List<SearchHistory> mSearchHistories;
    private TagAdapter<SearchHistory> historyTagAdapter;
    private TagAdapter<String> hotTagAdapter;
    private SearchAdapter searchAdapter;
    private WaiMaiOrderAdapter orderAdapter;
    private String mSearchText;
    /**
     * Page of the current search, starting at 1. Load-more increments it before requesting.
     * Failures, and empty pages in onSearchDataReceive, step it back so the next load-more asks
     * for the same page again.
     */
    private int currentPage = 1;
    /**
     * Backing list handed to orderAdapter. Every position from an adapter click is an index into
     * this list, so it must stay in step with what the adapter shows.
     */
    private ArrayList<ShopOrderModel> mOrederDataList = new ArrayList<ShopOrderModel>();
    /**
     * Only reset and used when a chargeback succeeds.
     */
    private int page = 1;
    private RecommendShopCycleAdapter shopCycleAdapter;
    /**
     * Position of the last order row clicked. onMessageEvent reads it to know which order a
     * payment-success event belongs to.
     */
    private int mPostion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarTextColor(getWindow());

        setContentView(com.dorronor.waimai.R.layout.activity_order_search);
        ButterKnife.bind(this);
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        // initAnimator clones clTitle, so it needs the bound views. initView must run before
        // initData because the zip callback uses shopCycleAdapter, which initView creates.
        // initData creates compositeDisposable, which later history updates add to.
        initAnimator();
        initView();
        initData();

        mSearchText = "";
        // An optional "keyword" extra starts a search at once with currentPage still 1. The cursor
        // is moved to the end of the prefilled text.
        String keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            etSearch.setText(keyword);
            etSearch.setSelection(etSearch.getText().length());
            searchData();
        }
    }


    private void initData() {
        compositeDisposable = new CompositeDisposable();
        mSearchHistories = new ArrayList<>();
        // Zip emits one SearchData only after both the hot-search request and the history read
        // have produced an item. If either fails, the error is printed and the tag panel is never
        // filled.
        Disposable disposable = Flowable.zip(HttpUtils.postWithObserver("client/waimai/shop/hotsearch", null)
                        .map(new GsonConvertForRx<BaseResponse<HotSearchData>>() {
                        })
                        .map(BaseResponse::getData),
                getHistorySearchFlowable(),
                SearchData::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchTagDataReceive, Throwable::printStackTrace);
        compositeDisposable.add(disposable);
    }

    /**
     * Wraps a synchronous LitePal read of the whole SearchHistory table as a one-item Flowable.
     * Callers subscribe on the io scheduler so the database read stays off the main thread.
     */
    private Flowable<List<SearchHistory>> getHistorySearchFlowable() {
        return Flowable.create(emitter -> {
            emitter.onNext(DataSupport.findAll(SearchHistory.class));
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * The history adapter wraps mSearchHistories itself rather than a copy.
     * updateHistorySearchData can therefore clear and refill that same list and then just notify
     * the adapter. Here the rows are appended without clearing, because this runs once after
     * initData.
     */
    private void onSearchTagDataReceive(SearchData data) {
        List<SearchHistory> searchHistories = data.historyList;
        if (searchHistories == null || searchHistories.size() == 0) {
            rlHistorySearch.setVisibility(View.GONE);
        } else {
            rlHistorySearch.setVisibility(View.VISIBLE);
            mSearchHistories.addAll(searchHistories);
        }

        final LayoutInflater layoutInflater = LayoutInflater.from(this);
        historyTagAdapter = new TagAdapter<SearchHistory>(mSearchHistories) {
            @Override
            public View getView(FlowLayout parent, int position, SearchHistory s) {
                TextView tv = (TextView) layoutInflater.inflate(com.dorronor.waimai.R.layout.item_search_tag_layout, parent, false);
                tv.setText(s.getSearchContent());
                return tv;
            }
        };
        tflHistorySearch.setAdapter(historyTagAdapter);
        // Each tag is a TagView wrapping the TextView inflated in getView, so child 0 holds the
        // text. Clicking a tag copies that text into the field, drops focus and searches. The
        // listener returns true for every tag click.
        tflHistorySearch.setOnTagClickListener((view, position, parent) -> {
            if (view instanceof TagView) {
                TextView tvContent = (TextView) ((TagView) view).getChildAt(0);
                etSearch.setText(tvContent.getText().toString());
                etSearch.clearFocus();
                searchData();
            }
            return true;
        });
        hotTagAdapter = new TagAdapter<String>(data.hotList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) layoutInflater.inflate(com.dorronor.waimai.R.layout.item_search_tag_layout, parent, false);
                tv.setText(s);
                return tv;
            }
        };
        // Recommended shops are only pushed when the response lists some; otherwise the adapter
        // keeps whatever it held.
        List<HotSearchData.ShopInfo> shops = data.shops;
        if (shops != null && !shops.isEmpty()) {
            shopCycleAdapter.setTotalData(shops);
            shopCycleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新历史搜索
     *
     * @param searchContent ,搜索的内容
     */
    private void addHistorySearch(final String searchContent) {
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setSearchContent(searchContent);
        List<SearchHistory> histories = DataSupport.where("searchContent=?", searchContent).find(SearchHistory.class);
        if (histories != null && histories.size() > 0) {
            return;
        }
        searchHistory.save();
        updateHistorySearchData();
    }

    private void initAnimator() {
        start = new ConstraintSet();
        end = new ConstraintSet();
        // start must be cloned after setContentView and bind, because it copies the constraints
        // clTitle has at that moment.
        start.clone(clTitle);
        end.clone(this, com.dorronor.waimai.R.layout.search_title_animator);
    }

    private void initView() {
        // textChanges emits the current text on subscribe, so the button label and its Boolean tag
        // are set before the first keystroke. Any non-empty text shows the search label and tags
        // true. Empty text shows cancel and tags false.
        RxTextView.textChanges(etSearch)
                .map(input -> input != null && input.length() > 0)
                .subscribe(isSearch -> {
                    tvBtn.setText(isSearch ? com.dorronor.waimai.R.string.搜索 : com.dorronor.waimai.R.string.取消);
                    tvBtn.setTag(isSearch);
                });
        // The click reads the tag set by the text stream; a missing tag counts as false, so the
        // click just clears focus.
        RxView.clicks(tvBtn)
                .map(aVoid -> tvBtn.getTag() == null ? false : (boolean) tvBtn.getTag())
                .subscribe(this::onRightBtnClick);
        // Focus changes drive the title animation. Gaining focus also reveals the history panel.
        RxView.focusChanges(etSearch)
                .subscribe(this::animate);

        rvShop.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new SearchAdapter(this);
        // A shop row opens that shop. The sub-listener opens the same shop and also passes the
        // product id.
        searchAdapter.setOnItemClickListener((position, bean) -> {
            String shopId = bean.getShop_id();
            Intent intent = new Intent(this, ShopActivity.class);
            intent.putExtra(ShopActivity.SHOP_ID, shopId);
            startActivity(intent);
        });
        searchAdapter.setSubListener((position, bean) -> {
            Intent intent = new Intent(this, ShopActivity.class);
            String shopId = bean.getShop_id();
            String productId = bean.getProduct_id();
            intent.putExtra(ShopActivity.SHOP_ID, shopId);
            intent.putExtra(ShopActivity.PRODUCT_ID, productId);
            startActivity(intent);
        });

        orderAdapter = new WaiMaiOrderAdapter(this);
        // Delete is sent straight away with no confirmation dialog. Its reply arrives in onSuccess
        // under the delete path.
        orderAdapter.setOnOrderOptListener(orderId -> dealWithOrder("client/waimai/order/delete", orderId));
        orderAdapter.setOnClickListener(new WaiMaiOrderAdapter.OnClickListener() {
            @Override
            public void OnClick(String layout, int position) {
                // Stored before the switch so a later payment-success event can find this order.
                mPostion = position;
                switch (layout) {
                    case "CancleOrder":
                        orderConfirm("取消订单", "client/waimai/order/chargeback", position);
                        break;
                    case "CancleOrder2":
                        // An empty tip makes orderConfirm send the chargeback without showing a
                        // dialog.
                        orderConfirm("", "client/waimai/order/chargeback", position);
                        break;
                    case "goShop":
                        Intent intent = new Intent(SearchOrderActivity.this, ShopActivity.class);
                        intent.putExtra(ShopActivity.SHOP_ID, mOrederDataList.get(position).getShop_id());
                        startActivity(intent);
                        break;
                    case "kefu":
                        orderConfirm("申请客服介入", "client/waimai/order/kefu", position);
                        break;
                    case "toevaluate":
                        getDistinctedProducts(mOrederDataList.get(position));
                        break;
                    case "lookevaluate":
                        Intent intent1 = new Intent(SearchOrderActivity.this, LookMerchantEvaluationActivity.class);
                        intent1.putExtra("comment_id", mOrederDataList.get(position).comment_id);
                        intent1.putExtra("peitype", mOrederDataList.get(position).getPei_type());
                        startActivity(intent1);
                        break;
                    case "confirm":
                        orderConfirm("确认收货", "client/waimai/order/confirm", position);
                        break;
                    case "refundorder":
                        ShopOrderModel model = mOrederDataList.get(position);
                        // The refund screen's result comes back through onActivityResult with
                        // REQUEST_CODE_REFUND.
                        startActivityForResult(ApplyForRefundActivity.buildIntent(SearchOrderActivity.this,
                                model.getOrder_id(), model.phone), REQUEST_CODE_REFUND);
                        break;
                    case "reminder":
                        orderConfirm("确认催单", "client/waimai/order/remind", position);
                        break;
                    case "topay":
                        Topay(position);
                        break;

                    case "again":
                        ShopCreatOrder(position);
                        break;
                    case "refund_detail":
                        startActivity(WebActivity.buildIntent(SearchOrderActivity.this,
                                mOrederDataList.get(position).getRefund_url()));
                        break;
                    case "all":
                        Intent intent2 = new Intent();
                        // The detail screen depends on the map provider in MyApplication.MAP. Both
                        // screens read the order id under OrderDetailsActivity.ORDER_ID.
                        if (MyApplication.MAP.equals(Api.GAODE)) {
                            intent2.setClass(SearchOrderActivity.this, OrderDetailsActivity.class);
                        } else if (MyApplication.MAP.equals(Api.GOOGLE)) {
                            intent2.setClass(SearchOrderActivity.this, OrderDetailsGMSActivity.class);
                        }
                        intent2.putExtra(OrderDetailsActivity.ORDER_ID, mOrederDataList.get(position).order_id);
                        startActivity(intent2);
                        break;
                }
            }
        });

        rvShop.setAdapter(orderAdapter);


        // Pull-to-refresh restarts at page 1. Load-more advances the page before requesting, and
        // requestFailed undoes that advance if the request fails.
        srlReferesh.setOnRefreshListener(refreshlayout -> {
            currentPage = 1;
            searchData();
        });
        srlReferesh.setOnLoadMoreListener(refreshlayout -> {
            currentPage++;
            searchData();

        });

        // Created here because initData's tag callback fills it with recommended shops.
        shopCycleAdapter = new RecommendShopCycleAdapter(this);
        shopCycleAdapter.setOnItemClickListener((pos, shop) -> startActivity(
                ShopActivity.buildMultiPersonOrderingIntent(this, shop.getShop_id(), null)));
    }

    /**
     * Opens the payment screen for the order at position. The amount must parse as a double or
     * parseDouble throws. countdownTime treats pay_ltime as minutes and dateline as seconds, then
     * converts to milliseconds. For example, pay_ltime "15" and dateline 1000000 give (15*60 +
     * 1000000)*1000 = 1000900000.
     */
    private void Topay(int position) {
        ShopOrderModel mOrders = mOrederDataList.get(position);
        Intent intent1 = new Intent(this, ToPayNewActivity.class);
        double amount = Double.parseDouble(mOrders.getAmount());
        intent1.putExtra(ToPayNewActivity.MONEY, amount);
        intent1.putExtra(ToPayNewActivity.ORDER_ID, mOrders.getOrder_id());
        intent1.putExtra(ToPayNewActivity.FROM, ToPayNewActivity.TO_WAIMAI);
        intent1.putExtra("countdownTime", (Utils.parseInt(mOrders.pay_ltime) * 60 + Utils.parseLong(mOrders.dateline)) * 1000);
        this.startActivity(intent1);
    }

    /**
     * beginDelayedTransition must come before applyTo so the constraint change is animated rather
     * than jumping. Losing focus restores start but leaves the history panel's visibility as it
     * was.
     */
    private void animate(boolean focused) {
        if (focused) {
            nsvList.setVisibility(View.VISIBLE);
        }
        ConstraintSet set = focused ? end : start;
        TransitionManager.beginDelayedTransition(clTitle);
        set.applyTo(clTitle);
    }

    /**
     * 加入搜索历史之后更新搜索数据
     */
    private void updateHistorySearchData() {
        // Re-reads the whole history table on io, then refills the shared list on the main thread
        // and hides the panel when it is empty. The adapter is null until initData's zip has
        // delivered; in that case only the list is updated.
        Disposable disposable = getHistorySearchFlowable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    boolean isEmpty = list == null || list.size() == 0;

                    rlHistorySearch.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    mSearchHistories.clear();
                    if (!isEmpty) mSearchHistories.addAll(list);
                    if (historyTagAdapter != null) historyTagAdapter.notifyDataChanged();
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Only a true tag starts a fresh page-1 search and records the keyword in history. In both
     * cases focus is cleared, which the focus stream turns into the collapse animation.
     */
    private void onRightBtnClick(Boolean isSearch) {
        if (isSearch) {
            currentPage = 1;
            searchData();
            addHistorySearch(etSearch.getText().toString());
        }
        etSearch.clearFocus();
    }

    /**
     * An empty field sends nothing, so neither refresh listener can request a blank title.
     */
    private void searchData() {
        String searchName = etSearch.getText().toString();
        if (TextUtils.isEmpty(searchName)) {
            return;
        }
        requestData(currentPage, searchName);
    }

    /**
     * Page 1 replaces the adapter's rows and ends the refresh; later pages append and end the
     * load-more. An empty later page steps currentPage back. For example, if page 3 comes back
     * empty it becomes 2, so the next load-more asks for 3 again.
     */
    private void onSearchDataReceive(SearchDataBean bean) {
        searchAdapter.setColor(bean.getColor());
        searchAdapter.setKeyWodrds(etSearch.getText().toString());
        if (currentPage == 1) {
            searchAdapter.clearData();
            srlReferesh.finishRefresh();
        } else {
            srlReferesh.finishLoadMore();
        }
        List<SearchDataBean.ItemsBean> items = bean.getItems();

        if (items == null || items.size() == 0) {
            if (currentPage > 1) {
                currentPage--;
            }
        }
        searchAdapter.addData(items);
        searchAdapter.notifyDataSetChanged();
        nsvList.setVisibility(View.GONE);
        rvShop.setVisibility(View.VISIBLE);
    }

    /**
     * The clean icon deletes every stored history row and reloads, which hides the history panel.
     */
    @OnClick({com.dorronor.waimai.R.id.iv_back, com.dorronor.waimai.R.id.iv_clean})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.dorronor.waimai.R.id.iv_back:
                finish();
                break;
            case com.dorronor.waimai.R.id.iv_clean:
                DataSupport.deleteAll(SearchHistory.class);
                updateHistorySearchData();
                break;
        }
    }

    /**
     * 跳转到提交评价页面
     *
     * @param products
     * @param model
     */
    private void goToEvaluation(ArrayList<ProductModle> products, ShopOrderModel model) {
        for (ProductModle product : products) {
            Log.e(TAG, "goToEvaluation: " + product.getProduct_name());
        }
        MerchantEvaluationActivity.OrderInfoBean orderInfoBean = new MerchantEvaluationActivity.OrderInfoBean();
        orderInfoBean.shop_logo = model.shop_logo;
        orderInfoBean.shop_title = model.shop_title;
        orderInfoBean.products = products;
        orderInfoBean.time = model.time;
        orderInfoBean.order_id = model.order_id;
        orderInfoBean.spend_number = model.spend_number;
        orderInfoBean.jifen_total = model.jifen_total;
        orderInfoBean.pei_type = model.pei_type;
        Intent intent = new Intent(this, MerchantEvaluationActivity.class);
        intent.putExtra("model", orderInfoBean);
        startActivity(intent);
    }

    /**
     * 获取数据，并且去重
     *
     * @param model
     */

    private void getDistinctedProducts(ShopOrderModel model) {
        ArrayList<OrderdetailModel.ProductBean> products = model.products;
        if (products == null || products.size() == 0) {
            return;
        }
        Observable.fromIterable(products)
                .filter(bean -> bean.getProduct() != null && bean.getProduct().size() > 0)
                .flatMap(bean -> Observable.fromIterable(bean.getProduct()))
                .distinct(ProductModle::getProduct_id)
                .toList(ArrayList::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(products1 -> goToEvaluation(products1, model));
    }

    @Subscribe
    public void onMessageEvent(RefreshEvent event) {
        // A WeChat payment success opens the detail screen for the order at mPostion, the row
        // clicked most recently.
        if (event.getmMsg().equals("weixin_pay_success")) {
            Intent intent = new Intent();
            if (MyApplication.MAP.equals(Api.GAODE)) {
                intent.setClass(SearchOrderActivity.this, OrderDetailsActivity.class);
            } else if (MyApplication.MAP.equals(Api.GOOGLE)) {
                intent.setClass(SearchOrderActivity.this, OrderDetailsGMSActivity.class);
            }
            intent.putExtra(OrderDetailsActivity.ORDER_ID, mOrederDataList.get(mPostion).getOrder_id());
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_REFUND) {
            if (data != null) {
                // The refund screen returns the reason under "reason" and the order under
                // "orderId"; both are passed to requestRefund.
                String phone = data.getStringExtra("reason");
                requestRefund(data.getStringExtra("orderId"), phone);
            }
        }
    }

    /**
     * A null reason shows a toast and sends nothing. Otherwise order_id and reason are posted with
     * a callback of their own, so the reply does not go through onSuccess. autoRefresh triggers
     * the refresh listener and reloads page 1.
     */
    private void requestRefund(String orderId, String phone) {
        if (phone == null) {
            ToastUtil.show("理由不能为空！");
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("order_id", orderId);
            data.put("reason", phone);
            HttpUtils.postUrl(this, "client/waimai/order/payback", data.toString(), true, new OnRequestSuccessCallback() {
                @Override
                public void onBeforeAnimate() {

                }

                @Override
                public void onSuccess(String api, String json) {
                    Gson gson = new Gson();
                    SharedResponse response = gson.fromJson(json, SharedResponse.class);
                    if (response.error.equals("0")) {
                        ToastUtil.show(response.message);
                        srlReferesh.autoRefresh();
                    } else {
                        ToastUtil.show(response.message);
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
     * 订单处理
     *
     * @param api
     * @param order_id
     */
    private void dealWithOrder(String api, String order_id) {
        try {
            JSONObject data = new JSONObject();
            data.put("order_id", order_id);
            HttpUtils.postUrl(this, api, data.toString(), true, SearchOrderActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //(实现点击确认之后的处理逻辑, 并且通用)参数：提示内容，请求API，订单位置(提示内容为空时直接执行，否则先弹窗确认)
    private void orderConfirm(String tip, final String api, final int postion) {
        if (TextUtils.isEmpty(tip)) {
            dealWithOrder(api, mOrederDataList.get(postion).order_id);
            return;
        }
        TipDialog tipDialog = new TipDialog(SearchOrderActivity.this, new TipDialog.setTipDialogCilck() {
            @Override
            public void setPositiveListener() {
                dealWithOrder(api, mOrederDataList.get(postion).order_id);
            }

            @Override
            public void setNegativeListener() {

            }
        });
        tipDialog.setMessage(tip);
        tipDialog.setSettextcolor(new TipDialog.TipPositiveAndtipNegativecolor() {
            @Override
            public void settingAllcolor(TextView tipPositive, TextView tipNegative) {
                tipPositive.setText("确认");
                tipNegative.setText("取消");
            }
        });
        tipDialog.show();
    }

    // 点击重新购买 进入购物车
    private void ShopCreatOrder(int position) {
        // The shop's cart is cleared before the product check, so it is emptied even when the
        // error toast is shown.
        SaveCommodityUtils.clearShopCart(mOrederDataList.get(position).getShop_id());

        ArrayList<OrderdetailModel.ProductBean> mOrderProduct = mOrederDataList.get(position).products;
        // Reorder only handles an order with exactly one product group. Items with a positive
        // huangou_id are left out, and the rest go to ShopActivity as the ORDER_AGAIN list.
        if (mOrderProduct != null && mOrderProduct.size() == 1) {
            ArrayList<ProductModle> orderProductModels = mOrderProduct.get(0).getProduct();
            ArrayList<ProductModle> models = new ArrayList<>();
            for (ProductModle orderProductModel : orderProductModels) {
                int huangouId = Utils.parseInt(orderProductModel.getHuangou_id());
                if (huangouId > 0) {
                    continue;
                }
                models.add(orderProductModel);
            }
            Intent intent = new Intent(SearchOrderActivity.this, ShopActivity.class);
            intent.putExtra(ShopActivity.SHOP_ID, mOrederDataList.get(position).getShop_id());
            intent.putExtra(ShopActivity.ORDER_AGAIN, models);
            startActivity(intent);
        } else {
            Toast.makeText(SearchOrderActivity.this, com.dorronor.waimai.R.string.mall_程序出错, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Remembers the keyword so a chargeback success can repeat the same search. isFresh is set
     * before posting so a failure knows to roll back paging.
     */
    private void requestData(int page, String keyword) {
        mSearchText = keyword;
        try {
            JSONObject data = new JSONObject();
            data.put("page", page);
            data.put("title", keyword);
            String json = data.toString();
            isFresh = true;
            HttpUtils.postUrl(this, "client/waimai/order/index", json, true, SearchOrderActivity.this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acts while a search is in flight. A failed load-more steps currentPage back and ends
     * the load-more; for example, page 2 failing returns it to 1. A failed page-1 request just
     * ends the refresh.
     */
    private void requestFailed() {
        if (isFresh) {
            if (currentPage > 1) {
                currentPage--;
                srlReferesh.finishLoadMore();
            } else {
                srlReferesh.finishRefresh();
            }
        }
        isFresh = false;
    }

    @Override
    public void onBeforeAnimate() {
    }

    @Override
    public void onSuccess(String api, String json) {
        try {
            final Gson gson = new Gson();
            int index;
            switch (api) {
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
                case "client/waimai/order/confirm":
                    index = 4;
                    break;
                case "client/waimai/order/kefu":
                    index = 5;
                    break;
                default:
                    index = -1;
                    break;
            }
            switch (index) {
                case 0: {
                    Log.d(TAG, "onSuccess: 删除订单 == " + json);
                    Response_OrderFragment res = gson.fromJson(json, Response_OrderFragment.class);
                    if ("0".equals(res.error)) {
                        ToastUtil.show(res.message);
                        srlReferesh.autoRefresh();
                    } else {
                        ToastUtil.show(res.message);
                    }
                    break;
                }
                case 1:
                    Response_OrderFragment mOrder = gson.fromJson(json, Response_OrderFragment.class);
                    if (mOrder.error.equals("0")) {
                        BindViewByData(mOrder.data.items);
                    } else {
                        Utils.exit(SearchOrderActivity.this, mOrder.error);
                        ToastUtil.show(mOrder.message);
                        requestFailed();
                    }
                    break;
                case 2:
                    SharedResponse response = gson.fromJson(json, SharedResponse.class);
                    if (response.error.equals("0")) {
                        // A successful chargeback resets both page counters and re-requests page 1
                        // of the last keyword directly, instead of through autoRefresh.
                        page = 1;
                        currentPage = 1;
                        requestData(page, mSearchText);
                    } else {
                        Utils.exit(SearchOrderActivity.this, response.error);
                        ToastUtil.show(response.message);
                    }
                    break;

                case 3:
                    response = gson.fromJson(json, SharedResponse.class);
                    if (response.error.equals("0")) {
                        ToastUtil.show("催单成功");
                        srlReferesh.autoRefresh();
                    } else {
                        Utils.exit(SearchOrderActivity.this, response.error);
                        ToastUtil.show(response.message);
                    }
                    break;
                case 4:
                    SharedResponse res = gson.fromJson(json, SharedResponse.class);
                    if (res.error.equals("0")) {
                        ToastUtil.show(res.message);
                        srlReferesh.autoRefresh();
                    } else {
                        Utils.exit(SearchOrderActivity.this, res.error);
                        ToastUtil.show(res.message);
                    }
                    break;
                case 5:
                    SharedResponse aras = gson.fromJson(json, SharedResponse.class);
                    if (aras.error.equals("0")) {
                        ToastUtil.show("申请成功耐心等待！");
                        srlReferesh.autoRefresh();
                    } else {
                        ToastUtil.show(aras.message);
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


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Page 1 replaces the list; later pages append only non-empty results and, unlike
     * onSearchDataReceive, keep currentPage as it is. The adapter then gets the whole list, the
     * history panel is hidden, and isFresh is cleared to mark the search as finished.
     */
    private void BindViewByData(ArrayList<ShopOrderModel> items) {
        orderAdapter.setIsSearchOrder(true, mSearchText);
        if (currentPage == 1) {
            mOrederDataList.clear();
            mOrederDataList.addAll(items);
            srlReferesh.finishRefresh();
        } else if (currentPage > 1) {
            if (items.size() > 0) {
                mOrederDataList.addAll(items);
            }
            srlReferesh.finishLoadMore();
        }
        orderAdapter.setDataList(mOrederDataList);
        orderAdapter.notifyDataSetChanged();
        nsvList.setVisibility(View.GONE);
        rvShop.setVisibility(View.VISIBLE);
        isFresh = false;
    }

    /**
     * Combiner for the zip in initData. It takes the hot keywords and recommended shops from the
     * hot-search payload and pairs them with the history rows read from the database.
     */
    public static class SearchData {
        public List<String> hotList;
        public List<SearchHistory> historyList;
        public List<HotSearchData.ShopInfo> shops;

        public SearchData(HotSearchData hotSearchData, List<SearchHistory> historyList) {
            this.hotList = hotSearchData.getHots();
            this.historyList = historyList;
            this.shops = hotSearchData.getShops();
        }
    }

}
