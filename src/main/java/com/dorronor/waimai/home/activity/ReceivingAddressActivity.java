/*
 * Resolves a starting position, either from a fresh single AMap fix or from the Api coordinates,
 * then fills three sources: the current-position row, the signed-in user's saved addresses from
 * the server, and a POI search around that point. Typing in the search box swaps the content area
 * for keyword POI results. These share the onPoiSearched callback with the nearby search and are
 * told apart by the query's category. Every completed pick goes through finishWithResult.
 */
package com.dorronor.waimai.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dorronor.common.model.AddressBean;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccess;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.mall.model.BaseItems;
import com.dorronor.waimai.R;
import com.dorronor.waimai.home.adapter.RvMyLocationAdapter;
import com.dorronor.waimai.home.adapter.RvNearbyLocationAdapter;
import com.dorronor.waimai.home.adapter.RvSearchAddressAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择收货地址（手动定位）：当前定位、我的收货地址、附近地址，或按关键字搜索地址。
 * 选中后返回 address、cityCode、lat、lng。
 * extra location_by_self 为 true 时（自动定位失败或没有定位权限）先在本页重新定位一次。
 */
public class ReceivingAddressActivity extends AppCompatActivity implements AMapLocationListener,
        PoiSearch.OnPoiSearchListener {
    /**
     * Read once in onCreate; when true the page ignores the Api coordinates and takes its own fix.
     * The four RESULT_ keys below are the extras finishWithResult puts, with lat and lng as
     * doubles.
     */
    public static final String EXTRA_LOCATION_BY_SELF = "location_by_self";
    public static final String RESULT_ADDRESS = "address";
    public static final String RESULT_CITY_CODE = "cityCode";
    public static final String RESULT_LAT = "lat";
    public static final String RESULT_LNG = "lng";

    /** 周边搜索半径（米） */
    private static final int NEARBY_RADIUS = 3000;
    /**
     * Also serves as a marker: keyword queries carry an empty category, so onPoiSearched treats a
     * result whose query category equals this string as the nearby search.
     */
    private static final String NEARBY_TYPES = "学校|商务住宅|门牌信息";

    private TextView mTvCurrentAddress;
    private TextView mTvMyAddressLabel;
    private RecyclerView mRvMyAddress;
    private TextView mTvNearbyEmpty;
    private View mContentView;
    private RecyclerView mRvSearch;
    private TextView mTvSearchEmpty;
    private EditText mEtSearch;

    private RvMyLocationAdapter mMyLocationAdapter;
    private RvNearbyLocationAdapter mNearbyAdapter;
    private RvSearchAddressAdapter mSearchAdapter;

    private AMapLocationClient mLocationClient;
    private PoiSearch mNearbySearch;
    private PoiSearch mKeywordSearch;
    private PoiSearch.Query mKeywordQuery;

    /**
     * Current coordinates; 0 for both means no position is known yet, which is the guard used by
     * the current-address tap, searchNearby and searchKeyword.
     */
    private double mLat;
    private double mLng;
    /**
     * Only a successful fix in onLocationChanged fills this, so when the page starts from the Api
     * coordinates it stays empty and the POI queries are built with an empty city.
     */
    private String mCityCode = "";
    private String mCurrentAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving_address);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.select_receiving_address);

        mTvCurrentAddress = findViewById(R.id.tv_current_address);
        mTvMyAddressLabel = findViewById(R.id.tv_my_address_label);
        mRvMyAddress = findViewById(R.id.rv_my_address);
        mTvNearbyEmpty = findViewById(R.id.tv_nearby_empty);
        mContentView = findViewById(R.id.ll_content);
        mRvSearch = findViewById(R.id.rv_search);
        mTvSearchEmpty = findViewById(R.id.tv_search_empty);
        mEtSearch = findViewById(R.id.et_search);
        RecyclerView rvNearby = findViewById(R.id.rv_nearby);

        mMyLocationAdapter = new RvMyLocationAdapter(this);
        // A saved address returns addr and house joined with no separator when house is set, e.g.
        // "Road 5" and "Room 2" give "Road 5Room 2"; the city code sent back is the page's current
        // one, and lat/lng are parsed from the bean's strings.
        mMyLocationAdapter.setListener((position, addressBean) -> finishWithResult(
                TextUtils.isEmpty(addressBean.house) ? addressBean.addr : addressBean.addr + addressBean.house,
                mCityCode, Utils.parseDouble(addressBean.lat), Utils.parseDouble(addressBean.lng)));
        mRvMyAddress.setLayoutManager(new LinearLayoutManager(this));
        mRvMyAddress.setNestedScrollingEnabled(false);
        mRvMyAddress.setAdapter(mMyLocationAdapter);

        mNearbyAdapter = new RvNearbyLocationAdapter(this);
        mNearbyAdapter.setListener((position, poiItem) -> finishWithPoi(poiItem));
        rvNearby.setLayoutManager(new LinearLayoutManager(this));
        rvNearby.setNestedScrollingEnabled(false);
        rvNearby.setAdapter(mNearbyAdapter);

        mSearchAdapter = new RvSearchAddressAdapter(this);
        mSearchAdapter.setListener(this::finishWithPoi);
        mRvSearch.setLayoutManager(new LinearLayoutManager(this));
        mRvSearch.setAdapter(mSearchAdapter);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts a new search; trimming makes whitespace-only text count as
                // empty, which restores the default lists.
                searchKeyword(s.toString().trim());
            }
        });
        // Clearing the text fires afterTextChanged with an empty string, so cancel goes back
        // through searchKeyword's empty branch.
        findViewById(R.id.tv_cancel_search).setOnClickListener(v -> mEtSearch.setText(""));

        mTvCurrentAddress.setOnClickListener(v -> {
            // Does nothing until an address text and non-zero coordinates exist, e.g. while the
            // locating text is shown.
            if (!TextUtils.isEmpty(mCurrentAddress) && (mLat != 0 || mLng != 0)) {
                finishWithResult(mCurrentAddress, mCityCode, mLat, mLng);
            }
        });
        findViewById(R.id.tv_relocate).setOnClickListener(v -> startLocation());

        boolean locationBySelf = getIntent().getBooleanExtra(EXTRA_LOCATION_BY_SELF, false);
        // A new fix is taken when the extra forces it or when Api has no coordinates (both 0);
        // otherwise Api's position and address are reused and the nearby search starts at once.
        if (locationBySelf || (Api.LAT == 0 && Api.LON == 0)) {
            startLocation();
        } else {
            mLat = Api.LAT;
            mLng = Api.LON;
            mCurrentAddress = Api.address;
            mTvCurrentAddress.setText(TextUtils.isEmpty(mCurrentAddress) ? getString(R.string.locating) : mCurrentAddress);
            searchNearby();
        }
        requestMyAddress();
    }

    /**
     * 高德单次定位
     */
    private void startLocation() {
        mTvCurrentAddress.setText(R.string.locating);
        try {
            // Built once and reused; setOnceLocation(true) asks for a single fix per start, and
            // setNeedAddress(true) requests the address data read in onLocationChanged.
            if (mLocationClient == null) {
                mLocationClient = new AMapLocationClient(getApplicationContext());
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setOnceLocation(true);
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                option.setNeedAddress(true);
                mLocationClient.setLocationOption(option);
                mLocationClient.setLocationListener(this);
            }
            // Stopping first lets the relocate button restart the fix even while an earlier one is
            // still pending.
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
            // If creating or starting the client throws, the row shows the failure text and the
            // nearby list is left as it was.
            mTvCurrentAddress.setText(R.string.locate_failed);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            mLat = location.getLatitude();
            mLng = location.getLongitude();
            mCityCode = location.getCityCode();
            // The POI name is preferred over the full street address when the fix has one.
            mCurrentAddress = !TextUtils.isEmpty(location.getPoiName()) ? location.getPoiName() : location.getAddress();
            // A fix with neither name nor address still updates the coordinates and runs the
            // nearby search, but the row shows the failure text and the tap stays disabled.
            mTvCurrentAddress.setText(TextUtils.isEmpty(mCurrentAddress) ? getString(R.string.locate_failed) : mCurrentAddress);
            searchNearby();
        } else {
            // A failed fix keeps the earlier coordinates and address, so the old nearby list
            // stays.
            mTvCurrentAddress.setText(R.string.locate_failed);
        }
    }

    /**
     * 当前位置周边的地址
     */
    private void searchNearby() {
        // Without coordinates there is no circle to search in.
        if (mLat == 0 && mLng == 0) {
            return;
        }
        // Empty keyword plus the type list: the first page of 20 POIs inside a 3000 m circle
        // around the current point.
        PoiSearch.Query query = new PoiSearch.Query("", NEARBY_TYPES, mCityCode);
        query.setPageSize(20);
        query.setPageNum(0);
        try {
            mNearbySearch = new PoiSearch(this, query);
            mNearbySearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mLat, mLng), NEARBY_RADIUS));
            mNearbySearch.setOnPoiSearchListener(this);
            mNearbySearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按关键字在当前城市搜索地址；关键字为空时回到默认列表
     */
    private void searchKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            // Dropping the query makes onPoiSearched discard any keyword result still on its way.
            mKeywordQuery = null;
            mContentView.setVisibility(View.VISIBLE);
            mRvSearch.setVisibility(View.GONE);
            mTvSearchEmpty.setVisibility(View.GONE);
            return;
        }
        mContentView.setVisibility(View.GONE);
        mRvSearch.setVisibility(View.VISIBLE);
        mSearchAdapter.setLightText(keyword);
        // A new query object per keystroke replaces the last one; onPoiSearched shows only results
        // whose query equals it, so a slow earlier response for "ab" cannot overwrite the list for
        // "abc".
        mKeywordQuery = new PoiSearch.Query(keyword, "", mCityCode);
        mKeywordQuery.setPageSize(30);
        mKeywordQuery.setPageNum(0);
        try {
            mKeywordSearch = new PoiSearch(this, mKeywordQuery);
            if (mLat != 0 || mLng != 0) {
                // 不限制范围，只用于计算距离
                mKeywordSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mLat, mLng), 50000));
            }
            mKeywordSearch.setOnPoiSearchListener(this);
            mKeywordSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        // A null result or POI list becomes an empty list, so the matching empty hint is shown
        // instead.
        List<PoiItem> pois = result == null || result.getPois() == null ? new ArrayList<>() : result.getPois();
        // This branch is checked first and returns, so nearby responses never reach the keyword
        // filter below.
        if (result != null && result.getQuery() != null && result.getQuery().getCategory() != null
                && NEARBY_TYPES.equals(result.getQuery().getCategory())) {
            mNearbyAdapter.setPoiItems(pois);
            mTvNearbyEmpty.setVisibility(pois.isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        // 只显示最后一次关键字搜索的结果
        if (mKeywordQuery == null || result == null || !mKeywordQuery.queryEquals(result.getQuery())) {
            return;
        }
        mSearchAdapter.setPoiItems(pois);
        mTvSearchEmpty.setVisibility(pois.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {

    }

    /**
     * 已登录时显示我的收货地址
     */
    private void requestMyAddress() {
        // Without a token no request is made and the saved-address section stays hidden.
        if (TextUtils.isEmpty(Api.TOKEN)) {
            mTvMyAddressLabel.setVisibility(View.GONE);
            mRvMyAddress.setVisibility(View.GONE);
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrlWithBaseResponse(this, "client/member/addr/index", object.toString(), false,
                new OnRequestSuccess<BaseResponse<BaseItems<AddressBean>>>() {
                    @Override
                    public void onSuccess(String url, BaseResponse<BaseItems<AddressBean>> data) {
                        // The label and list are shown only when at least one address came back.
                        List<AddressBean> items = data == null || data.getData() == null ? null : data.getData().getItems();
                        boolean empty = items == null || items.isEmpty();
                        mTvMyAddressLabel.setVisibility(empty ? View.GONE : View.VISIBLE);
                        mRvMyAddress.setVisibility(empty ? View.GONE : View.VISIBLE);
                        mMyLocationAdapter.setAddresses(items);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A failed request hides the section the same way an empty one does.
                        mTvMyAddressLabel.setVisibility(View.GONE);
                        mRvMyAddress.setVisibility(View.GONE);
                    }
                });
    }

    private void finishWithPoi(PoiItem poiItem) {
        LatLonPoint point = poiItem.getLatLonPoint();
        // A POI without coordinates cannot be returned; the page shows a toast and stays open.
        if (point == null) {
            ToastUtil.show(R.string.address_without_location);
            return;
        }
        // The POI's own city code wins; the page's code is used only when the POI has none.
        String cityCode = TextUtils.isEmpty(poiItem.getCityCode()) ? mCityCode : poiItem.getCityCode();
        finishWithResult(poiItem.getTitle(), cityCode, point.getLatitude(), point.getLongitude());
    }

    /**
     * The only place RESULT_OK is set; leaving by the toolbar or back button sets no result, so
     * the caller sees RESULT_CANCELED.
     */
    private void finishWithResult(String address, String cityCode, double lat, double lng) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_ADDRESS, address);
        intent.putExtra(RESULT_CITY_CODE, cityCode);
        intent.putExtra(RESULT_LAT, lat);
        intent.putExtra(RESULT_LNG, lng);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if startLocation ran, so it is stopped and released only then.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }
}
