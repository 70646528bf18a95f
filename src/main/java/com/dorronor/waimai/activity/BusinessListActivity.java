/*
 * Shows a paged list of delivery shops, narrowed by a category, a sort order and three filter
 * groups, each picked from a pop-up window under the header. Picking anything in a pop-up writes
 * its code into the matching m* field and calls reload, which starts again at page 1.
 * Pull-to-refresh and load-more also call requestShops, which sends all current fields plus mPage
 * and adds the returned items to the adapter. The category list is fetched once at start, to fill
 * the category pop-up and to label the header with the category passed in through CATE_ID.
 */
package com.dorronor.waimai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.classic.common.MultipleStatusView;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.RvBusinessAdapter;
import com.dorronor.waimai.home.widget.AllCategoryPopWin;
import com.dorronor.waimai.home.widget.FilterPopWin;
import com.dorronor.waimai.home.widget.SortPopWin;
import com.dorronor.waimai.model.HomeCategory;
import com.dorronor.waimai.model.HomeShopItems;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家列表（旧版）：全部分类、排序、筛选三个下拉，分页加载外卖商家
 */
public class BusinessListActivity extends AppCompatActivity {
    /**
     * Intent extra key whose value preselects the category sent as cate_id; an absent extra leaves
     * the empty string.
     */
    public static final String CATE_ID = "cate_id";
    /**
     * Expected page length. A response with fewer items marks the list as finished: 7 items ends
     * paging, while exactly 10 allows one more load.
     */
    private static final int PAGE_SIZE = 10;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_allSort)
    TextView tvAllSort;
    @BindView(R.id.iv_allSort)
    ImageView ivAllSort;
    @BindView(R.id.ll_allSort)
    LinearLayout llAllSort;
    @BindView(R.id.tv_sequence)
    TextView tvSequence;
    @BindView(R.id.iv_sequence)
    ImageView ivSequence;
    @BindView(R.id.ll_sequence)
    LinearLayout llSequence;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.ll_filter)
    LinearLayout llFilter;
    @BindView(R.id.ll_buss)
    LinearLayout llBuss;
    @BindView(com.wohou.waimai.R.id.content_view)
    LRecyclerView businessList;
    @BindView(R.id.statusview)
    MultipleStatusView statusview;
    @BindView(R.id.line)
    View line;

    /**
     * 1-based page sent to the server. Load-more raises it, refresh and reload reset it to 1, and
     * a failed later page lowers it again.
     */
    private int mPage = 1;
    private String mCateId = "";
    /**
     * Codes from the pop-ups, sent as order and as the three filter params. Each stays an empty
     * string until the user picks something.
     */
    private String mSort = "";
    private String mDelivery = "";
    private String mCoupons = "";
    private String mFeatures = "";

    private AllCategoryPopWin mCategoryPopWin;
    private SortPopWin mSortPopWin;
    private FilterPopWin mFilterPopWin;
    private RvBusinessAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);
        ButterKnife.bind(this);
        tvTitle.setText("商家列表");
        ivBack.setOnClickListener(v -> finish());
        // The extra is copied only when present, so mCateId never becomes null; requestCategory
        // calls equals on it.
        if (getIntent().getStringExtra(CATE_ID) != null) {
            mCateId = getIntent().getStringExtra(CATE_ID);
        }

        mCategoryPopWin = new AllCategoryPopWin(this);
        // Each pop-up listener stores the picked code and reloads. The category and sort pickers
        // also put the picked title on their header label; the filter picker changes no label.
        mCategoryPopWin.setListener((title, cateId) -> {
            tvAllSort.setText(title);
            mCateId = cateId;
            reload();
        });
        // Dismiss listeners undo the selected state that onClick sets on the arrow icon, so the
        // arrow flips back however the pop-up closes.
        mCategoryPopWin.setOnDismissListener(() -> ivAllSort.setSelected(false));
        mSortPopWin = new SortPopWin(this);
        mSortPopWin.setListener((title, sort) -> {
            tvSequence.setText(title);
            mSort = sort;
            reload();
        });
        mSortPopWin.setOnDismissListener(() -> ivSequence.setSelected(false));
        mFilterPopWin = new FilterPopWin(this);
        mFilterPopWin.setListener((delivery, coupons, feature) -> {
            mDelivery = delivery;
            mCoupons = coupons;
            mFeatures = feature;
            reload();
        });
        mFilterPopWin.setOnDismissListener(() -> ivFilter.setSelected(false));
        // The pop-ups must exist before their titles and codes are filled, so this call comes
        // after the constructors.
        initSortAndFilter();

        mAdapter = new RvBusinessAdapter(this);
        businessList.setLayoutManager(new LinearLayoutManager(this));
        businessList.setAdapter(new LRecyclerViewAdapter(mAdapter));
        // Pull-to-refresh goes back to page 1 without clearing the adapter; the old rows are
        // replaced when the page-1 response arrives.
        businessList.setOnRefreshListener(() -> {
            mPage = 1;
            requestShops();
        });
        // Load-more raises the page before the request, and onErrorAnimate lowers it again if that
        // page fails.
        businessList.setOnLoadMoreListener(() -> {
            mPage++;
            requestShops();
        });
        // Retry from the error view does a full reload at page 1.
        statusview.setOnRetryClickListener(v -> reload());

        requestCategory();
        // The first shop page is loaded through the list's refresh, so it takes the same path as a
        // pull-to-refresh.
        businessList.refresh();
    }

    private void initSortAndFilter() {
        // Titles and their request codes are passed as two lists of the same length and order, so
        // the second title pairs with "juli". Adding or moving a title needs the same change in
        // the code list below it.
        mSortPopWin.setSortTitle(Arrays.asList(getString(R.string.智能排序), getString(R.string.距离最近),
                getString(R.string.评分最高), getString(R.string.销量最高), getString(R.string.最早送达),
                getString(R.string.起送最低价)));
        mSortPopWin.setSortDataList(Arrays.asList("default", "juli", "score", "sales", "ptime", "price"));

        mFilterPopWin.setFilterDeliveryTitle(Arrays.asList(getString(R.string.平台送), getString(R.string.商家送),
                getString(R.string.自提)));
        mFilterPopWin.setFilterDelivery(Arrays.asList("roof_pei", "shop_pei", "is_ziti"));
        mFilterPopWin.setFilterCouponsTitle(Arrays.asList(getString(R.string.满减优惠), getString(R.string.满返优惠),
                getString(R.string.首单优惠), getString(R.string.进店领券)));
        mFilterPopWin.setFilterCoupons(Arrays.asList("manjian", "manfan", "youhui_first", "coupon"));
        mFilterPopWin.setFilterBizFeatureTitle(Arrays.asList(getString(R.string.新店开业), getString(R.string.在线支付),
                getString(R.string.到店支付), getString(R.string.免费配送), getString(R.string.零元起送)));
        mFilterPopWin.setFilterBizFeature(Arrays.asList("is_new", "online_pay", "is_daofu", "free_pei", "zero_amount"));
    }

    /**
     * Empties the adapter at once, so results from the old criteria disappear before the new
     * page-1 response arrives.
     */
    private void reload() {
        mPage = 1;
        mAdapter.clear();
        requestShops();
    }

    /**
     * 一级分类
     */
    private void requestCategory() {
        HttpUtils.postUrlWithBaseResponse(this, "client/waimai/cate/index", "", false,
                new OnRequestSuccess<BaseResponse<HomeCategory>>() {
                    @Override
                    public void onSuccess(String url, BaseResponse<HomeCategory> data) {
                        super.onSuccess(url, data);
                        // With no category data, the pop-up keeps its previous contents and the
                        // header label keeps its default text.
                        if (data.getData() == null || data.getData().getItems() == null) {
                            return;
                        }
                        // The items are copied into a new list before being handed to the pop-up.
                        List<HomeCategory.CategoryBean> items = new ArrayList<>(data.getData().getItems());
                        mCategoryPopWin.setPrimaryDataList(items);
                        for (HomeCategory.CategoryBean item : items) {
                            // Labels the header with the title of the category preselected by the
                            // intent. With the default empty mCateId, the label changes only if
                            // some category id is itself empty.
                            if (mCateId.equals(item.getCate_id())) {
                                tvAllSort.setText(item.getTitle());
                            }
                        }
                    }
                });
    }

    /**
     * 商家列表
     */
    private void requestShops() {
        // Every request carries all current criteria, so a load-more page uses the same category,
        // sort and filters as page 1. If a put throws, the exception is only printed and the
        // request is still sent with the params added so far.
        JSONObject params = new JSONObject();
        try {
            params.put("index", "0");
            params.put("lng", Api.LON);
            params.put("lat", Api.LAT);
            params.put("cate_id", mCateId);
            params.put("page", mPage);
            params.put("order", mSort);
            params.put("pei_filter", mDelivery);
            params.put("youhui_filter", mCoupons);
            params.put("feature_filter", mFeatures);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrlWithBaseResponse(this, "client/waimai/shop/shoplist", params.toString(), false,
                new OnRequestSuccess<BaseResponse<HomeShopItems>>() {
                    @Override
                    public void onSuccess(String url, BaseResponse<HomeShopItems> data) {
                        super.onSuccess(url, data);
                        statusview.showContent();
                        // Page 1 replaces the list, which covers pull-to-refresh, where the
                        // adapter was not cleared beforehand; later pages append.
                        if (mPage == 1) {
                            mAdapter.clear();
                        }
                        int count = 0;
                        if (data.getData() != null && data.getData().getItems() != null) {
                            count = data.getData().getItems().size();
                            mAdapter.addItemDataList(data.getData().getItems());
                        }
                        // Ends the refresh or load-more animation whatever the item count.
                        businessList.refreshComplete(PAGE_SIZE);
                        businessList.setNoMore(count < PAGE_SIZE);
                        // The empty view appears only when the first page has no items; an empty
                        // later page just ends paging.
                        if (mPage == 1 && count == 0) {
                            statusview.showEmpty();
                        }
                    }

                    @Override
                    public void onErrorAnimate() {
                        super.onErrorAnimate();
                        businessList.refreshComplete(PAGE_SIZE);
                        // A failed later page gives back its page number, so the next load-more
                        // asks for the same page again. A failed first page shows the error view,
                        // whose retry calls reload.
                        if (mPage > 1) {
                            mPage--;
                        } else {
                            statusview.showError();
                        }
                    }
                });
    }

    @OnClick({R.id.ll_allSort, R.id.ll_sequence, R.id.ll_filter})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_allSort:
                // Marks the tapped header's arrow as selected and opens its pop-up anchored to the
                // divider line; the dismiss listeners set in onCreate clear the mark.
                ivAllSort.setSelected(true);
                mCategoryPopWin.show(line);
                break;
            case R.id.ll_sequence:
                ivSequence.setSelected(true);
                mSortPopWin.show(line);
                break;
            case R.id.ll_filter:
                ivFilter.setSelected(true);
                mFilterPopWin.show(line);
                break;
            default:
                break;
        }
    }
}
