/*
 * Shows the delivery address and a paged list of nearby shops fetched from the shop-list endpoint.
 * Pull-to-refresh sets mPage to 1 and load-more increments it. Both go through requestShopList,
 * which isLoading guards, and results land in bindShopList, which replaces or appends adapter data
 * and sets the status view. Picking a new address writes it and its coordinates into the static
 * fields of Api, then reloads. Cart-change events only redraw the items already shown.
 */
package com.dorronor.waimai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.classic.common.MultipleStatusView;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.AutoScrollTextView;
import com.dorronor.mall.adapter.RvNearbyAdapter;
import com.dorronor.waimai.R;
import com.dorronor.waimai.home.activity.ReceivingAddressActivity;
import com.dorronor.waimai.model.HomeShopItems;
import com.dorronor.waimai.model.MessageEvent;
import com.dorronor.waimai.utils.GsonConvertForRx;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 外卖首页（旧版）：顶部收货地址，下面是附近商家列表（下拉刷新、上拉加载、回到顶部）。
 * 购物车数量变化时会收到 {@link #REFRESH_SHOPITEM} 消息。
 */
public class WaiMai_HomeFragment extends WaiMai_BaseFragment {
    public static final String TAG = WaiMai_HomeFragment.class.getSimpleName();
    /** EventBus 消息：购物车商品数量变化，需要刷新首页商家条目 */
    public static final String REFRESH_SHOPITEM = "REFRESH_SHOPITEM";
    /**
     * Request code for the address picker, matched in onActivityResult.
     */
    private static final int REQUEST_ADDRESS = 0x11;

    @BindView(R.id.address)
    AutoScrollTextView tvAddress;
    @BindView(R.id.home_toolbar)
    Toolbar homeToolbar;
    @BindView(R.id.shop_list)
    LRecyclerView shopList;
    @BindView(R.id.back_top_iv)
    ImageView backTopIv;
    @BindView(R.id.home_statusview)
    MultipleStatusView statusview;

    private Unbinder unbinder;
    private RvNearbyAdapter mNearbyAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Page to request next. It starts at 1 and is stepped back when a later page fails.
     */
    private int mPage = 1;
    /**
     * Set while a request is in flight, so refresh and load-more cannot overlap. It is cleared on
     * error, on completion or when building the JSON body fails.
     */
    private boolean isLoading = false;

    @Override
    protected View initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_waimai_home, null);
        unbinder = ButterKnife.bind(this, v);
        // Registration lasts until onDestroy, beyond onDestroyView.
        EventBus.getDefault().register(this);
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        homeToolbar.setPadding(0, Utils.getStatusBarHeight(mContext), 0, 0);
        return v;
    }

    @Override
    protected void initData() {
        showAddress();
        mNearbyAdapter = new RvNearbyAdapter(mContext, "short");
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mNearbyAdapter);
        shopList.setLayoutManager(new LinearLayoutManager(mContext));
        shopList.setAdapter(mLRecyclerViewAdapter);
        shopList.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        // A refresh always restarts from the first page.
        shopList.setOnRefreshListener(() -> {
            mPage = 1;
            requestShopList();
        });
        // Load-more advances the page before requesting; onError steps it back if the load fails.
        shopList.setOnLoadMoreListener(() -> {
            mPage++;
            requestShopList();
        });
        shopList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The back-to-top button is shown only while the first visible position is above
                // 5.
                if (manager != null) {
                    //滑过一屏后显示回到顶部
                    backTopIv.setVisibility(manager.findFirstVisibleItemPosition() > 5 ? View.VISIBLE : View.GONE);
                }
            }
        });
        statusview.setOnRetryClickListener(v -> {
            // Fast repeated taps are ignored. A retry shows the list again and starts a refresh.
            if (!Utils.isFastDoubleClick()) {
                statusview.showContent();
                shopList.refresh();
            }
        });
        // The first load goes through the refresh path.
        shopList.refresh();
    }

    @OnClick({R.id.address, R.id.back_top_iv})
    public void click(View view) {
        int id = view.getId();
        if (id == R.id.address) {
            Intent intent = new Intent(mContext, ReceivingAddressActivity.class);
            intent.putExtra("location_by_self", true);
            startActivityForResult(intent, REQUEST_ADDRESS);
        } else if (id == R.id.back_top_iv) {
            shopList.scrollToPosition(0);
            backTopIv.setVisibility(View.GONE);
        }
    }

    private void showAddress() {
        tvAddress.setText(TextUtils.isEmpty(Api.address) ? "定位中..." : Api.address);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing coordinates default to 0.0. The shown address is updated, and the list reloads
        // through refresh.
        if (requestCode == REQUEST_ADDRESS && resultCode == Activity.RESULT_OK && data != null) {
            Api.address = data.getStringExtra("address");
            Api.LON = data.getDoubleExtra("lng", 0.0);
            Api.LAT = data.getDoubleExtra("lat", 0.0);
            showAddress();
            shopList.refresh();
        }
    }

    /**
     * 附近商家
     */
    private void requestShopList() {
        // Calls made while a request is running are dropped.
        if (isLoading) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("index", "1");
            obj.put("lng", Api.LON);//当前位置经度
            obj.put("lat", Api.LAT);//当前位置纬度
            obj.put("page", mPage);
            // Set only once the body has been built; the catch below resets it if building fails.
            isLoading = true;
            HttpUtils.postWithObserver("client/waimai/shop/shoplist", obj.toString())
                    .map(new GsonConvertForRx<BaseResponse<HomeShopItems>>() {
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<HomeShopItems>>() {
                        @Override
                        public void onSubscribe(Subscription s) {
                            // Requests every item up front, so emissions are never held back.
                            s.request(Long.MAX_VALUE);
                        }

                        @Override
                        public void onNext(BaseResponse<HomeShopItems> response) {
                            // isLoading is not cleared here; onComplete clears it.
                            bindShopList(response.getData());
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "requestShopList: " + e.getMessage());
                            isLoading = false;
                            // The views may already be unbound if the fragment's view was
                            // destroyed.
                            if (shopList == null) {
                                return;
                            }
                            shopList.refreshComplete(0);
                            // A failed first page shows the error state. A failed later page
                            // undoes the increment, so the next load-more retries the same page.
                            if (mPage == 1) {
                                statusview.showError();
                            } else {
                                mPage--;
                            }
                        }

                        @Override
                        public void onComplete() {
                            isLoading = false;
                        }
                    });
        } catch (JSONException e) {
            isLoading = false;
            e.printStackTrace();
        }
    }

    private void bindShopList(HomeShopItems homeShopItems) {
        if (shopList == null) {
            return;
        }
        // A null response, a null item list or an empty list all count as zero items.
        int size = homeShopItems == null || homeShopItems.getItems() == null ? 0 : homeShopItems.getItems().size();
        // The first page replaces the list; later pages append to it.
        if (mPage == 1) {
            mNearbyAdapter.clear();
        }
        if (size > 0) {
            mNearbyAdapter.addItemDataList(homeShopItems.getItems());
        }
        mLRecyclerViewAdapter.notifyDataSetChanged();
        // refreshComplete receives the number of items this page added.
        shopList.refreshComplete(size);
        // An empty later page marks the end of the data. For example, page 3 returning no items
        // stops further load-more.
        if (mPage > 1 && size == 0) {
            shopList.setNoMore(true);
        }
        // The empty state appears only when the first page is empty; every other case shows the
        // content.
        if (mPage == 1 && size == 0) {
            statusview.showEmpty();
        } else {
            statusview.showContent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only redraws the existing rows; no request is made.
        if (REFRESH_SHOPITEM.equals(event.message) && mLRecyclerViewAdapter != null) {
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if initView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
