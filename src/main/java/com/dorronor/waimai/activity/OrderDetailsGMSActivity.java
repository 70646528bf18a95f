/*
 * Shows an order's details with the rider, shop and customer placed on a Google map, and fills
 * this layout's fixed address row and buttons. The order is loaded through the inherited
 * RequestData and read from mData. This subclass supplies the layout and the map through
 * overridden hooks and forwards the activity lifecycle to the MapView. Map and order data arrive
 * independently: initOrderMap adds markers only once googleMap is set, and onMapReady calls it
 * again if the data came first, so markers appear whichever finishes last. Show_btn keys decide
 * which fixed buttons are visible, and onClick dispatches their ids.
 */
package com.dorronor.waimai.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.classic.common.MultipleStatusView;
import com.coorchice.library.SuperTextView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorronor.common.model.AddressBean;
import com.dorronor.common.model.Data;
import com.dorronor.common.model.OrderdetailModel;
import com.dorronor.common.model.Response_Orederdetail;
import com.dorronor.common.model.StaffModel;
import com.dorronor.common.model.WaimaiModel;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;

/**
 * Order detail screen used when MyApplication.MAP is Api.GOOGLE: {@link OrderDetailsActivity} with Google's
 * MapView in place of AMap's (its lifecycle, getMapAsync and the markers), on its own layout whose binding
 * lists the toolbar, the staff row and the buttons as fixed SuperTextViews instead of a generated row.
 */
public class OrderDetailsGMSActivity extends OrderDetailsActivity implements OnMapReadyCallback {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.stv_four)
    SuperTextView stvFour;
    @BindView(R.id.stv_three)
    SuperTextView stvThree;
    @BindView(R.id.stv_two)
    SuperTextView stvTwo;
    @BindView(R.id.stv_one)
    SuperTextView stvOne;
    @BindView(R.id.tv_staff)
    TextView tvStaff;
    @BindView(R.id.iv_staff_call)
    ImageView ivStaffCall;
    @BindView(R.id.StvSeven)
    SuperTextView StvSeven;
    @BindView(R.id.StvEight)
    SuperTextView StvEight;
    @BindView(R.id.Stvfive)
    SuperTextView STvFive;
    @BindView(R.id.StvSix)
    SuperTextView mStvSix;
    @BindView(R.id.again)
    SuperTextView mTvagain;
    @BindView(R.id.multiplestatusview)
    MultipleStatusView multiplestatusview;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Null until onMapReady; every marker and camera call below needs it.
     */
    private GoogleMap googleMap;
    /**
     * marker holds the rider. shopMarker and userMarker are set from Glide callbacks and checked
     * so that a later initOrderMap call does not add those two again.
     */
    private Marker marker, shopMarker, userMarker;
    /**
     * Last rider position and its distance text, kept for the full-screen map a tap opens. The tap
     * does nothing while no rider position is known.
     */
    private LatLng deliveryStaffLocation;
    private String markerDescStr;

    @Override
    int contentLayout() {
        return R.layout.activity_order_details_gms;
    }

    /**
     * The inherited mapStaff view is a MapView on this layout; the cast fails on any layout where
     * it is not.
     */
    private MapView mapView() {
        return (MapView) mapStaff;
    }

    @Override
    void initMap(Bundle savedInstanceState) {
        // MapView needs onCreate with the saved state before getMapAsync, and the map is delivered
        // later to onMapReady.
        mapView().onCreate(savedInstanceState);
        mapView().getMapAsync(this);
        // The rider row stays hidden until initOrderMap finds a rider on the order.
        rlStaffInfo.setVisibility(View.GONE);
    }

    @Override
    void initData() {
        // Points the inherited status view at this layout's view before its retry listener is
        // attached.
        statusview = multiplestatusview;
        tvTitle.setText(R.string.订单详情);
        nf = NumberFormatUtils.getInstance();
        toolbar.setNavigationOnClickListener(v -> finish());
        // Pull-to-refresh and retry both reload the order. The spinner is stopped in BinddataView
        // or requestFailed, whichever ends the request.
        mSwipeRefreshLayout.setOnRefreshListener(() -> RequestData(false));
        statusview.setOnRetryClickListener(v -> {
            if (!Utils.isFastDoubleClick()) RequestData(false);
        });
    }

    @Override
    void BinddataView(Response_Orederdetail data) {
        mSwipeRefreshLayout.setRefreshing(false);
        super.BinddataView(data);
    }

    @Override
    void requestFailed() {
        mSwipeRefreshLayout.setRefreshing(false);
        super.requestFailed();
    }

    @Override
    public void onMapReady(@NonNull GoogleMap map) {
        googleMap = map;
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        // The my-location layer is turned on only when fine or coarse location permission is
        // already granted, since enabling it without either throws a SecurityException.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            uiSettings.setMyLocationButtonEnabled(true);
        }
        // Zoom is held at 16 or closer, so no camera move shows a wider area.
        googleMap.setMinZoomPreference(16);
        // a tap on the map opens the rider's location full screen
        googleMap.setOnMapClickListener(latLng -> {
            if (deliveryStaffLocation == null) return;
            startActivity(ShopMapActivity.getDisplayDeliveryStaffLocationIntent(this,
                    deliveryStaffLocation.latitude, deliveryStaffLocation.longitude, markerDescStr));
        });
        // Covers order data that arrived before the map: the earlier initOrderMap call returned
        // before adding markers, so they are added now.
        if (mData != null) initOrderMap(mData);
    }

    @Override
    void initOrderMap(Response_Orederdetail data) {
        OrderdetailModel orderdetailModel = data.getData().getDetail();
        StaffModel staff = orderdetailModel.getStaff();
        // A missing staff object and staff id "0" both mean no rider is assigned.
        boolean noStaff = staff == null || "0".equals(staff.getStaff_id());
        rlStaffInfo.setVisibility(noStaff ? View.GONE : View.VISIBLE);
        if (!noStaff) {
            tvStaff.setText(staff.getName() + "  " + staff.getMobile());
            // A rider without a latitude hides the map view.
            if (staff.getLat() == null) mapStaff.setVisibility(View.GONE);
        }

        // markers are put once the map is ready (onMapReady calls back here)
        if (googleMap == null) return;
        AddressBean zitiAddr = orderdetailModel.getZiti_addr();
        WaimaiModel waimai = orderdetailModel.getWaimai();
        // For pickup orders (pei_type "3") with a pickup address, the marker goes on that address,
        // otherwise on the shop. The camera moves to it only when there is no rider, because the
        // rider marker moves the camera itself.
        if (shopMarker == null) {
            addMarker("3".equals(orderdetailModel.getPei_type()) && zitiAddr != null ? zitiAddr.lat : waimai.getLat(),
                    "3".equals(orderdetailModel.getPei_type()) && zitiAddr != null ? zitiAddr.lng : waimai.getLng(),
                    R.mipmap.icon_shop_mark, noStaff, true);
        }
        // The user marker is placed at the order's own coordinates, and only when the locally
        // stored user has a non-empty face value.
        Data localuser = Hawk.get("user");
        if (userMarker == null && localuser != null && !TextUtils.isEmpty(localuser.face)) {
            addMarker(orderdetailModel.getLat(), orderdetailModel.getLng(), R.mipmap.icon_user_mark, false, false);
        }
        // A rider marker also needs both coordinates and userLatlng, which addStaffMarker measures
        // the distance to. This runs on every initOrderMap call and replaces the previous rider
        // marker.
        if (!noStaff && staff.getLat() != null && staff.getLng() != null && userLatlng != null) {
            staffFlag = true;
            addStaffMarker(new LatLng(Utils.parseDouble(staff.getLat()), Utils.parseDouble(staff.getLng())));
        }
    }

    private void addMarker(String lat, String lng, int resourceId, boolean needMove, boolean isShop) {
        LatLng location = new LatLng(Utils.parseDouble(lat), Utils.parseDouble(lng));
        // Marker icons are drawn at 30dp; at a density of 3 that is a 90 by 90 pixel bitmap.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        Glide.with(this).asBitmap().load(resourceId).into(new SimpleTarget<Bitmap>(size, size) {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // The marker is added inside the Glide callback, so shopMarker or userMarker stays
                // null until the bitmap has loaded.
                Marker added = googleMap.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
                if (isShop) shopMarker = added;
                else userMarker = added;
                if (needMove) changeCamera(CameraUpdateFactory.newLatLng(location));
            }
        });
    }

    private void addStaffMarker(LatLng location) {
        float[] results = new float[1];
        // distanceBetween writes the straight-line distance in metres into results[0], which is
        // truncated to whole metres.
        Location.distanceBetween(location.latitude, location.longitude, userLatlng.latitude, userLatlng.longitude, results);
        int distance = (int) results[0];
        // Distances of 1 km or more show one truncated decimal: 2345 m gives 2345/1000 = 2 and
        // 2345%1000/100 = 3, so "2.3km". 850 m shows as "850m".
        markerDescStr = "距" + ShopAnduser + "还有" + (distance >= 1000 ? distance / 1000 + "." + distance % 1000 / 100 + "km" : distance + "m");
        deliveryStaffLocation = location;
        // Moves the camera to the rider at zoom 18, with a 30 degree tilt and a 30 degree bearing.
        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(location, 18, 30, 30)));
        // Only one rider marker is kept: the old one is removed before the new one is added.
        if (marker != null) marker.remove();
        marker = googleMap.addMarker(new MarkerOptions().position(location)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_staff_mark))
                .title(getString(R.string.骑手位置)).snippet(markerDescStr).draggable(true));
        // Opens the info window at once, so the rider title and distance snippet are visible
        // without a tap.
        if (marker != null) marker.showInfoWindow();
    }

    private void changeCamera(CameraUpdate update) {
        // Every camera change animates over 1000 ms.
        googleMap.animateCamera(update, 1000, null);
    }

    /** This screen has one address row: the pickup address shows in it. */
    @Override
    void initDeliveryInfo(Response_Orederdetail data) {
        OrderdetailModel detail = data.getData().getDetail();
        boolean ziti = "3".equals(detail.getPei_type());
        // pei_time "0" means no set time, shown as immediate pickup or as soon as possible. Any
        // other value is parsed as a long for Utils.convertDate.
        tvDeliveryTime.setText(!"0".equals(detail.getPei_time()) ? Utils.convertDate(Long.parseLong(detail.getPei_time()), null)
                : ziti ? "立即自提" : "尽快送达");
        if (ziti) {
            tvDeliveryMode.setText("自提");
            // The pickup code is kept as the scan icon's tag when present.
            if (!TextUtils.isEmpty(detail.getSpend_number())) ivSaoma.setTag(detail.getSpend_number());
            if (detail.getZiti_addr() != null) {
                tvDeliveryAddress.setText(detail.getZiti_addr().addr);
                tvDeliveryAddress.setTextColor(Color.parseColor("#4A9FFD"));
            }
        } else if ("0".equals(detail.getPei_type()) || "1".equals(detail.getPei_type())) {
            // For shop delivery ("0") and platform delivery ("1"), the scan icon is hidden and the
            // row shows contact, mobile, address and house on four lines. Other pei_type values
            // leave the row as it is.
            tvDeliveryMode.setText("0".equals(detail.getPei_type()) ? "商家配送" : "平台配送");
            ivSaoma.setVisibility(View.GONE);
            tvDeliveryAddress.setText(detail.getContact() + "\n" + detail.getMobile() + "\n" + detail.getAddr() + "\n" + detail.getHouse());
        }
    }

    /** The buttons the server allows in show_btn (the keys OrderDetailsActivity reads) are the fixed ones of this screen. */
    @Override
    void initBtn(LinearLayout llBtnContainer, OrderdetailModel model) {
        HashMap<String, String> btns = model.getShow_btn();
        // A missing show_btn map counts as empty, so every button is hidden.
        if (btns == null) btns = new HashMap<>();
        // An allowed endtime key calls generateTimeButton with getPay_ltime and getDateline. The
        // container is passed as null, since this layout has no generated button row.
        if (valideButton(btns.get("endtime"))) {
            generateTimeButton(null, model.getPay_ltime(), model.getDateline());
        }
        // Each fixed button is shown only when its show_btn key passes valideButton, with the keys
        // spelled as in the map, for example "canel".
        showButton(stvOne, btns, "canel");
        showButton(stvTwo, btns, "cui");
        showButton(stvThree, btns, "payback");
        showButton(stvFour, btns, "pay");
        showButton(STvFive, btns, "confirm");
        // The confirm button reads as confirm pickup for pickup orders and as confirm delivery
        // otherwise.
        STvFive.setText("3".equals(model.getPei_type()) ? R.string.确认自提 : R.string.确认送达);
        showButton(mStvSix, btns, "admin");
        showButton(StvSeven, btns, "comment");
        showButton(StvEight, btns, "see");
        showButton(mTvagain, btns, "again");
    }

    private void showButton(View button, HashMap<String, String> btns, String key) {
        button.setVisibility(valideButton(btns.get(key)) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Each fixed button id runs the inherited action for its show_btn key, reading the order
        // from mData.
        switch (view.getId()) {
            case R.id.stv_one:
                CancelOrder(mData.getData().getDetail().getOrder_id());
                break;
            case R.id.stv_two:
                orderRemind(mData.getData().getDetail().getOrder_id());
                break;
            case R.id.stv_three:
                OrderdetailModel detail = mData.getData().getDetail();
                startActivityForResult(ApplyForRefundActivity.buildIntent(this, detail.getOrder_id(), detail.getWaimai().getPhone()), REQUEST_CODE_REFUND);
                break;
            case R.id.stv_four:
                goPay();
                break;
            case R.id.Stvfive:
                orderConfirm();
                break;
            case R.id.StvSix:
                callkefu(mData.getData());
                break;
            case R.id.StvSeven:
                getDistinctedProducts(mData.getData().getDetail().getProducts());
                break;
            case R.id.StvEight:
                lookEnvaluation();
                break;
            case R.id.again:
                ShopCreatOrder();
                break;
            default:
                // Ids not handled here go to the base class's onClick.
                super.onClick(view);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop are forwarded directly, while resume, pause, state saving and destroy
        // reach the MapView through the base class's map hooks.
        mapView().onStart();
    }

    @Override
    void mapOnResume() {
        mapView().onResume();
    }

    @Override
    void mapOnPause() {
        mapView().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView().onStop();
    }

    @Override
    void mapOnSaveInstanceState(Bundle outState) {
        mapView().onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The MapView also needs low-memory calls forwarded.
        mapView().onLowMemory();
    }

    @Override
    void mapOnDestroy() {
        mapView().onDestroy();
    }
}
