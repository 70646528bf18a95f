/*
 * Lists shops near the stored location, narrowed by the category, sort order, delivery, offer,
 * feature and price choices made in three popups. Each choice writes its field, resets the page to
 * 1, empties the adapter and calls requestNearbyBiz. That method posts all current fields as JSON
 * and hands the parsed response to initNearbyBiz on the main thread. Pull to refresh restarts at
 * page 1, while loading more increments mPage first; initNearbyBiz clears the list only for page
 * 1, so later pages append. initSort fills the popups' option lists and loads the category list
 * alongside the first request.
 */
package com.dorronor.waimai.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.mall.adapter.RvNearbyAdapter;
import com.dorronor.mall.widget.WaiMaiShopCategoryPopWin;
import com.dorronor.mall.widget.WaiMaiShopFilterPopWin;
import com.dorronor.mall.widget.WaiMaiShopSortPopWin;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.HomeCategory;
import com.dorronor.waimai.model.HomeShopItems;
import com.dorronor.waimai.utils.GsonConvertForRx;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class NewBusinessListActivity extends AppCompatActivity {
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_nearby)
    RecyclerView rvNearby;
    @BindView(com.wohou.waimai.R.id.empty)
    View empty;
    //titleView
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    //floating view
    @BindView(R.id.tv_floating_all_categories)
    TextView tvFloatingAllCategories;
    @BindView(R.id.tv_floating_sort)
    TextView tvFloatingSort;
    @BindView(R.id.ll_floating_sort)
    LinearLayout llSort;
    @BindView(R.id.ll_floating_filter)
    LinearLayout llFilter;
    @BindView(R.id.ll_floating_all_categories)
    LinearLayout llCategories;
    //数据分页
    private int mPage = 1;

    public static final String CATE_ID = "cate_id";
    /**
     * Replaced in onCreate by the CATE_ID extra; if the extra is absent it becomes null, and
     * JSONObject.put with a null value leaves cate_id out of the request body.
     */
    private String mCateId = "";
    private String mSort = "";//智能排序
    private String mDelivery = "";//配送方式
    private String mCoupons = "";//优惠活动
    private String mFeatures = "";//商家特色
    /**
     * Lower price bound, starting at "0"; requestNearbyBiz combines it with mMaxPrice into
     * average_price.
     */
    private String mMinePrice = "0";
    private String mMaxPrice = "";
    //一级分类弹窗
    WaiMaiShopCategoryPopWin mAllCategoryPopWin;
    //排序弹窗
    WaiMaiShopSortPopWin mSortPopWin;
    //筛选弹窗
    WaiMaiShopFilterPopWin mFilterPopWin;
    //列表适配器
    RvNearbyAdapter mNearbyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_business_list);
        ButterKnife.bind(this);
        tvTitle.setText("商家列表");
        ivBack.setOnClickListener(v -> {
            finish();
        });
        mCateId = getIntent().getStringExtra(CATE_ID);
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The page is advanced before requesting, so the response takes initNearbyBiz's append
            // path.
            mPage++;
            requestNearbyBiz();
        });
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPage = 1;
            requestNearbyBiz();
        });
        mAllCategoryPopWin = new WaiMaiShopCategoryPopWin(this);
        mAllCategoryPopWin.setListener((categoryTitle, categoryId) -> {
            mCateId = categoryId;
            mPage = 1;
            tvFloatingAllCategories.setText(categoryTitle);
            // Clearing here empties the list at once while the new page-1 request is in flight.
            mNearbyAdapter.clear();
            requestNearbyBiz();
        });
        mSortPopWin = new WaiMaiShopSortPopWin(this);
        mSortPopWin.setListener((sortTitle, sort) -> {
            mSort = sort;
            mPage = 1;
            tvFloatingSort.setText(sortTitle);
            mNearbyAdapter.clear();
            requestNearbyBiz();
        });
        mFilterPopWin = new WaiMaiShopFilterPopWin(this);
        mFilterPopWin.setListener((delivery, coupons, features, minePrice, maxPrice) -> {
            mDelivery = delivery;
            mCoupons = coupons;
            mFeatures = features;
            mMinePrice = minePrice;
            mMaxPrice = maxPrice;
            mPage = 1;
            mNearbyAdapter.clear();
            requestNearbyBiz();
        });

        // The popup listeners above use mNearbyAdapter, but they only run on a later user choice,
        // after this assignment.
        mNearbyAdapter = new RvNearbyAdapter(NewBusinessListActivity.this, "short");
        rvNearby.setHasFixedSize(true);
        rvNearby.setNestedScrollingEnabled(false);
        rvNearby.setLayoutManager(new LinearLayoutManager(this));
        rvNearby.setAdapter(mNearbyAdapter);
        // initSort starts the category request before the first list request; the two network
        // calls are independent and may finish in either order.
        initSort();
        requestNearbyBiz();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every row on each resume, including the first resume right after onCreate.
        mNearbyAdapter.notifyDataSetChanged();
    }

    private void initSort() {
        //一级分类
        HttpUtils.postUrlWithBaseResponse(this, "client/waimai/cate/index", "", false,
                new OnRequestSuccess<BaseResponse<HomeCategory>>() {
                    @Override
                    public void onSuccess(String message, BaseResponse<HomeCategory> data) {
                        super.onSuccess(message, data);
                        // Fills the popup, then marks the category matching mCateId and shows its
                        // title on the floating tab when one is found; otherwise the tab keeps its
                        // layout text.
                        mAllCategoryPopWin.setPrimaryDataList(data.getData().getItems());
                        HomeCategory.CategoryBean item = mAllCategoryPopWin.setSelectedCateId(mCateId);
                        if (item != null) {
                            tvFloatingAllCategories.setText(item.getTitle());
                        }

                    }
                });
        //初始化智能排序
        List<String> sortTitle = new ArrayList<>();
        // Titles and codes are added in the same order, so position i of each title list pairs
        // with position i of its code list, here and in the three filter groups below.
        List<String> sortData = new ArrayList<>();
        sortTitle.add(getString(R.string.智能排序));
        sortTitle.add(getString(R.string.距离最近));
        sortTitle.add(getString(R.string.评分最高));
        sortTitle.add(getString(R.string.销量最高));
        sortTitle.add(getString(R.string.最早送达));
        sortTitle.add(getString(R.string.起送最低价));

        sortData.add("default");
        sortData.add("juli");
        sortData.add("score");
        sortData.add("sales");
        sortData.add("ptime");
        sortData.add("price");
        mSortPopWin.setSortTitle(sortTitle);
        mSortPopWin.setSortDataList(sortData);
        //初始化配送方式
        List<String> filterDeliveryTitle = new ArrayList<>();
        List<String> filterDelivery = new ArrayList<>();
        filterDeliveryTitle.add(getString(R.string.平台送));
        filterDeliveryTitle.add(getString(R.string.商家送));
        filterDeliveryTitle.add(getString(R.string.自提));

        filterDelivery.add("roof_pei");
        filterDelivery.add("shop_pei");
        filterDelivery.add("is_ziti");
        mFilterPopWin.setFilterDeliveryTitle(filterDeliveryTitle);
        mFilterPopWin.setFilterDelivery(filterDelivery);
        //初始化优惠活动
        List<String> filterCouponsTitle = new ArrayList<>();
        List<String> filterCoupons = new ArrayList<>();
        filterCouponsTitle.add(getString(R.string.满减优惠));
        filterCouponsTitle.add(getString(R.string.满返优惠));
        filterCouponsTitle.add(getString(R.string.首单优惠));
        filterCouponsTitle.add(getString(R.string.进店领券));

        filterCoupons.add("manjian");
        filterCoupons.add("manfan");
        filterCoupons.add("youhui_first");
        filterCoupons.add("coupon");
        mFilterPopWin.setFilterCouponsTitle(filterCouponsTitle);
        mFilterPopWin.setFilterCoupons(filterCoupons);
        //初始化商家特色
        List<String> filterBizFeatureTitle = new ArrayList<>();
        List<String> filterBizFeature = new ArrayList<>();
        filterBizFeatureTitle.add(getString(R.string.新店开业));
        filterBizFeatureTitle.add(getString(R.string.在线支付));
        filterBizFeatureTitle.add(getString(R.string.到店支付));
        filterBizFeatureTitle.add(getString(R.string.免费配送));
        filterBizFeatureTitle.add(getString(R.string.零元起送));

        filterBizFeature.add("is_new");
        filterBizFeature.add("online_pay");
        filterBizFeature.add("is_daofu");
        filterBizFeature.add("free_pei");
        filterBizFeature.add("zero_amount");
        mFilterPopWin.setFilterBizFeatureTitle(filterBizFeatureTitle);
        mFilterPopWin.setFilterBizFeature(filterBizFeature);
    }

    /**
     * 商家列表
     */
    private void requestNearbyBiz() {
        try {
            JSONObject obj1 = new JSONObject();
            // index is sent as "0" on every call, and lng and lat are read from the static Api
            // fields at the moment the request is built.
            obj1.put("index", "0");
            obj1.put("lng", Api.LON);//当前位置经度
            obj1.put("lat", Api.LAT);//当前位置纬度
            obj1.put("cate_id", mCateId);//一级分类ID
            obj1.put("page", mPage);
            // An empty upper bound sends only the lower one: the defaults give "0", and a minimum
            // of "20" with a maximum of "50" gives "20-50".
            obj1.put("average_price", TextUtils.isEmpty(mMaxPrice) ? mMinePrice : mMinePrice + "-" + mMaxPrice);
            obj1.put("order", mSort);//排序类型
            obj1.put("pei_filter", mDelivery);//配送方式，平台送：roof_pei，商家送：shop_pei，自提：is_ziti
            obj1.put("youhui_filter", mCoupons);//优惠筛选，满减优惠：manjian，满返优惠：manfan，首单优惠：youhui_first，进店领券：coupon
            obj1.put("feature_filter", mFeatures);//特色筛选，新店开业：is_new，在线支付：online_pay，到店支付：is_daofu，免费配送：free_pei，零元起送：zero_amount
            Log.d("jyw", "筛选参数 == " + obj1.toString());
            //附近商家
            HttpUtils
                    .postWithObserver("client/waimai/shop/shoplist", obj1.toString())
                    .map(new GsonConvertForRx<BaseResponse<HomeShopItems>>() {
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<HomeShopItems>>() {
                        @Override
                        public void onSubscribe(Subscription proxy) {
                            // Asks for an unbounded number of items, so the upstream can emit
                            // without waiting for further demand.
                            proxy.request(Long.MAX_VALUE);

                        }

                        @Override
                        public void onNext(BaseResponse<HomeShopItems> data) {
                            initNearbyBiz(data.getData());
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Log.e("initNearby","onError");
                            // Passing false marks the gesture as failed; both indicators are ended
                            // because this callback cannot tell whether refresh or load more
                            // started the request.
                            mRefreshLayout.finishLoadMore(false);
                            mRefreshLayout.finishRefresh(false);
                        }

                        @Override
                        public void onComplete() {
                            Log.e("initNearby","successful");
                            // Both indicators are ended for the same reason as in onError, this
                            // time marked as successful.
                            mRefreshLayout.finishLoadMore();
                            mRefreshLayout.finishRefresh();
                        }
                    });

        } catch (JSONException e) {
            // A JSON build failure is only logged; no request is sent and the refresh indicators
            // are left running.
            Log.e("initNearbyBiz",""+e.getMessage());
        }

    }

    /**
     * 填充商家列表
     */
    private void initNearbyBiz(HomeShopItems homeShopItems) {
        Log.e("size",""+homeShopItems.getItems().size());
        // Page 1 replaces the list, which covers a refresh whose old rows are still showing; any
        // later page appends.
        if ((1) == mPage) {
            mNearbyAdapter.clear();
        }
        mNearbyAdapter.addItemDataList(homeShopItems.getItems());
        // The empty view and the toast appear only when the whole list is empty, not when a later
        // page returns no items.
        if (mNearbyAdapter.getItemCount() == 0) {
            empty.setVisibility(View.VISIBLE);
            Toast.makeText(this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
        } else {
            empty.setVisibility(View.GONE);
        }

    }

    /**
     * Resets the category to the empty string, its starting value; no new request is sent here.
     */
    private void clearAllCategory() {
        mCateId = "";
    }

    private void clearSort() {
        mSort = "";
    }

    /**
     * Clears only the delivery, offer and feature codes; the price bounds keep their values.
     */
    private void clearFilter() {
        mDelivery = "";
        mCoupons = "";
        mFeatures = "";
    }

    @OnClick({R.id.ll_floating_sort, R.id.ll_floating_all_categories, R.id.ll_floating_filter})
    public void onClick(View v) {
        // All three popups are anchored to the category tab, so they open at the same spot
        // whichever tab was tapped.
        switch (v.getId()) {
            case R.id.ll_floating_sort:
                XPopup.get(this).asCustom(mSortPopWin).atView(llCategories).show();
                break;
            case R.id.ll_floating_filter:
                XPopup.get(this).asCustom(mFilterPopWin).atView(llCategories).show();
                break;
            case R.id.ll_floating_all_categories:
                XPopup.get(this).asCustom(mAllCategoryPopWin).atView(llCategories).show();
                break;
        }
    }
}
