package com.dorronor.waimai.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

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
import com.google.gson.Gson;
import com.dorronor.common.dialog.TipDialog;
import com.dorronor.common.model.AddressBean;
import com.dorronor.common.model.Data;
import com.dorronor.common.model.Data_Orederdetail;
import com.dorronor.common.model.OrderdetailModel;
import com.dorronor.common.model.ProductModle;
import com.dorronor.common.model.Response_Orederdetail;
import com.dorronor.common.model.SharedResponse;
import com.dorronor.common.model.StaffModel;
import com.dorronor.common.model.WaimaiModel;
import com.dorronor.common.model.YouHuiModel;
import com.dorronor.common.model.hongbaoModel;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.NumberFormatUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.ProgressDialogUtil;
import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.ListViewForListView;
import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.OrderDetailsActivityYouHuiAdapter;
import com.dorronor.waimai.dialog.CallPhoneDialog;
import com.dorronor.waimai.dialog.ComplainDialog;
import com.dorronor.waimai.dialog.OrderCancelDialog;
import com.dorronor.waimai.dialog.OrderHongBaoDialog;
import com.dorronor.waimai.dialog.ShareDialog;
import com.dorronor.waimai.model.ShareItem;
import com.lzy.okgo.OkGo;
import com.orhanobut.hawk.Hawk;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order detail screen used when MyApplication.MAP is Api.GOOGLE: the Google Maps twin of
 * {@link OrderDetailsActivity} (same extras, endpoints and dialogs), with the buttons laid out
 * as fixed SuperTextViews instead of a generated row.
 */
public class OrderDetailsGMSActivity extends AppCompatActivity implements OnMapReadyCallback {
    public static final String TAG = OrderDetailsGMSActivity.class.getSimpleName();
    private static final int REQUEST_CODE_REFUND = 0x12;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.order_description)
    LinearLayout mLayOrderDescription;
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
    @BindView(R.id.map_staff)
    MapView mapStaff;
    @BindView(R.id.rl_staff_info)
    RelativeLayout rlStaffInfo;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.ll_shop_name)
    LinearLayout llShopName;
    @BindView(R.id.ll_allcomm)
    LinearLayout llAllcomm;
    @BindView(R.id.tv_delivery_prices)
    TextView tvDeliveryPrices;
    @BindView(R.id.tv_packing_prices)
    TextView tvPackingPrices;
    @BindView(R.id.youhui)
    ListViewForListView mYouhuiListview;
    @BindView(com.wohou.waimai.R.id.tv_delivery_time)
    TextView tvDeliveryTime;
    @BindView(R.id.tv_delivery_address)
    TextView tvDeliveryAddress;
    @BindView(R.id.tv_delivery_mode)
    TextView tvDeliveryMode;
    @BindView(R.id.ll_delivery)
    LinearLayout llDelivery;
    @BindView(R.id.tv_order_num)
    TextView tvOrderNum;
    @BindView(R.id.tv_order_payway)
    TextView tvOrderPayway;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_order_note)
    TextView tvOrderNote;
    @BindView(R.id.iv_saoma)
    ImageView ivSaoma;
    @BindView(R.id.iv_redbag)
    ImageView ivRedbag;
    @BindView(R.id.iv_call)
    ImageView ivCall;
    @BindView(R.id.iv_complain)
    ImageView ivComplain;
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
    @BindView(R.id.countdown)
    CountdownView countdownView;
    @BindView(R.id.personguser)
    TextView persongUser;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.tv_youhui)
    TextView tvYouhui;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;

    private String distanceBetweenStaffAndDestination;
    private LatLng deliveryStaffLocation;
    private String markerDescStr;
    private NumberFormat nf;
    private CallPhoneDialog callPhoneDialog;
    private GoogleMap googleMap;
    private PopupWindow mZiTiMaPopuwindow;
    private OrderDetailsActivityYouHuiAdapter madapter;
    private ShareDialog dialog;
    private ShareItem shareItems;
    private LatLng userLatlng;
    private MarkerOptions markerOptions;
    private Marker marker;
    private Marker shopMarker, userMarker;
    private String order_id;
    private boolean staffFlag = false;
    private Response_Orederdetail mData;
    private boolean isRefresh = false;
    private String ShopAnduser = "";
    private boolean complainFlag = false;
    private boolean isFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarTextColor(getWindow());
        setContentView(R.layout.activity_order_details_gms);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setCatchUncaughtExceptions(true);
        ButterKnife.bind(this);
        isFirst = true;
        mapStaff.onCreate(savedInstanceState);
        mapStaff.getMapAsync(this);
        rlStaffInfo.setVisibility(View.GONE);
        try {
            initData();
            inintIntent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void inintIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            order_id = intent.getStringExtra(OrderDetailsActivity.ORDER_ID);
            RequestData(false);
        }
    }

    private void initData() {
        tvTitle.setText(R.string.订单详情);
        nf = NumberFormatUtils.getInstance();
        toolbar.setNavigationOnClickListener(v -> finish());
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            isRefresh = true;
            RequestData(false);
        });
        multiplestatusview.setOnRetryClickListener(v -> {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            RequestData(false);
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onMapReady(@NonNull GoogleMap map) {
        googleMap = map;
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            uiSettings.setMyLocationButtonEnabled(true);
        }
        googleMap.setMinZoomPreference(16);
        // a tap on the map opens the rider's location full screen
        googleMap.setOnMapClickListener(latLng -> {
            if (deliveryStaffLocation == null) return;
            startActivity(ShopMapActivity.getDisplayDeliveryStaffLocationIntent(this,
                    deliveryStaffLocation.latitude, deliveryStaffLocation.longitude, markerDescStr));
        });
        if (mData != null) initOrderMap(mData);
    }

    private void initOrderMap(Response_Orederdetail data) {
        OrderdetailModel orderdetailModel = data.getData().getDetail();
        StaffModel staff = orderdetailModel.getStaff();

        if (staff == null || "0".equals(staff.getStaff_id())) {
            rlStaffInfo.setVisibility(View.GONE);
        } else {
            rlStaffInfo.setVisibility(View.VISIBLE);
            tvStaff.setText(staff.getName() + "  " + staff.getMobile());
            if (staff.getLat() == null) {
                mapStaff.setVisibility(View.GONE);
            }
        }

        // markers are put once the map is ready (onMapReady calls back here)
        if (googleMap == null) return;
        boolean isShowShopLogoAsMarker = staff == null || "0".equals(staff.getStaff_id());
        AddressBean zitiAddr = orderdetailModel.getZiti_addr();
        if (shopMarker == null) {
            WaimaiModel waimai = orderdetailModel.getWaimai();
            addImageMarkerResImage(
                    "3".equals(orderdetailModel.getPei_type()) && zitiAddr != null ?
                            new LatLng(Utils.parseDouble(zitiAddr.lat), Utils.parseDouble(zitiAddr.lng))
                            : new LatLng(Utils.parseDouble(waimai.getLat()), Utils.parseDouble(waimai.getLng())),
                    R.mipmap.icon_shop_mark,
                    isShowShopLogoAsMarker, true);
        }
        if (userMarker == null) {
            LatLng userlocation = new LatLng(Utils.parseDouble(orderdetailModel.getLat()), Utils.parseDouble(orderdetailModel.getLng()));
            Data localuser = Hawk.get("user");
            if (localuser != null && !TextUtils.isEmpty(localuser.face)) {
                addImageMarkerResImage(userlocation, R.mipmap.icon_user_mark, false, false);
            }
        }
        if (staff != null && !"0".equals(staff.getStaff_id()) && staff.getLat() != null && staff.getLng() != null
                && userLatlng != null) {
            staffFlag = true;
            addMarkersToMap(new LatLng(Utils.parseDouble(staff.getLat()), Utils.parseDouble(staff.getLng())));
        }
    }

    private void addImageMarkerResImage(final LatLng location, int resourceId, final boolean needMove, final boolean isShop) {
        int widthDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        int heightDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        Glide.with(OrderDetailsGMSActivity.this).asBitmap()
                .load(resourceId)
                .into(new SimpleTarget<Bitmap>(widthDp, heightDp) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (googleMap == null) return;
                        MarkerOptions markerOption = new MarkerOptions()
                                .position(location)
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .draggable(false);
                        Marker marker = googleMap.addMarker(markerOption);
                        if (isShop) {
                            shopMarker = marker;
                        } else {
                            userMarker = marker;
                        }
                        if (needMove) changeCamera(CameraUpdateFactory.newLatLng(location));
                    }
                });
    }

    private void addMarkersToMap(LatLng location) {
        float[] results = new float[1];
        Location.distanceBetween(location.latitude, location.longitude, userLatlng.latitude, userLatlng.longitude, results);
        int distance = (int) results[0];
        int km = distance / 1000;
        if (km > 0) {
            distanceBetweenStaffAndDestination = km + "." + String.valueOf(distance % 1000 / 100) + "km";
        } else {
            distanceBetweenStaffAndDestination = distance + "m";
        }
        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(location, 18, 30, 30)));

        markerOptions = new MarkerOptions().position(location)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_staff_mark))
                .title(getString(R.string.骑手位置))
                .snippet("距" + ShopAnduser + "还有" + distanceBetweenStaffAndDestination)
                .draggable(true);
        markerDescStr = "距" + ShopAnduser + "还有" + distanceBetweenStaffAndDestination;
        deliveryStaffLocation = location;

        if (marker != null) {
            marker.remove();
        }
        marker = googleMap.addMarker(markerOptions);
        if (marker != null) marker.showInfoWindow();
    }

    private void changeCamera(CameraUpdate update) {
        if (googleMap != null) googleMap.animateCamera(update, 1000, null);
    }

    private void initDeliveryInfo(Response_Orederdetail data) {
        OrderdetailModel detail = data.getData().getDetail();
        if ("3".equals(detail.getPei_type())) {
            tvDeliveryTime.setText("0".equals(detail.getPei_time()) ? "立即自提"
                    : Utils.convertDate(Long.parseLong(detail.getPei_time()), null));
        } else {
            tvDeliveryTime.setText("0".equals(detail.getPei_time()) ? "尽快送达"
                    : Utils.convertDate(Long.parseLong(detail.getPei_time()), null));
        }

        if ("3".equals(detail.getPei_type())) {
            tvDeliveryMode.setText("自提");
            if (detail.getSpend_number() != null && detail.getSpend_number().length() > 0) {
                ivSaoma.setTag(detail.getSpend_number());
            }
            AddressBean ziti_addr = detail.getZiti_addr();
            if (ziti_addr != null) {
                tvDeliveryAddress.setText(ziti_addr.addr);
                tvDeliveryAddress.setTextColor(Color.parseColor("#4A9FFD"));
            }
        } else if ("0".equals(detail.getPei_type())) {
            tvDeliveryMode.setText("商家配送");
            ivSaoma.setVisibility(View.GONE);
            tvDeliveryAddress.setText("" + detail.getContact() + "\n" + detail.getMobile() + "\n"
                    + detail.getAddr() + "\n" + detail.getHouse());
        } else if ("1".equals(detail.getPei_type())) {
            tvDeliveryMode.setText("平台配送");
            ivSaoma.setVisibility(View.GONE);
            tvDeliveryAddress.setText("" + detail.getContact() + "\n" + detail.getMobile() + "\n"
                    + detail.getAddr() + "\n" + detail.getHouse());
        }
    }

    @OnClick({R.id.tv_order_status, R.id.stv_four, R.id.stv_three, R.id.stv_two, R.id.stv_one, R.id.iv_staff_call,
            R.id.ll_shop_name, R.id.iv_saoma, R.id.iv_redbag, R.id.iv_call, R.id.iv_complain, R.id.StvSeven,
            R.id.StvEight, R.id.Stvfive, R.id.StvSix, R.id.again})
    public void onClick(View view) {
        if (mData == null) return;
        OrderdetailModel detail = mData.getData().getDetail();
        switch (view.getId()) {
            case R.id.ll_shop_name: {
                Intent i = new Intent(OrderDetailsGMSActivity.this, ShopActivity.class);
                i.putExtra(ShopActivity.SHOP_ID, detail.getWaimai().getShop_id());
                startActivity(i);
                break;
            }
            case R.id.iv_call: {
                StaffModel staff = detail.getStaff();
                WaimaiModel waimai = detail.getWaimai();
                boolean showStaffContract = staff != null && !TextUtils.isEmpty(staff.getMobile());
                QMUIBottomSheet.BottomListSheetBuilder containtBuilder = new QMUIBottomSheet.BottomListSheetBuilder(this)
                        .setGravityCenter(true)
                        .setAddCancelBtn(true).setAllowDrag(true)
                        .setCancelText(getString(R.string.取消))
                        .setRadius(0)
                        .setOnSheetItemClickListener((sheet, itemView, position, tag) -> {
                            sheet.dismiss();
                            Utils.dialPhone(OrderDetailsGMSActivity.this, tag);
                        });
                if (showStaffContract)
                    containtBuilder.addItem(getString(R.string.联系骑手), staff.getMobile());
                if (!TextUtils.isEmpty(waimai.getPhone()) && !TextUtils.isEmpty(waimai.getSpare_phone())) {
                    containtBuilder.addItem(getString(R.string.contact_shop1), waimai.getPhone());
                    containtBuilder.addItem(getString(R.string.contact_shop2), waimai.getSpare_phone());
                } else {
                    containtBuilder.addItem(getString(R.string.contact_shop), TextUtils.isEmpty(waimai.getPhone()) ? waimai.getSpare_phone() : waimai.getPhone());
                }
                String kefuPhone = detail.getKefu_phone();
                if (!TextUtils.isEmpty(kefuPhone)) {
                    containtBuilder.addItem(getString(R.string.联系客服), kefuPhone);
                }
                containtBuilder.build().show();
                break;
            }
            case R.id.iv_staff_call: {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + detail.getStaff().getMobile()));
                startActivity(intent);
                break;
            }
            case R.id.iv_redbag:
                dialog = new ShareDialog(this);
                dialog.setItem(shareItems);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            case R.id.iv_saoma:
                inintmZiTiMaPopuwindow();
                break;
            case R.id.iv_complain:
                if (complainFlag) {
                    inintShowComplainView();
                } else if ("0".equals(detail.getComplaint())) {
                    Intent im = new Intent(this, ComplainActivity.class);
                    im.putExtra("orderid", detail.getOrder_id());
                    im.putExtra("phone", detail.getWaimai().getPhone());
                    if (detail.getWaimai().getShop_id() != null) {
                        im.putExtra("shopid", detail.getWaimai().getShop_id());
                    }
                    startActivity(im);
                } else {
                    ToastUtil.show("已投诉");
                }
                break;
            case R.id.tv_order_status: {
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("WEB_URL", detail.getLink());
                startActivity(intent1);
                break;
            }
            case R.id.stv_one:
                CancelOrder(detail.getOrder_id());
                break;
            case R.id.stv_two:
                orderRemind(detail.getOrder_id());
                break;
            case R.id.stv_three:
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
                getDistinctedProducts(detail.getProducts());
                break;
            case R.id.StvEight:
                lookEnvaluation();
                break;
            case R.id.again:
                ShopCreatOrder();
                break;
            default:
                break;
        }
    }

    /** Shows the buttons the server allows in show_btn (same keys as OrderDetailsActivity). */
    private void initBtn(OrderdetailModel model) {
        HashMap<String, String> btns = model.getShow_btn();
        if (btns == null) btns = new HashMap<>();
        if (btns.containsKey("endtime") && valideButton(btns.get("endtime"))) {
            generateTimeButton(null, model.getPay_ltime(), model.getDateline());
        }
        showButton(stvOne, btns, "canel");
        showButton(stvTwo, btns, "cui");
        showButton(stvThree, btns, "payback");
        showButton(stvFour, btns, "pay");
        showButton(STvFive, btns, "confirm");
        STvFive.setText("3".equals(model.getPei_type()) ? R.string.确认自提 : R.string.确认送达);
        showButton(mStvSix, btns, "admin");
        showButton(StvSeven, btns, "comment");
        showButton(StvEight, btns, "see");
        showButton(mTvagain, btns, "again");
    }

    private void showButton(View button, HashMap<String, String> btns, String key) {
        button.setVisibility(btns.containsKey(key) && valideButton(btns.get(key)) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapStaff.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapStaff.onResume();
        MobclickAgent.onResume(this);
        if (!isFirst) {
            RequestData(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapStaff.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapStaff.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapStaff.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapStaff.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        mapStaff.onDestroy();
    }

    private void BinddataView(Response_Orederdetail data) {
        mData = data;
        initOrderStatus(data);
        initOrderMap(data);
        initcomplain();
        initShop(data);
        initDeliveryInfo(data);
        initOrderInfo(data);
        initHongBao(data);
        initBtn(data.getData().getDetail());
    }

    private void RequestData(final boolean isShow) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrl(this, "client/waimai/order/detail", jsonObject.toString(), false, new OnRequestSuccessCallback() {
            @Override
            public void onBeforeAnimate() {

            }

            @Override
            public void onSuccess(String url, String response) {
                if (isRefresh) {
                    isRefresh = false;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                Gson gson = new Gson();
                try {
                    Response_Orederdetail data = gson.fromJson(response, Response_Orederdetail.class);
                    if (data.error.equals("0")) {
                        BinddataView(data);
                        multiplestatusview.showContent();
                        isFirst = false;
                    } else {
                        Utils.exit(OrderDetailsGMSActivity.this, data.error);
                        ToastUtil.show(data.message);
                        requestFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(getString(R.string.数据解析异常));
                    requestFailed();
                    Utils.saveCrashInfo2File(e);
                }
            }

            @Override
            public void onErrorAnimate() {
                requestFailed();
            }
        });
    }

    private void requestFailed() {
        multiplestatusview.showError();
        mSwipeRefreshLayout.setRefreshing(false);
        if (isRefresh) {
            isRefresh = false;
        }
    }

    private void initOrderInfo(Response_Orederdetail data) {
        tvOrderNum.setText(data.getData().getDetail().getOrder_id());
        if (data.getData().getDetail().getOnline_pay().equals("1")) {
            tvOrderPayway.setText(R.string.在线支付_方式);
        } else if (data.getData().getDetail().getOnline_pay().equals("0")) {
            tvOrderPayway.setText(R.string.货到付款_方式);
        }
        if (!data.getData().getDetail().getDateline().equals("0")) {
            tvOrderTime.setText(Utils.convertDate(Long.parseLong(data.getData().getDetail().getDateline()), null));
        } else {
            tvOrderTime.setText("未支付");
        }
        if (data.getData().getDetail().getIntro() != null && data.getData().getDetail().getIntro().length() > 0) {
            tvOrderNote.setText("" + data.getData().getDetail().getIntro());
        } else {
            tvOrderNote.setText("无");
        }
    }

    private void initShop(Response_Orederdetail data) {
        tvShopName.setText(data.getData().getDetail().getWaimai().getTitle());
        if (data.getData().getDetail().getFreight().equals("0.00")) {
            tvDeliveryPrices.setText(R.string.免费配送);
        } else {
            tvDeliveryPrices.setText(nf.format(Double.parseDouble(data.getData().getDetail().getFreight())));
        }
        tvPackingPrices.setText(nf.format(Double.parseDouble(data.getData().getDetail().getPackage_price())));

        inintYouhuiList(data.getData().getDetail().getYouhui());

        double youhui = Double.parseDouble(data.getData().getDetail().getTotal_price())
                - Double.parseDouble(data.getData().getDetail().getAmount());
        double prices = Utils.parseDouble(data.getData().getDetail().getAmount());
        double total = Utils.parseDouble(data.getData().getDetail().getTotal_price());
        tvYouhui.setText(NumberFormatUtils.getInstance().format(youhui));
        tvTotalPrice.setText(NumberFormatUtils.getInstance().format(prices));

        bindProductsInfo(data.getData().getDetail().getProducts());
    }


    private void bindProductsInfo(List<OrderdetailModel.ProductBean> orgProducts) {
        llAllcomm.removeAllViews();
        if (orgProducts == null || orgProducts.size() == 0) return;
        if (orgProducts.size() == 1) {
            for (ProductModle product : orgProducts.get(0).getProduct()) {
                View productItemView = getProductItemView(llAllcomm, product, true);
                llAllcomm.addView(productItemView);
            }
        } else {
            for (OrderdetailModel.ProductBean basketGroup : orgProducts) {
                View basketView = getBasketView(basketGroup);
                llAllcomm.addView(basketView);
            }
        }
    }

    private View getBasketView(OrderdetailModel.ProductBean basketGroup) {
        ViewGroup basketView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_basket_product_layout, llAllcomm, false);
        TextView tvBasketName = basketView.findViewById(R.id.tv_basket_name);
        tvBasketName.setText(basketGroup.getBasket_title());
        ArrayList<ProductModle> products = basketGroup.getProduct();
        // Insert in reverse at index 1 so products end up in order below the basket title
        for (int i = products.size() - 1; i >= 0; i--) {
            ProductModle product = products.get(i);
            basketView.addView(getProductItemView(basketView, product, false), 1);
        }
        return basketView;
    }

    private View getProductItemView(View parentView, ProductModle product, boolean showPhoto) {
        View itemProductView = LayoutInflater.from(this).inflate(R.layout.item_product_layout, (ViewGroup) parentView, false);
        TextView name = (TextView) itemProductView.findViewById(R.id.tv_name);
        TextView tvCount = (TextView) itemProductView.findViewById(R.id.tv_count);
        TextView tvPrice = (TextView) itemProductView.findViewById(R.id.tv_price);
        TextView tvOriginalPrice = (TextView) itemProductView.findViewById(R.id.tv_original_price);
        ImageView tvIcon = (ImageView) itemProductView.findViewById(R.id.iv_product_phonto);
        List<ProductModle.SpecificationEntity> guige = product.getSpecification();
        StringBuilder builder = new StringBuilder();
        if (guige != null && guige.size() > 0) {
            for (int i = 0; i < guige.size(); i++) {
                builder.append(" " + guige.get(i).val);
            }
        }
        name.setText(product.getProduct_name() + builder.toString());
        tvCount.setText("x" + product.getProduct_number());
        tvPrice.setText(NumberFormatUtils.getInstance().format(Utils.parseDouble(product.getProduct_prices())));

        boolean isDiscounted = ("1".equals(product.getIs_discount()) || Utils.parseInt(product.getHuangou_id()) > 0)
                && !TextUtils.isEmpty(product.getProduct_prices())
                && !TextUtils.isEmpty(product.getProduct_oldprices())
                && !product.getProduct_prices().equals(product.getProduct_oldprices());
        if (isDiscounted) {
            String oldPrices = NumberFormatUtils.getInstance().format(Utils.parseDouble(product.getProduct_oldprices()));
            SpannableString sp = new SpannableString(oldPrices);
            StrikethroughSpan sis = new StrikethroughSpan();
            sp.setSpan(sis, 0, oldPrices.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOriginalPrice.setText(sp);
        }
        tvOriginalPrice.setVisibility(isDiscounted ? View.VISIBLE : View.GONE);
        if (showPhoto) {
            tvIcon.setVisibility(View.VISIBLE);
            Utils.LoadStrPicture(this, product.getProduct_photo(), tvIcon);
        }
        return itemProductView;
    }

    private void goPay() {
        OrderdetailModel wapModle = mData.getData().getDetail();
        Intent intent = new Intent(this, ToPayNewActivity.class);
        intent.putExtra(ToPayNewActivity.MONEY, Double.parseDouble(wapModle.getAmount()));
        intent.putExtra(ToPayNewActivity.ORDER_ID, wapModle.getOrder_id());
        intent.putExtra(ToPayNewActivity.FROM, ToPayNewActivity.TO_WAIMAI);
        long countdownTime = (Utils.parseInt(wapModle.getPay_ltime()) * 60 + Utils.parseLong(wapModle.getDateline())) * 1000;
        intent.putExtra("countdownTime", countdownTime);
        startActivity(intent);
        finish();
    }

    private void lookEnvaluation() {
        Intent intent = new Intent(this, LookMerchantEvaluationActivity.class);
        intent.putExtra("comment_id", mData.getData().getDetail().getComment_id());
        intent.putExtra("peitype", mData.getData().getDetail().getPei_type());
        startActivity(intent);
    }

    private void goToEvaluation(ArrayList<ProductModle> list) {
        for (ProductModle product : list
        ) {
            Log.e(TAG, "goToEvaluation: " + product.getProduct_name() + Thread.currentThread().getName());
        }
        MerchantEvaluationActivity.OrderInfoBean orderInfoBean = new MerchantEvaluationActivity.OrderInfoBean();
        orderInfoBean.shop_logo = mData.getData().getDetail().getWaimai().getLogo();
        orderInfoBean.shop_title = mData.getData().getDetail().getWaimai().getTitle();
        orderInfoBean.products = list;
        orderInfoBean.time = mData.getData().getDetail().getTime();
        orderInfoBean.order_id = mData.getData().getDetail().getOrder_id();
        orderInfoBean.spend_number = mData.getData().getDetail().getSpend_number();
        orderInfoBean.jifen_total = mData.getData().getDetail().getJifen_total();
        orderInfoBean.pei_type = mData.getData().getDetail().getPei_type();
        try {
            orderInfoBean.default_shop_score = mData.getData().getDetail().default_shop_score;
            orderInfoBean.default_peisong_score = mData.getData().getDetail().default_peisong_score;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, MerchantEvaluationActivity.class);
        intent.putExtra("model", orderInfoBean);
        startActivity(intent);
    }

    private void getDistinctedProducts(ArrayList<OrderdetailModel.ProductBean> productBeans) {
        if (productBeans == null || productBeans.size() == 0) return;
        OrderDetailsGMSActivity outer = OrderDetailsGMSActivity.this;
        Observable.fromIterable(productBeans)
                .filter(bean -> bean.getProduct() != null && bean.getProduct().size() > 0)
                .flatMap(bean -> Observable.fromIterable(bean.getProduct()))
                .distinct(ProductModle::getProduct_id)
                .toList(ArrayList::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> outer.goToEvaluation(list));
    }

    private void inintShowComplainView() {
        ComplainDialog dialog = new ComplainDialog(this);
        dialog.setOnCallPhoneListener(new ComplainDialog.OnSelectListener() {
            @Override
            public void selectListener(String result) {
                switch (result) {
                    case "compainshop":
                        Intent im = new Intent(OrderDetailsGMSActivity.this, ComplainActivity.class);
                        im.putExtra("orderid", mData.getData().getDetail().getOrder_id());
                        im.putExtra("phone", mData.getData().getDetail().getWaimai().getPhone());
                        if (mData.getData().getDetail().getWaimai().getShop_id() != null) {
                            im.putExtra("shopid", mData.getData().getDetail().getWaimai().getShop_id());
                        }
                        startActivity(im);


                        break;
                    case "compainstaff":
                        Intent im2 = new Intent(OrderDetailsGMSActivity.this, ComplainActivity.class);
                        im2.putExtra("orderid", mData.getData().getDetail().getOrder_id());
                        im2.putExtra("phone", mData.getData().getDetail().getWaimai().getPhone());
                        if (mData.getData().getDetail().getWaimai().getShop_id() != null) {
                            im2.putExtra("staffid", mData.getData().getDetail().getStaff_id());
                        }
                        startActivity(im2);

                        break;

                }

            }
        });
        dialog.show();
    }

    private void inintmZiTiMaPopuwindow() {
        View ziTiMaPopuWindow = LayoutInflater.from(this).inflate(R.layout.waimai_order_zitima_layout, null);
        TextView ZiTiMaBH = ziTiMaPopuWindow.findViewById(R.id.ZiTiMaTitle_tv);
        ZiTiMaBH.setText("" + ivSaoma.getTag());
        ImageView ZiTiMaCode = ziTiMaPopuWindow.findViewById(R.id.ZiTiMaTitle_Iv);
        LinearLayout ZiTiMaGuanBi = ziTiMaPopuWindow.findViewById(R.id.ZiTiMaTitle_Layout);
        mZiTiMaPopuwindow = new PopupWindow(ziTiMaPopuWindow,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        if (mData.getData().getDetail().getSpend_status().equals("0")) {
            ZiTiMaCode.setAlpha(255);
        } else {
            ZiTiMaCode.setAlpha(127);
        }


        mZiTiMaPopuwindow.setContentView(ziTiMaPopuWindow);
        mZiTiMaPopuwindow.setOutsideTouchable(true);
        mZiTiMaPopuwindow.setFocusable(true);
        ZiTiMaGuanBi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mZiTiMaPopuwindow != null && mZiTiMaPopuwindow.isShowing()) {
                    mZiTiMaPopuwindow.dismiss();
                }
            }
        });
        ZiTiMaCode.setImageBitmap(CodeUtils.createImage(ivSaoma.getTag() + "", 80, 80, null));
        if (mZiTiMaPopuwindow != null && !mZiTiMaPopuwindow.isShowing()) {
            mZiTiMaPopuwindow.showAtLocation((View) findViewById(R.id.multiplestatusview), Gravity.CENTER, 0, 0);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_REFUND:
                        if (data != null) {
                            String reason = data.getStringExtra("reason");
                            String orderId = data.getStringExtra("orderId");
                            requestRefund(orderId, reason);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void ShopCreatOrder() {
        OrderdetailModel detail = mData.getData().getDetail();
        SaveCommodityUtils.clearShopCart(detail.getWaimai().getShop_id());
        ArrayList<OrderdetailModel.ProductBean> products = detail.getProducts();
        if (products == null || products.size() != 1) {
            Toast.makeText(this, R.string.mall_程序出错, Toast.LENGTH_SHORT).show();
            return;
        } else {
            ArrayList<ProductModle> bean = products.get(0).getProduct();
            ArrayList<ProductModle> temp = new ArrayList<>();
            // Add-on purchase items are not reordered
            for (ProductModle product : bean) {
                if (Utils.parseInt(product.getHuangou_id()) > 0) {
                    continue;
                }
                temp.add(product);
            }
            Intent i = new Intent(this, ShopActivity.class);
            i.putExtra(ShopActivity.SHOP_ID, detail.getWaimai().getShop_id());
            i.putExtra(ShopActivity.ORDER_AGAIN, temp);
            startActivity(i);
        }
    }

    private void requestRefund(String orderId, String reason) {
        OrderCancelDialog dialog = new OrderCancelDialog(this);
        if (reason == null) {
            ToastUtil.show("理由不能为空！");
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("order_id", orderId);
            object.put("reason", reason);
            HttpUtils.postUrl(this, "client/waimai/order/payback", object.toString(), true, new OnRequestSuccessCallback() {
                @Override
                public void onBeforeAnimate() {

                }

                @Override
                public void onSuccess(String url, String response) {
                    SharedResponse shared = new Gson().fromJson(response, SharedResponse.class);

                    if (shared.error.equals("0")) {
                        ToastUtil.show(shared.message);
                        RequestData(true);
                    } else {
                        Utils.exit(OrderDetailsGMSActivity.this, shared.error);
                        ToastUtil.show(shared.message);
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

    private void orderConfirm() {
        TipDialog tipDialog = new TipDialog(this, new TipDialog.setTipDialogCilck() {
            @Override
            public void setPositiveListener() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("order_id", mData.getData().getDetail().getOrder_id());
                    String jsonstr = object.toString();
                    HttpUtils.postUrl(OrderDetailsGMSActivity.this, "client/waimai/order/confirm", jsonstr, true, new OnRequestSuccessCallback() {
                        @Override
                        public void onBeforeAnimate() {

                        }

                        @Override
                        public void onSuccess(String url, String response) {
                            if (url.equals("client/waimai/order/confirm")) {
                                SharedResponse shareData = new Gson().fromJson(response, SharedResponse.class);
                                if (shareData.error.equals("0")) {
                                    RequestData(true);
                                } else {
                                    Utils.exit(OrderDetailsGMSActivity.this, shareData.error);
                                    ToastUtil.show(shareData.message);
                                }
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

            @Override
            public void setNegativeListener() {

            }
        });
        tipDialog.setMessage("确认收货吗？");
        tipDialog.setSettextcolor(new TipDialog.TipPositiveAndtipNegativecolor() {
            @Override
            public void settingAllcolor(TextView setPositivecolor, TextView setNegativecolor) {
                setPositivecolor.setText("确认");
                setNegativecolor.setText("取消");
            }
        });
        tipDialog.show();
    }

    private void callkefu(final Data_Orederdetail data) {
        TipDialog tipDialog = new TipDialog(this, new TipDialog.setTipDialogCilck() {
            @Override
            public void setPositiveListener() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("order_id", data.getDetail().getOrder_id());
                    String orders = object.toString();
                    HttpUtils.postUrl(OrderDetailsGMSActivity.this, "client/waimai/order/kefu", orders, true, new OnRequestSuccessCallback() {
                        @Override
                        public void onBeforeAnimate() {

                        }

                        @Override
                        public void onSuccess(String url, String response) {
                            if (url.equals("client/waimai/order/kefu")) {
                                Gson gson = new Gson();
                                SharedResponse shared_data = gson.fromJson(response, SharedResponse.class);

                                if (shared_data.error.equals("0")) {
                                    ToastUtil.show("申请成功耐心等待！");
                                    RequestData(true);
                                } else {
                                    Utils.exit(OrderDetailsGMSActivity.this, shared_data.error);
                                    ToastUtil.show(shared_data.message);
                                }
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

            @Override
            public void setNegativeListener() {

            }
        });
        tipDialog.setMessage("确认申请客服介入吗？");
        tipDialog.setSettextcolor(new TipDialog.TipPositiveAndtipNegativecolor() {
            @Override
            public void settingAllcolor(TextView setPositivecolor, TextView setNegativecolor) {
                setPositivecolor.setText("确认");
                setNegativecolor.setText("取消");
            }
        });
        tipDialog.show();
    }

    private void CancelOrder(final String order_id) {
        TipDialog tipDialog = new TipDialog(this, new TipDialog.setTipDialogCilck() {
            @Override
            public void setPositiveListener() {
                mLayOrderDescription.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject();
                    object.put("order_id", order_id);
                    String orders = object.toString();
                    HttpUtils.postUrl(OrderDetailsGMSActivity.this, "client/waimai/order/chargeback", orders, true, new OnRequestSuccessCallback() {
                        @Override
                        public void onBeforeAnimate() {

                        }

                        @Override
                        public void onSuccess(String url, String response) {
                            if (url.equals("client/waimai/order/chargeback")) {
                                Gson gson = new Gson();
                                SharedResponse shared_data = gson.fromJson(response, SharedResponse.class);

                                if (shared_data.error.equals("0")) {
                                    RequestData(true);
                                } else {
                                    Utils.exit(OrderDetailsGMSActivity.this, shared_data.error);
                                    ToastUtil.show(shared_data.message);
                                }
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

            @Override
            public void setNegativeListener() {

            }
        });
        tipDialog.setMessage("确认取消订单吗？");
        tipDialog.setSettextcolor(new TipDialog.TipPositiveAndtipNegativecolor() {
            @Override
            public void settingAllcolor(TextView setPositivecolor, TextView setNegativecolor) {
                setPositivecolor.setText("确认");
                setNegativecolor.setText("取消");
            }
        });
        tipDialog.show();
    }

    private void orderRemind(final String orderId) {
        try {
            JSONObject object = new JSONObject();
            object.put("order_id", orderId);
            String orders = object.toString();
            HttpUtils.postUrl(this, "client/waimai/order/remind", orders, true, new OnRequestSuccessCallback() {
                @Override
                public void onBeforeAnimate() {

                }

                @Override
                public void onSuccess(String url, String response) {
                    try {

                        {
                            Gson gson = new Gson();
                            SharedResponse shared_data = gson.fromJson(response, SharedResponse.class);
                            if (shared_data.error.equals("0")) {
                                ToastUtil.show(getString(R.string.催单成功));
                                RequestData(true);
                            } else {
                                Utils.exit(OrderDetailsGMSActivity.this, shared_data.error);
                                ToastUtil.show(shared_data.message);
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.show(getString(R.string.数据解析异常));
                        Utils.saveCrashInfo2File(e);
                    } finally {
                        ProgressDialogUtil.dismiss(OrderDetailsGMSActivity.this);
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

    private void initcomplain() {

        if (Integer.parseInt(mData.getData().getDetail().getOrder_status()) >= 2
                && Integer.parseInt(mData.getData().getDetail().getStaff_id()) > 0
                && Integer.parseInt(mData.getData().getDetail().getWaimai().getShop_id()) > 0) {
            complainFlag = true;

        }
    }


    private void initHongBao(Response_Orederdetail data) {
        shareItems = new ShareItem();
        OrderdetailModel detail = data.getData().getDetail();
        hongbaoModel hongbao = detail.getHongbao();
        shareItems.setTitle(hongbao.getTitle());
        shareItems.setLogo(hongbao.getImgUrl() + "");
        shareItems.setUrl(hongbao.getLink());
        shareItems.setDescription(hongbao.getDesc());

        // The red packet dialog pops up only once per order
        if (!TextUtils.isEmpty(detail.getHongbao_num())
                && Integer.parseInt(detail.getHongbao_num()) > 0
                && !(boolean) Hawk.get(order_id, false)) {
            Hawk.put(order_id, true);
            OrderHongBaoDialog Dialog = new OrderHongBaoDialog(this, detail.getHongbao_num());
            Dialog.setOnClickListener(() -> {
                Dialog.dismiss();
                dialog = new ShareDialog(OrderDetailsGMSActivity.this);
                dialog.setItem(shareItems);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            });
            Dialog.show();
        }
    }

    private void inintYouhuiList(final ArrayList<YouHuiModel> youhui) {
        madapter = new OrderDetailsActivityYouHuiAdapter(this, youhui);
        mYouhuiListview.setAdapter(madapter);
    }

    private void initOrderStatus(Response_Orederdetail data) {
        final OrderdetailModel detail = data.getData().getDetail();
        tvOrderStatus.setText(detail.getMsg());


        if ("1".equals(detail.getPei_type())) {
            switch (Utils.parseInt(detail.getOrder_status())) {
                case 1:
                case 2:
                    userLatlng = new LatLng(Double.parseDouble(detail.getWaimai().getLat()), Double.parseDouble(detail.getWaimai().getLng()));
                    ShopAnduser = "商店";
                    break;
                case 3:
                    userLatlng = new LatLng(Double.parseDouble(detail.getLat()), Double.parseDouble(detail.getLng()));
                    ShopAnduser = "您";
                    break;
                default:
                    break;
            }
        }


        if (Integer.parseInt(detail.getPay_status()) == 1) {
            if (detail.getRefund().equals("-1")) {
                switch (Integer.parseInt(detail.getOrder_status())) {
                    case 8:
                        mapStaff.setVisibility(View.GONE);
                        if (detail.getPei_type().equals("3")) {
                            ivSaoma.setVisibility(View.VISIBLE);
                        } else {
                            ivSaoma.setVisibility(View.GONE);
                            if (detail.getStaff().getName() != null) {
                                persongUser.setVisibility(View.VISIBLE);
                                persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                            }
                        }
                        ivComplain.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                        mapStaff.setVisibility(View.GONE);
                        ivComplain.setVisibility(View.GONE);
                        ivRedbag.setVisibility(View.VISIBLE);
                        ivSaoma.setVisibility(View.GONE);
                        break;
                    case 1:
                        ivSaoma.setVisibility(View.GONE);
                        if (!detail.getPei_type().equals("3")) {
                            ivSaoma.setVisibility(View.VISIBLE);
                        } else {
                            ivSaoma.setVisibility(View.VISIBLE);
                        }
                        mapStaff.setVisibility(View.GONE);
                        if (detail.getPei_type().equals("1")) {
                            ivSaoma.setVisibility(View.VISIBLE);
                            if (detail.getStaff().getName() != null) {
                                persongUser.setVisibility(View.VISIBLE);
                                persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                            }
                        }
                        break;
                    case 2:

                        if (detail.getPei_type().equals("3")) {
                            ivRedbag.setVisibility(View.VISIBLE);
                            ivSaoma.setVisibility(View.VISIBLE);
                        }
                        if (detail.getPei_type().equals("1")) {
                            if (detail.getStaff().getName() != null) {
                                persongUser.setVisibility(View.VISIBLE);
                                persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                            }
                        }
                        mapStaff.setVisibility(View.VISIBLE);
                        ivComplain.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        if (!detail.getPei_type().equals("3")) {
                            if (detail.getPei_type().equals("1")) {
                                if (detail.getStaff().getName() != null) {
                                    persongUser.setVisibility(View.VISIBLE);
                                    persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                                }
                            }
                        } else {
                            if (detail.getPei_type().equals("3")) {
                                ivSaoma.setVisibility(View.VISIBLE);
                            }
                        }
                        mapStaff.setVisibility(View.VISIBLE);
                        staffFlag = true;
                        ivComplain.setVisibility(View.VISIBLE);
                        break;

                    case 4:
                        mapStaff.setVisibility(View.GONE);
                        staffFlag = true;
                        if (detail.getPei_type().equals("3")) {
                            ivSaoma.setVisibility(View.VISIBLE);
                        } else if (detail.getPei_type().equals("1")) {
                            persongUser.setVisibility(View.VISIBLE);
                            persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                        } else {
                            ivSaoma.setVisibility(View.GONE);
                        }

                        ivComplain.setVisibility(View.VISIBLE);
                        break;
                    case -1:
                        mapStaff.setVisibility(View.GONE);
                        ivComplain.setVisibility(View.VISIBLE);
                        ivRedbag.setVisibility(View.GONE);
                        ivSaoma.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            } else {
                if (detail.getRefund().equals("0")) {
                    mapStaff.setVisibility(View.GONE);
                    ivSaoma.setVisibility(View.GONE);
                    ivComplain.setVisibility(View.VISIBLE);
                } else if (detail.getRefund().equals("1")) {
                    mapStaff.setVisibility(View.GONE);
                    ivSaoma.setVisibility(View.GONE);
                    ivRedbag.setVisibility(View.GONE);
                    ivComplain.setVisibility(View.VISIBLE);
                }
                if (detail.getRefund().equals("2")) {
                    if (detail.getPei_type().equals("1")) {
                        mapStaff.setVisibility(View.GONE);
                        mapStaff.setVisibility(View.GONE);
                        ivSaoma.setVisibility(View.GONE);
                        ivComplain.setVisibility(View.VISIBLE);
                        if (detail.getPei_type().equals("1")) {
                            if (detail.getStaff().getName() != null) {
                                mapStaff.setVisibility(View.VISIBLE);
                                persongUser.setVisibility(View.VISIBLE);
                                persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                            }

                            if (detail.getOrder_status().equals("4")) {
                                mapStaff.setVisibility(View.GONE);
                            }


                            switch (Integer.parseInt(detail.getOrder_status())) {
                                case 4:
                                    if (detail.getPei_type().equals("1")) {
                                        userLatlng = new LatLng(Double.parseDouble(detail.getLat()), Double.parseDouble(detail.getLng()));
                                        ShopAnduser = "您";
                                    }
                                    break;
                                case 3:
                                    if (detail.getPei_type().equals("1")) {
                                        userLatlng = new LatLng(Double.parseDouble(detail.getLat()), Double.parseDouble(detail.getLng()));
                                        ShopAnduser = "您";
                                    }

                                    break;
                                case 2:
                                    if (detail.getPei_type().equals("1")) {
                                        userLatlng = new LatLng(Double.parseDouble(detail.getWaimai().getLat()), Double.parseDouble(detail.getWaimai().getLng()));
                                        ShopAnduser = "商店";
                                    }
                                    break;
                                case 1:
                                    if (detail.getPei_type().equals("1")) {
                                        userLatlng = new LatLng(Double.parseDouble(detail.getWaimai().getLat()), Double.parseDouble(detail.getWaimai().getLng()));
                                        ShopAnduser = "商店";
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        mapStaff.setVisibility(View.GONE);
                        mapStaff.setVisibility(View.GONE);
                        ivSaoma.setVisibility(View.GONE);
                        ivComplain.setVisibility(View.VISIBLE);
                    }
                }
                if (detail.getRefund().equals("3")) {
                    if (detail.getOrder_status().equals("8")) {
                        mapStaff.setVisibility(View.GONE);
                        ivSaoma.setVisibility(View.GONE);
                        ivComplain.setVisibility(View.VISIBLE);
                    } else {
                        mapStaff.setVisibility(View.GONE);
                        ivSaoma.setVisibility(View.GONE);
                        ivComplain.setVisibility(View.VISIBLE);
                        if (detail.getComment_status().equals("1")) {
                            if (detail.getStaff().getName() != null) {
                                persongUser.setVisibility(View.VISIBLE);
                                persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                            }
                        }
                    }

                }
            }
        } else {
            if (detail.getPay_status().equals("0")) {
                if (detail.getOnline_pay().equals("0")) {
                    ivRedbag.setVisibility(View.GONE);

                    switch (Integer.parseInt(detail.getOrder_status())) {
                        case 8:
                            mapStaff.setVisibility(View.GONE);
                            if (detail.getComment_status().equals("1")) {
                                persongUser.setVisibility(View.VISIBLE);
                                persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                            }
                            if (detail.getPei_type().equals("3")) {
                                ivSaoma.setVisibility(View.VISIBLE);
                            } else {
                                ivSaoma.setVisibility(View.GONE);
                            }
                            ivComplain.setVisibility(View.VISIBLE);
                            break;
                        case 0:
                        case -1:
                            mapStaff.setVisibility(View.GONE);
                            ivComplain.setVisibility(View.VISIBLE);
                            ivRedbag.setVisibility(View.GONE);
                            ivSaoma.setVisibility(View.GONE);
                            break;
                        case 1:
                            ivSaoma.setVisibility(View.GONE);
                            if (detail.getPei_type().equals("3")) {
                                ivSaoma.setVisibility(View.VISIBLE);
                            }
                            mapStaff.setVisibility(View.GONE);
                            ivComplain.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            if (!detail.getPei_type().equals("3")) {
                                if (Long.parseLong(detail.getCui_time()) <= 0) {
                                    if (detail.getPei_type().equals("1")) {
                                        ShopAnduser = "商家";
                                    }
                                }
                            } else {
                                ivSaoma.setVisibility(View.VISIBLE);
                            }


                            mapStaff.setVisibility(View.VISIBLE);
                            ivComplain.setVisibility(View.VISIBLE);
                            if (detail.getLng() != null && detail.getLat() != null) {
                                userLatlng = new LatLng(Double.parseDouble(detail.getLat()), Double.parseDouble(detail.getLng()));
                            }
                            break;
                        case 3:
                            if (!detail.getPei_type().equals("3")) {
                                if (detail.getPei_type().equals("1")) {
                                    if (detail.getLng() != null && detail.getLat() != null) {
                                        userLatlng = new LatLng(Double.parseDouble(detail.getLat()), Double.parseDouble(detail.getLng()));
                                    }
                                }
                                if (detail.getPei_type().equals("1")) {
                                    persongUser.setVisibility(View.VISIBLE);
                                    persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                                    ShopAnduser = "您";
                                }
                            } else {
                                ivSaoma.setVisibility(View.VISIBLE);
                            }
                            mapStaff.setVisibility(View.VISIBLE);
                            ivComplain.setVisibility(View.VISIBLE);
                            staffFlag = true;
                            break;

                        case 4:
                            mapStaff.setVisibility(View.GONE);
                            ivComplain.setVisibility(View.VISIBLE);
                            staffFlag = true;

                            if (detail.getPei_type().equals("3")) {
                                ivSaoma.setVisibility(View.VISIBLE);
                            } else if (detail.getPei_type().equals("1")) {
                                persongUser.setVisibility(View.VISIBLE);
                                persongUser.setText("配送人员：" + detail.getStaff().getName() + detail.getStaff().getMobile());
                            } else {
                                ivSaoma.setVisibility(View.GONE);
                            }



                            break;
                    }
                } else {
                    if (detail.getOrder_status().equals("-1")) {
                        ivComplain.setVisibility(View.GONE);
                        ivRedbag.setVisibility(View.GONE);
                        ivSaoma.setVisibility(View.GONE);
                    } else if (detail.getOrder_status().equals("0")) {
                        ivComplain.setVisibility(View.GONE);
                        ivRedbag.setVisibility(View.GONE);
                        ivSaoma.setVisibility(View.GONE);
                        Date curDate = new Date();
                        long curTime = curDate.getTime();
                        int time = Integer.parseInt(detail.getPay_ltime());
                        long countdown = time * 60 * 1000 - (curTime - (Long.parseLong(detail.getDateline()) * 1000));
                        mLayOrderDescription.setVisibility(View.VISIBLE);
                        countdownView.start(countdown);
                        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                            @Override
                            public void onEnd(CountdownView cv) {
                                mLayOrderDescription.setVisibility(View.GONE);
                                CancelOrder2();
                            }
                        });
                        ivSaoma.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (Utils.parseInt(detail.getHongbao_num()) <= 0) {
            ivRedbag.setVisibility(View.GONE);
        }

        ArrayList<OrderdetailModel.ProductBean> products = detail.getProducts();
        if (products != null) products.size();

        callPhoneDialog = new CallPhoneDialog(this, staffFlag);
    }

    private void CancelOrder2() {

        try {
            JSONObject object = new JSONObject();
            object.put("order_id", order_id);
            String orders = object.toString();
            HttpUtils.postUrl(OrderDetailsGMSActivity.this, "client/waimai/order/chargeback", orders, true, new OnRequestSuccessCallback() {
                @Override
                public void onBeforeAnimate() {

                }

                @Override
                public void onSuccess(String url, String response) {
                    if (url.equals("client/waimai/order/chargeback")) {
                        Gson gson = new Gson();
                        SharedResponse shared_data = gson.fromJson(response, SharedResponse.class);

                        if (shared_data.error.equals("0")) {
                            RequestData(true);
                        } else {
                            Utils.exit(OrderDetailsGMSActivity.this, shared_data.error);
                            ToastUtil.show(shared_data.message);

                        }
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

    private void generateTimeButton(LinearLayout parent, String payLtime, String dateline) {
        int limitMinute = Utils.parseInt(payLtime);
        if (limitMinute > 0) {
            mLayOrderDescription.setVisibility(View.VISIBLE);
            Date curDate = new Date();
            long curTime = curDate.getTime();
            long countdown = limitMinute * 60 * 1000 - (curTime - (Long.parseLong(dateline) * 1000));
            countdownView.start(countdown);
            countdownView.setOnCountdownEndListener(cv -> {
                mLayOrderDescription.setVisibility(View.GONE);
                OrderDetailsGMSActivity.this.CancelOrder2();
            });
        }
    }

    private boolean valideButton(String flag) {
        return "1".equals(flag);
    }

}
