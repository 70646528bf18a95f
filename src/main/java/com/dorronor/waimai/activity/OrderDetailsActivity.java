/*
 * Shows the details of one takeaway order fetched from the server by id and keeps the screen in
 * step with it. onCreate binds the views, prepares the AMap view and calls RequestData. A
 * successful reply is parsed with Gson, stored in mData and passed to BinddataView, which fills
 * the status icons, map, complaint mode, price block, delivery and order fields, red-packet share
 * and action buttons, in that order. Click handlers and actions read mData, so they assume one
 * load has succeeded. Each action posts to a client/waimai/order endpoint and, on success,
 * reloads; onResume also reloads after the first load.
 */
package com.dorronor.waimai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.classic.common.MultipleStatusView;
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
import com.dorronor.common.widget.BottomSheetBehavior2;
import com.dorronor.common.widget.ListViewForListView;
import com.dorronor.common.widget.RoundImageView;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.OrderDetailsActivityYouHuiAdapter;
import com.dorronor.waimai.dialog.CallPhoneDialog;
import com.dorronor.waimai.dialog.ComplainDialog;
import com.dorronor.waimai.dialog.OrderCancelDialog;
import com.dorronor.waimai.dialog.OrderHongBaoDialog;
import com.dorronor.waimai.dialog.ShareDialog;
import com.dorronor.waimai.model.ShareItem;
import com.dorronor.waimai.widget.MyOrderDetailHeadLinearLayout;
import com.liaoinstan.springview.utils.DensityUtil;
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
 * Implements the gesture listener so a tap on the rider map can open a full-screen map. Only
 * onDown and onSingleTapUp consume events; the other callbacks do nothing or return false.
 */
public class OrderDetailsActivity extends AppCompatActivity implements GestureDetector.OnGestureListener {
    public static final String TAG = OrderDetailsActivity.class.getSimpleName();
    public static final String CALL_STAFF = "call_staff";
    public static final String CALL_SHOP = "call_shop";
    public static final String CALL_CSD = "call_csd";
    /**
     * Request code for the refund-reason screen started from the refund button. onActivityResult
     * matches on it to send the refund request.
     */
    static final int REQUEST_CODE_REFUND = 0x12;

    /**
     * Intent extra key under which callers pass the order id. inintIntent reads it, and the value
     * becomes the order_id sent with every request.
     */
    public static String ORDER_ID = "ORDER_ID";

    @BindView(com.wohou.waimai.R.id.back_iv)
    ImageView backIv;
    @BindView(com.wohou.waimai.R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.tv_address_tag)
    TextView tvAddressTag;
    @BindView(R.id.tv_delivery_address)
    TextView tvDeliveryAddress;
    @BindView(R.id.tv_ziti_address)
    TextView tvZitiAddress;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.tv_estimated_delivery_time)
    TextView tvEstimatedDeliveryTime;
    // AMap's MapView here; OrderDetailsGMSActivity binds Google's in its place
    @BindView(R.id.map_staff)
    View mapStaff;
    @BindView(R.id.ll_content_card)
    LinearLayout llContentCard;
    @BindView(R.id.rl_staff)
    RelativeLayout rlStaff;
    @BindView(R.id.iv_staff_head)
    RoundImageView ivStaffHead;
    @BindView(R.id.tv_staff_name)
    TextView tvStaffName;
    @BindView(R.id.tv_staff_table)
    TextView tvStaffTable;
    @BindView(R.id.iv_call)
    ImageView ivCall;
    @BindView(R.id.ll_staff_info)
    LinearLayout llStaffInfo;
    @BindView(R.id.tv_staff_phone)
    TextView tvStaffPhone;
    @BindView(R.id.ll_btn_container)
    LinearLayout llBtnContainer;

    @BindView(R.id.ll_delivery)
    LinearLayout llDelivery;
    @BindView(R.id.ll_refundtime)
    LinearLayout llRefundtime;
    @BindView(R.id.youhui)
    ListViewForListView mYouhuiListview;
    @BindView(R.id.ll_allcomm)
    LinearLayout llAllcomm;
    @BindView(R.id.order_description)
    LinearLayout mLayOrderDescription;
    @BindView(R.id.countdown)
    CountdownView countdownView;
    @BindView(R.id.refund_countdown)
    CountdownView refundCountdown;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_order_num)
    TextView tvOrderNum;
    @BindView(R.id.ll_head)
    LinearLayout llHead;

    @BindView(R.id.nsv_scroll)
    NestedScrollView nsvScroll;
    @BindView(R.id.ll_orderdetail_head)
    MyOrderDetailHeadLinearLayout llOrderdetailHead;
    @BindView(R.id.tv_youhui)
    TextView tvYouhui;
    @BindView(R.id.tv_packing_prices)
    TextView tvPackingPrices;
    @BindView(R.id.tv_delivery_prices)
    TextView tvDeliveryPrices;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.personguser)
    TextView persongUser;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_delivery_mode)
    TextView tvDeliveryMode;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_order_payway)
    TextView tvOrderPayway;
    @BindView(com.wohou.waimai.R.id.tv_delivery_time)
    TextView tvDeliveryTime;
    @BindView(R.id.tv_order_note)
    TextView tvOrderNote;
    @BindView(R.id.iv_complain)
    ImageView ivComplain;
    @BindView(R.id.iv_redbag)
    ImageView ivRedbag;
    @BindView(R.id.iv_saoma)
    ImageView ivSaoma;
    @BindView(R.id.rl_staff_info)
    RelativeLayout rlStaffInfo;
    /**
     * Distance text from the rider to the current target, for example "2.3km" or "850m".
     * addMarkersToMap sets it before building the marker snippet.
     */
    private String distanceBetweenStaffAndDestination;
    /**
     * Last rider position drawn on the map. onSingleTapUp passes it to the full-screen map, and it
     * is set before the tap listener that reads it is installed.
     */
    private LatLng deliveryStaffLocation;
    /**
     * Same text as the rider marker's snippet, kept so a tap on the map can show it on the
     * full-screen map.
     */
    private String markerDescStr;

    @BindView(R.id.multiplestatusview)
    MultipleStatusView statusview;
    @BindView(R.id.ll_addr)
    LinearLayout llAddr;
    @BindView(R.id.ll_shop_name)
    LinearLayout llShopName;

    private TextView tvCommNum;
    private TextView tvCommPices;
    private TextView tvCommTitle;
    /**
     * Formatter from NumberFormatUtils, set in initData. It is used for the freight and packing
     * prices; other prices call NumberFormatUtils.getInstance() directly.
     */
    NumberFormat nf;
    private CallPhoneDialog callPhoneDialog;
    private OrderCancelDialog orderCancelDialog;
    /**
     * Map handle taken from the bound MapView in initMap, and fetched again in initOrderMap if it
     * is still null. changeCamera and addMarkersToMap go through it.
     */
    private AMap aMap;
    private GestureDetector gestureDetector;
    private PopupWindow mZiTiMaPopuwindow;
    private OrderDetailsActivityYouHuiAdapter madapter;
    private ShareDialog dialog;
    private ShareItem shareItems;
    /**
     * Point the rider's distance is measured to. initOrderStatus sets it to the shop's or the
     * customer's coordinates depending on pay, refund and order status. While it is null,
     * initOrderMap draws no rider marker.
     */
    LatLng userLatlng;
    private MarkerOptions markerOptions;
    /**
     * The single rider marker. addMarkersToMap destroys it before adding a replacement, so reloads
     * do not stack markers.
     */
    private Marker marker;
    /**
     * Set only inside the Glide callbacks once the icon bitmap is ready, so they stay null until
     * then. initOrderMap checks them so each marker is added once.
     */
    private Marker shopMarker, userMarker;
    private String order_id;
    /**
     * Passed to CallPhoneDialog at the end of each initOrderStatus. It is set true by some
     * statuses and by the first map fetch in initOrderMap, and nothing shown here sets it back to
     * false.
     */
    boolean staffFlag = false;
    Response_Orederdetail mData;
    private boolean isRefresh = false;
    /**
     * Label naming the rider's target in the marker text, chosen together with userLatlng in
     * initOrderStatus.
     */
    String ShopAnduser = "";
    /**
     * Once initcomplain sets it, the complain icon opens a choice between the shop and the rider
     * instead of going straight to ComplainActivity. It stays true for the life of the activity.
     */
    private boolean complainFlag = false;
    /**
     * Map decision from the previous load; it starts false. initOrderMap replaces the scroll
     * view's behaviour only when the new decision differs from this one.
     */
    private boolean lastNeesMapFlag;
    /**
     * True from onCreate until the first successful load, so the onResume that follows onCreate
     * does not start a second request alongside the one inintIntent starts.
     */
    private boolean isFirst = false;

    /**
     * ButterKnife.bind must run before initMap because initMap casts the bound mapStaff view.
     * initMap runs before data loads so the map exists when the first reply arrives. Exceptions
     * from initData and inintIntent are caught here, so the activity still opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarTextColor(getWindow());
        setContentView(contentLayout());
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setCatchUncaughtExceptions(true);
        ButterKnife.bind(this);
        isFirst = true;
        initMap(savedInstanceState);
        try {
            initData();
            inintIntent();

        } catch (Exception e) {

        }

    }

    /**
     * Layout id passed to setContentView. It is package-private, so code in the same package can
     * supply another layout that has the same view ids.
     */
    int contentLayout() {
        return R.layout.activity_order_details;
    }

    /**
     * Reads the order id extra and starts the first load. The load is not shown busy; false is
     * passed for isShow.
     */
    private void inintIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            order_id = intent.getStringExtra(ORDER_ID);
            RequestData(false);
        }
    }

    /**
     * Sends the order id as JSON to the detail endpoint. On error code "0" the reply is bound and
     * the content state shown; any other code goes through Utils.exit, a toast and the error
     * state. Actions such as confirm, cancel, remind and refund call this again after success, so
     * the whole screen is rebuilt from fresh data.
     */
    void RequestData(final boolean isShow) {

        JSONObject jsonObject = new JSONObject();
        try {
            // If order_id is null, org.json's put removes the key, so the body becomes an empty
            // object rather than failing here.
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
                Gson gson = new Gson();
                try {
                    Response_Orederdetail data = gson.fromJson(response, Response_Orederdetail.class);
                    // Any exception from here on, including a null error field or a parse failure
                    // inside BinddataView, lands in the catch below. It shows the parse-error
                    // toast and the error state, and logs a crash file.
                    if (data.error.equals("0")) {
                        BinddataView(data);
                        statusview.showContent();
                        // isFirst is cleared only after a success. After a failed first load,
                        // onResume still skips reloading, and the retry button is the way back.
                        isFirst = false;
                    } else {
                        Utils.exit(OrderDetailsActivity.this, data.error);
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

    /**
     * Error-state path shared by a non-zero error code, a parse exception and a network error. It
     * switches the status view to its retry layout.
     */
    void requestFailed() {
        statusview.showError();
        if (isRefresh) {
            isRefresh = false;
        }
    }

    /**
     * Wires the title, back button and retry button. The retry is ignored when
     * Utils.isFastDoubleClick reports a repeated tap, which keeps double taps from sending two
     * detail requests.
     */
    void initData() {
        titleTv.setText(R.string.订单详情);
        nf = NumberFormatUtils.getInstance();
        backIv.setOnClickListener(v -> finish());
        orderCancelDialog = new OrderCancelDialog(this);

        statusview.setOnRetryClickListener(v -> {
            if (Utils.isFastDoubleClick()) {
                return;
            }

            RequestData(false);
        });

    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of running the default back handling.
        finish();
    }

    void initOrderMap(Response_Orederdetail data) {
        OrderdetailModel orderdetailModel = data.getData().getDetail();
        StaffModel staff = orderdetailModel.getStaff();
        // With no rider assigned (staff missing or staff_id "0"), the shop marker also moves the
        // camera, so the map centres on the shop instead of the rider.
        boolean isShowShopLogoAsMarker = staff == null || "0".equals(staff.getStaff_id());
        AddressBean zitiAddr = orderdetailModel.getZiti_addr();


        // For pei_type "3" with a pickup address, the shop marker goes at the pickup address;
        // otherwise it goes at the shop's own coordinates. It is added only while shopMarker is
        // null.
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

            // The customer marker is added only when the user stored in Hawk under "user" has a
            // non-empty face value. The icon is still the fixed resource, not the face image.
            Data localuser = Hawk.get("user");
            if (localuser != null && !TextUtils.isEmpty(localuser.face)) {
                addImageMarkerResImage(userlocation, R.mipmap.icon_user_mark, false, false);
            }
        }

        // Same no-rider test as above. It hides the map and every rider view; the final
        // setVisibility at the end of this method still decides the map.
        if (staff == null || "0".equals(staff.getStaff_id())) {
            mapStaff.setVisibility(View.GONE);
            rlStaff.setVisibility(View.GONE);
            llStaffInfo.setVisibility(View.GONE);
            rlStaffInfo.setVisibility(View.GONE);
        } else {
            rlStaffInfo.setVisibility(View.VISIBLE);
            llStaffInfo.setVisibility(View.VISIBLE);
            tvStaffPhone.setText(staff.getMobile());
            persongUser.setText(staff.getName());

            // A rider without latitude hides the map here. The last line of this method sets map
            // visibility again from nessMapFlag, and that line wins.
            if (staff.getLat() == null) {
                mapStaff.setVisibility(View.GONE);
            }
            rlStaff.setVisibility(View.VISIBLE);
            tvStaffName.setText(staff.getName());
            Utils.LoadUrlImage(this, staff.getFace(), ivStaffHead);

            // aMap is normally set by initMap. It is fetched again only if that returned null, and
            // the zoom buttons are switched off on this path.
            if (aMap == null) {
                staffFlag = true;
                aMap = aMapView().getMap();
                UiSettings ui = aMap.getUiSettings();
                ui.setZoomControlsEnabled(false);
            }

            // The location stays null when either coordinate is missing. In that case no rider
            // marker and no tap handler are set up.
            LatLng location = staff.getLat() == null || staff.getLng() == null ? null
                    : new LatLng(Double.parseDouble(staff.getLat()), Double.parseDouble(staff.getLng()));
            // Both points are needed because addMarkersToMap measures the distance from the rider
            // to userLatlng.
            if (userLatlng != null && location != null) {
                addMarkersToMap(location);
                gestureDetector = new GestureDetector(this, this);

                // Returning true consumes every touch, so the MapView's own pan and zoom gestures
                // do not run. Taps reach onSingleTapUp through the GestureDetector.
                mapStaff.setOnTouchListener((v, event) -> {
                    gestureDetector.onTouchEvent(event);
                    Log.e(TAG, "initOrderMap: ");
                    return true;
                });
            }
        }

        // The map is only needed while a paid (or cash-on-delivery) order is still in progress
        boolean nessMapFlag = false;
        int orderStatus = Utils.parseInt(orderdetailModel.getOrder_status());
        // Only order statuses 0 to 3 can need the map. For example, status 2 with pay_status "1"
        // needs it, status 2 with pay_status "0" and online_pay "0" needs it, and status 4 never
        // does.
        if (orderStatus >= 0 && orderStatus < 4) {
            nessMapFlag = (Utils.parseInt(orderdetailModel.getPay_status()) == 1);
            if ("0".equals(orderdetailModel.getPay_status()) && "0".equals(orderdetailModel.getOnline_pay()))
                nessMapFlag = true;
        }

        // When the decision flips on, a BottomSheetBehavior2 with a 200dp peek height is attached
        // so the content sheet slides over the map. When it flips off, the behaviour is removed.
        // Padding is reset in both cases.
        if (lastNeesMapFlag != nessMapFlag) {
            CoordinatorLayout.LayoutParams nsvLp = (CoordinatorLayout.LayoutParams) nsvScroll.getLayoutParams();
            if (nessMapFlag) {
                BottomSheetBehavior2 behavior = new BottomSheetBehavior2(this, null);
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, getResources().getDisplayMetrics());
                behavior.setPeekHeight(height);
                nsvLp.setBehavior(behavior);
            } else {
                nsvLp.setBehavior(null);
            }
            nsvScroll.setLayoutParams(nsvLp);
            nsvScroll.setPadding(0, 0, 0, 0);
        } else if (!nessMapFlag) {
            int shopLogoBottom = llHead.getBottom();
            int padding = DensityUtil.dip2px(this, 44);
            nsvScroll.setPadding(0, (shopLogoBottom - padding), 0, 0);
            // getBottom reads 0 until layout has run, so the same padding is worked out again
            // whenever the header reports a size change.
            llOrderdetailHead.setOnSizeChangedListener(new MyOrderDetailHeadLinearLayout.OnSizeChangedListener() {
                @Override
                public void onSizeChanged(int w, int h) {
                    Log.d(TAG, "onSizeChanged: 重新设置头部高度空间");
                    int shopLogoBottom = llHead.getBottom();
                    int padding = DensityUtil.dip2px(OrderDetailsActivity.this, 44);
                    nsvScroll.setPadding(0, (shopLogoBottom - padding), 0, 0);
                }
            });
        }
        // Stored so the next load only swaps behaviours on a real change.
        lastNeesMapFlag = nessMapFlag;

        mapStaff.setVisibility(nessMapFlag ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads an image URL as a 30dp square bitmap through Glide and turns it into a fixed marker.
     * Like the resource variant below, it records the marker as the shop's or the customer's, and
     * it moves the camera only when asked.
     */
    private void addImageMarker(final LatLng location, String url, final boolean needMove, final boolean isShop) {
        // applyDimension converts 30dp to pixels despite the variable name; for example, density 2
        // gives 60. Glide scales the bitmap to that size.
        int widthDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        int heightDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        Glide.with(OrderDetailsActivity.this).asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>(widthDp, heightDp) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        MarkerOptions markerOption = new MarkerOptions()
                                .position(location)
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .draggable(false);

                        // The marker is added to the map taken from the MapView at callback time,
                        // not through the aMap field.
                        Marker marker = aMapView().getMap().addMarker(markerOption);
                        if (isShop) {
                            shopMarker = marker;
                        } else {
                            userMarker = marker;
                        }
                        if (needMove) changeCamera(CameraUpdateFactory.changeLatLng(location), null);
                    }
                });
    }

    /**
     * Resource-image twin of addImageMarker. Glide decodes the drawable off the main thread and
     * calls back later, which is why shopMarker and userMarker are only assigned in the callback.
     */
    private void addImageMarkerResImage(final LatLng location, int resourceId, final boolean needMove, final boolean isShop) {
        int widthDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        int heightDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        Glide.with(OrderDetailsActivity.this).asBitmap()
                .load(resourceId)
                .into(new SimpleTarget<Bitmap>(widthDp, heightDp) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        MarkerOptions markerOption = new MarkerOptions()
                                .position(location)
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .draggable(false);
                        Marker marker = aMapView().getMap().addMarker(markerOption);
                        if (isShop) {
                            shopMarker = marker;
                        } else {
                            userMarker = marker;
                        }

                        // needMove animates the camera to the marker over changeCamera's one
                        // second, without changing the zoom.
                        if (needMove) changeCamera(CameraUpdateFactory.changeLatLng(location), null);
                    }
                });
    }

    /**
     * The AMap MapView needs onCreate forwarded with the saved state before getMap is used. The
     * my-location style hides the accuracy circle and shows the position once without following
     * it. Minimum zoom 16 keeps the map close in.
     */
    void initMap(Bundle savedInstanceState) {
        aMapView().onCreate(savedInstanceState);
        rlStaff.setVisibility(View.GONE);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        aMap = aMapView().getMap();
        if (aMap != null) {
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationEnabled(true);
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(true);

            aMap.setMinZoomLevel(16);
        }
    }

    /**
     * Every map call goes through this cast. The bound mapStaff view must be an AMap MapView, or
     * the cast throws ClassCastException.
     */
    private MapView aMapView() {
        return (MapView) mapStaff;
    }

    /**
     * Called only with userLatlng non-null. It formats the straight-line distance, centres the
     * camera on the rider and replaces the rider marker.
     */
    private void addMarkersToMap(LatLng location) {

        int distance = (int) AMapUtils.calculateLineDistance(location, new LatLng(userLatlng.latitude, userLatlng.longitude));
        // Formatting truncates rather than rounds. For example, 2350 m gives km 2 and 2350 % 1000
        // / 100 = 3, so "2.3km". For 850 m, km is 0, so the text is "850m".
        int km = distance / 1000;
        if (km > 0) {
            distanceBetweenStaffAndDestination = km + "." + String.valueOf(distance % 1000 / 100) + "km";
        } else {
            distanceBetweenStaffAndDestination = distance + "m";
        }
        // Zoom 18, tilt 30 and bearing 30 around the rider; the minimum zoom set in initMap still
        // applies.
        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(location, 18, 30, 30)), null);

        markerOptions = new MarkerOptions().position(location)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_staff_mark))
                .title(getString(R.string.骑手位置))
                .snippet("距" + ShopAnduser + "还有" + distanceBetweenStaffAndDestination)
                .draggable(true);
        markerDescStr = "距" + ShopAnduser + "还有" + distanceBetweenStaffAndDestination;
        deliveryStaffLocation = location;

        if (marker != null) {
            marker.destroy();
        }
        marker = aMap.addMarker(markerOptions);
        // Opens the info bubble so the title and distance snippet show without a tap.
        marker.showInfoWindow();
    }

    /**
     * All camera moves animate over 1000 ms; a null callback means nothing runs when the animation
     * ends.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        aMap.animateCamera(update, 1000, callback);
    }


    /**
     * Fills the order number, payment way, order time and note. An online_pay value other than "1"
     * or "0" leaves the payment label as it was. A dateline of "0" shows a fixed unpaid label
     * instead of a date.
     */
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
        // A null or empty intro shows a placeholder note.
        if (data.getData().getDetail().getIntro() != null && data.getData().getDetail().getIntro().length() > 0) {
            tvOrderNote.setText("" + data.getData().getDetail().getIntro());
        } else {
            tvOrderNote.setText("无");
        }
    }

    /**
     * pei_type "3" is the self-pickup branch and the others are delivery branches. In both, a
     * pei_time of "0" shows a fixed immediate label, and any other value is parsed as a long and
     * formatted as a date.
     */
    void initDeliveryInfo(Response_Orederdetail data) {
        if (data.getData().getDetail().getPei_type().equals("3")) {
            if (data.getData().getDetail().getPei_time().equals("0")) {
                tvDeliveryTime.setText("立即自提");
            } else {
                tvDeliveryTime.setText("" + Utils.convertDate(Long.parseLong(
                        data.getData().getDetail().getPei_time()), null));
            }
        } else {
            if (data.getData().getDetail().getPei_time().equals("0")) {
                tvDeliveryTime.setText("尽快送达");
            } else {
                tvDeliveryTime.setText("" + Utils.convertDate(Long.parseLong(
                        data.getData().getDetail().getPei_time()), null));
            }
        }

        if ("3".equals(data.getData().getDetail().getPei_type())) {
            tvAddressTag.setText(R.string.自提地址);
        } else {
            tvAddressTag.setText(R.string.收货地址);
        }

        if (data.getData().getDetail().getPei_type().equals("3")) {
            tvDeliveryMode.setText("自提");
            // The pickup code is stored as ivSaoma's tag. inintmZiTiMaPopuwindow reads it back to
            // print the number and build the QR image.
            if (data.getData().getDetail().getSpend_number() != null && data.getData().getDetail().getSpend_number().length() > 0) {
                ivSaoma.setTag(data.getData().getDetail().getSpend_number());
            }
            AddressBean ziti_addr = data.getData().getDetail().getZiti_addr();
            // A known pickup address replaces the address block and is shown in blue. Without one,
            // the normal address block stays visible.
            if (ziti_addr != null) {
                tvZitiAddress.setText(ziti_addr.addr);
                tvZitiAddress.setTextColor(Color.parseColor("#4A9FFD"));
                tvZitiAddress.setVisibility(View.VISIBLE);
                llAddr.setVisibility(View.GONE);
            } else {
                tvZitiAddress.setVisibility(View.GONE);
                llAddr.setVisibility(View.VISIBLE);
            }

        } else if (data.getData().getDetail().getPei_type().equals("0")) {
            // pei_type "0" and "1" differ only in the delivery-mode labels. Both hide the
            // pickup-code icon and show contact, mobile, address and house on four lines. Other
            // types leave these views unchanged.
            tvDeliveryMode.setText("商家配送");
            tvStaffTable.setText("商家配送");
            ivSaoma.setVisibility(View.GONE);
            tvDeliveryAddress.setText("" + data.getData().getDetail().getContact() + "\n"
                    + data.getData().getDetail().getMobile() + "\n" + data.getData().getDetail().getAddr()
                    + "\n" + data.getData().getDetail().getHouse());
        } else if (data.getData().getDetail().getPei_type().equals("1")) {
            tvDeliveryMode.setText("平台配送");
            tvStaffTable.setText("平台配送");
            ivSaoma.setVisibility(View.GONE);
            tvDeliveryAddress.setText("" + data.getData().getDetail().getContact() + "\n" + data.getData().getDetail().getMobile()
                    + "\n" + data.getData().getDetail().getAddr() + "\n" + data.getData().getDetail().getHouse());
        }
    }

    /**
     * Fills the shop name and price block and rebuilds the discount and product lists.
     * Double.parseDouble throws on null or non-numeric prices, and that is caught by RequestData's
     * parse-error path.
     */
    private void initShop(Response_Orederdetail data) {
        tvShopName.setText(data.getData().getDetail().getWaimai().getTitle());
        // Only the exact string "0.00" counts as free delivery. For example, "0" would be
        // formatted as a number instead.
        if (data.getData().getDetail().getFreight().equals("0.00")) {
            tvDeliveryPrices.setText(R.string.免费配送);
        } else {
            tvDeliveryPrices.setText(nf.format(Double.parseDouble(data.getData().getDetail().getFreight())));
        }
        tvPackingPrices.setText(nf.format(Double.parseDouble(data.getData().getDetail().getPackage_price())));

        inintYouhuiList(data.getData().getDetail().getYouhui());

        // The discount shown is total_price minus amount. For example, 35.00 − 28.50 gives 6.50,
        // while amount is what is displayed as the price paid.
        double youhui = Double.parseDouble(data.getData().getDetail().getTotal_price())
                - Double.parseDouble(data.getData().getDetail().getAmount());
        double prices = Utils.parseDouble(data.getData().getDetail().getAmount());
        double total = Utils.parseDouble(data.getData().getDetail().getTotal_price());
        tvYouhui.setText(NumberFormatUtils.getInstance().format(youhui));
        tvTotalPrice.setText(NumberFormatUtils.getInstance().format(prices));
        if (tvTotal != null) // not on OrderDetailsGMSActivity's screen
            tvTotal.setText(NumberFormatUtils.getInstance().format(total));

        bindProductsInfo(data.getData().getDetail().getProducts());
    }


    /**
     * Clears the list first so a reload does not duplicate rows. One product group renders as a
     * flat list with photos; two or more groups each get a basket block without photos. A null or
     * empty list leaves the area empty.
     */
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

    /**
     * Inflates the basket block without attaching it; the caller adds it. The title is expected to
     * be child 0 so that insertions at index 1 land below it.
     */
    private View getBasketView(OrderdetailModel.ProductBean basketGroup) {
        ViewGroup basketView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_basket_product_layout, llAllcomm, false);
        TextView tvBasketName = basketView.findViewById(R.id.tv_basket_name);
        tvBasketName.setText(basketGroup.getBasket_title());
        ArrayList<ProductModle> products = basketGroup.getProduct();
        // Insert in reverse at index 1 so products end up in order below the basket title
        for (int i = products.size() - 1; i >= 0; i--) {
            ProductModle product = products.get(i);
            // For products A, B and C, inserting C, then B, then A at index 1 leaves the children
            // ordered title, A, B, C.
            basketView.addView(getProductItemView(basketView, product, false), 1);
        }
        return basketView;
    }

    /**
     * Builds one product row: name plus specification values, quantity, formatted price, an
     * optional struck-through old price and an optional photo. The row is inflated against the
     * parent for layout params but not attached.
     */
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
            // Each specification value is prefixed with a space. For example, a product "Rice"
            // with values "large" and "spicy" becomes "Rice large spicy".
            for (int i = 0; i < guige.size(); i++) {
                builder.append(" " + guige.get(i).val);
            }
        }
        name.setText(product.getProduct_name() + builder.toString());
        tvCount.setText("x" + product.getProduct_number());
        tvPrice.setText(NumberFormatUtils.getInstance().format(Utils.parseDouble(product.getProduct_prices())));

        // Old price is shown only for discounted or add-on items (huangou_id > 0) whose two price
        // strings are both present and differ as strings. For example, "10.0" and "10.00" count as
        // different.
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
        // When showPhoto is false the photo view keeps whatever visibility the row layout gives
        // it.
        if (showPhoto) {
            tvIcon.setVisibility(View.VISIBLE);
            Utils.LoadStrPicture(this, product.getProduct_photo(), tvIcon);
        }
        return itemProductView;
    }

    /**
     * Handles the bound header and rider icons. Every branch reads mData, which is set only by
     * BinddataView, so these handlers rely on a completed load.
     */
    @OnClick({R.id.tv_order_status, R.id.iv_complain, R.id.iv_call, R.id.iv_redbag, R.id.iv_saoma, R.id.ll_shop_name,
            R.id.ll_staff_call, R.id.ll_staff_bounty, 2131297483})
    public void onClick(View view) {
        Intent i = new Intent();
        switch (view.getId()) {
            case R.id.ll_shop_name:
                i.setClass(OrderDetailsActivity.this, ShopActivity.class);
                i.putExtra(ShopActivity.SHOP_ID, mData.getData().getDetail().getWaimai().getShop_id());
                startActivity(i);
                break;
            case R.id.iv_call:

                // Builds a bottom sheet of numbers to call, where each item's tag is the number
                // passed to Utils.dialPhone. The rider entry appears only with a non-empty mobile.
                // Both shop numbers appear when both exist; otherwise one entry uses whichever is
                // non-empty. The service entry appears only when kefu_phone is set.
                StaffModel staff = mData.getData().getDetail().getStaff();
                WaimaiModel waimai = mData.getData().getDetail().getWaimai();
                boolean showStaffContract = staff != null && !TextUtils.isEmpty(staff.getMobile());

                QMUIBottomSheet.BottomListSheetBuilder containtBuilder = new QMUIBottomSheet.BottomListSheetBuilder(this)
                        .setGravityCenter(true)
                        .setAddCancelBtn(true).setAllowDrag(true)
                        .setCancelText(getString(R.string.取消))
                        .setRadius(0)
                        .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                            dialog.dismiss();
                            Utils.dialPhone(OrderDetailsActivity.this, tag);

                        });
                if (showStaffContract)
                    containtBuilder.addItem(getString(R.string.联系骑手), staff.getMobile());
                if (!TextUtils.isEmpty(waimai.getPhone()) && !TextUtils.isEmpty(waimai.getSpare_phone())) {
                    containtBuilder.addItem(getString(R.string.contact_shop1), waimai.getPhone());
                    containtBuilder.addItem(getString(R.string.contact_shop2), waimai.getSpare_phone());
                } else {
                    containtBuilder.addItem(getString(R.string.contact_shop), TextUtils.isEmpty(waimai.getPhone()) ? waimai.getSpare_phone() : waimai.getPhone());
                }

                String kefuPhone = mData.getData().getDetail().getKefu_phone();
                if (!TextUtils.isEmpty(kefuPhone)) {
                    containtBuilder.addItem(getString(R.string.联系客服), kefuPhone);
                }
                QMUIBottomSheet mUIBottomSheet = containtBuilder.build();
                mUIBottomSheet.show();
                break;
            case R.id.ll_staff_call:
            case R.id.iv_staff_call:
                // ACTION_DIAL opens the dialer with the rider's number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mData.getData().getDetail().getStaff().getMobile()));
                startActivity(intent);
                break;

            case R.id.iv_redbag:
                // shareItems is rebuilt on every load by initHongBao, so the share dialog uses the
                // latest red-packet data.
                dialog = new ShareDialog(this);
                dialog.setItem(shareItems);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;

            case R.id.iv_saoma:
                inintmZiTiMaPopuwindow();
                break;
            case R.id.iv_complain:
                // With complainFlag set, a dialog lets the user pick shop or rider. Otherwise
                // ComplainActivity opens directly only while complaint is "0"; any other value
                // shows an already-complained toast.
                if (complainFlag) {
                    inintShowComplainView();
                } else {
                    if (mData.getData().getDetail().getComplaint().equals("0")) {
                        Intent im = new Intent(this, ComplainActivity.class);
                        im.putExtra("orderid", mData.getData().getDetail().getOrder_id());
                        im.putExtra("phone", mData.getData().getDetail().getWaimai().getPhone());
                        if (mData.getData().getDetail().getWaimai().getShop_id() != null) {
                            im.putExtra("shopid", mData.getData().getDetail().getWaimai().getShop_id());
                        }
                        startActivity(im);
                    } else {
                        ToastUtil.show("已投诉");
                    }
                }
                break;

            case R.id.ll_staff_bounty:
                Utils.dealWithHomeLink(this, mData.getData().getDetail().getStaff().getLink(), null);
                break;

            case R.id.tv_order_status:
                // Opens the order's status link in the web view.
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("WEB_URL", mData.getData().getDetail().getLink());
                startActivity(intent1);
                break;

            default:
                break;
        }
    }

    /**
     * Sends the amount, order id and origin to the payment screen and closes this one, so
     * returning from payment does not land back here.
     */
    void goPay() {
        OrderdetailModel wapModle = mData.getData().getDetail();
        Intent intent = new Intent(this, ToPayNewActivity.class);
        intent.putExtra(ToPayNewActivity.MONEY, Double.parseDouble(wapModle.getAmount()));
        intent.putExtra(ToPayNewActivity.ORDER_ID, wapModle.getOrder_id());
        intent.putExtra(ToPayNewActivity.FROM, ToPayNewActivity.TO_WAIMAI);
        // The deadline in epoch milliseconds is (pay_ltime minutes × 60 + dateline seconds) ×
        // 1000. For example, 15 and 1,000,000 give 1,000,900,000.
        long countdownTime = (Utils.parseInt(wapModle.getPay_ltime()) * 60 + Utils.parseLong(wapModle.getDateline())) * 1000;
        intent.putExtra("countdownTime", countdownTime);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the existing review, passing the comment id and pei_type.
     */
    void lookEnvaluation() {
        Intent intent = new Intent(this, LookMerchantEvaluationActivity.class);
        intent.putExtra("comment_id", mData.getData().getDetail().getComment_id());
        intent.putExtra("peitype", mData.getData().getDetail().getPei_type());
        startActivity(intent);
    }

    /**
     * Packs shop, products, time, order id, pickup code, points and pei_type into one bean for the
     * review screen. The default scores are read inside their own try, so a failure there still
     * opens the screen without them.
     */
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

    /**
     * Flattens all product groups, drops empty groups and keeps the first product of each
     * product_id. The list is built on the io scheduler and delivered on the main thread. For
     * example, groups [p1, p2] and [p2, p3] give [p1, p2, p3].
     */
    void getDistinctedProducts(ArrayList<OrderdetailModel.ProductBean> productBeans) {
        if (productBeans == null || productBeans.size() == 0) return;
        OrderDetailsActivity outer = OrderDetailsActivity.this;
        Observable.fromIterable(productBeans)
                .filter(bean -> bean.getProduct() != null && bean.getProduct().size() > 0)
                .flatMap(bean -> Observable.fromIterable(bean.getProduct()))
                .distinct(ProductModle::getProduct_id)
                .toList(ArrayList::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> outer.goToEvaluation(list));
    }

    /**
     * The dialog reports "compainshop" or "compainstaff". Both open ComplainActivity with the
     * order id and shop phone; the shop branch adds shopid and the rider branch adds the detail's
     * staff_id as staffid.
     */
    private void inintShowComplainView() {
        ComplainDialog dialog = new ComplainDialog(this);
        dialog.setOnCallPhoneListener(new ComplainDialog.OnSelectListener() {
            @Override
            public void selectListener(String result) {
                switch (result) {
                    case "compainshop":
                        Intent im = new Intent(OrderDetailsActivity.this, ComplainActivity.class);
                        im.putExtra("orderid", mData.getData().getDetail().getOrder_id());
                        im.putExtra("phone", mData.getData().getDetail().getWaimai().getPhone());
                        if (mData.getData().getDetail().getWaimai().getShop_id() != null) {
                            im.putExtra("shopid", mData.getData().getDetail().getWaimai().getShop_id());
                        }
                        startActivity(im);


                        break;
                    case "compainstaff":
                        Intent im2 = new Intent(OrderDetailsActivity.this, ComplainActivity.class);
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

    /**
     * Shows the pickup code full screen: the number as text and an 80×80 QR image built from the
     * same ivSaoma tag, centred over the status view. A tap on the close area dismisses it.
     */
    private void inintmZiTiMaPopuwindow() {
        View ziTiMaPopuWindow = LayoutInflater.from(this).inflate(R.layout.waimai_order_zitima_layout, null);
        TextView ZiTiMaBH = ziTiMaPopuWindow.findViewById(R.id.ZiTiMaTitle_tv);
        ZiTiMaBH.setText("" + ivSaoma.getTag());
        ImageView ZiTiMaCode = ziTiMaPopuWindow.findViewById(R.id.ZiTiMaTitle_Iv);
        LinearLayout ZiTiMaGuanBi = ziTiMaPopuWindow.findViewById(R.id.ZiTiMaTitle_Layout);
        mZiTiMaPopuwindow = new PopupWindow(ziTiMaPopuWindow,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        // A spend_status of "0" shows the QR at full alpha (255); any other value dims it to 127
        // out of 255.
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
        // Shown only when not already showing. Each call builds a new PopupWindow and replaces the
        // field.
        if (mZiTiMaPopuwindow != null && !mZiTiMaPopuwindow.isShowing()) {
            mZiTiMaPopuwindow.showAtLocation((View) findViewById(R.id.multiplestatusview), Gravity.CENTER, 0, 0);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets the result first, so share callbacks complete whatever request code
        // arrived.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // A successful refund screen returns "reason" and "orderId"; without data
                    // nothing is sent.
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

    /**
     * Clears the saved cart for this shop first, then reopens the shop with this order's products
     * as the reorder list. Anything other than exactly one product group shows an error toast and
     * stops, after the cart has already been cleared.
     */
    void ShopCreatOrder() {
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
                // Items with a positive huangou_id are skipped; an unparsable id is treated as not
                // an add-on.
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

    /**
     * A null reason stops with a toast before any request. Otherwise it posts order_id and reason
     * to the payback endpoint and reloads the order on error code "0".
     */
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
                        Utils.exit(OrderDetailsActivity.this, shared.error);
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

    /**
     * Asks for confirmation first; only the positive button posts the order id to the confirm
     * endpoint. Success reloads the order, and a non-zero code goes through Utils.exit and a
     * toast.
     */
    void orderConfirm() {
        TipDialog tipDialog = new TipDialog(this, new TipDialog.setTipDialogCilck() {
            @Override
            public void setPositiveListener() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("order_id", mData.getData().getDetail().getOrder_id());
                    String jsonstr = object.toString();
                    HttpUtils.postUrl(OrderDetailsActivity.this, "client/waimai/order/confirm", jsonstr, true, new OnRequestSuccessCallback() {
                        @Override
                        public void onBeforeAnimate() {

                        }

                        @Override
                        public void onSuccess(String url, String response) {
                            // The reply is handled only when the callback's url matches the
                            // confirm endpoint.
                            if (url.equals("client/waimai/order/confirm")) {
                                SharedResponse shareData = new Gson().fromJson(response, SharedResponse.class);
                                if (shareData.error.equals("0")) {
                                    RequestData(true);
                                } else {
                                    Utils.exit(OrderDetailsActivity.this, shareData.error);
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

    /**
     * Confirms, then posts the order id to the customer-service endpoint. Success shows a waiting
     * toast and reloads; the negative button does nothing.
     */
    void callkefu(final Data_Orederdetail data) {
        TipDialog tipDialog = new TipDialog(this, new TipDialog.setTipDialogCilck() {
            @Override
            public void setPositiveListener() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("order_id", data.getDetail().getOrder_id());
                    String orders = object.toString();
                    HttpUtils.postUrl(OrderDetailsActivity.this, "client/waimai/order/kefu", orders, true, new OnRequestSuccessCallback() {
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
                                    Utils.exit(OrderDetailsActivity.this, shared_data.error);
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

    /**
     * Confirms before cancelling. On the positive button the payment countdown panel is hidden at
     * once, before the server replies, and the order reloads on success.
     */
    void CancelOrder(final String order_id) {
        TipDialog tipDialog = new TipDialog(this, new TipDialog.setTipDialogCilck() {
            @Override
            public void setPositiveListener() {
                mLayOrderDescription.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject();
                    object.put("order_id", order_id);
                    String orders = object.toString();
                    HttpUtils.postUrl(OrderDetailsActivity.this, "client/waimai/order/chargeback", orders, true, new OnRequestSuccessCallback() {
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
                                    Utils.exit(OrderDetailsActivity.this, shared_data.error);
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

    /**
     * Sends a reminder for the order with no confirmation step. Success shows a toast and reloads.
     */
    void orderRemind(final String orderId) {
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
                                Utils.exit(OrderDetailsActivity.this, shared_data.error);
                                ToastUtil.show(shared_data.message);
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.show(getString(R.string.数据解析异常));
                        Utils.saveCrashInfo2File(e);
                    } finally {
                        // The progress dialog is dismissed in finally, so it closes after success,
                        // an error code or a parse failure alike.
                        ProgressDialogUtil.dismiss(OrderDetailsActivity.this);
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
     * Forwards resume to the map and reloads the order unless the first load has not yet
     * succeeded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapOnResume();
        MobclickAgent.onResume(this);
        if (!isFirst) {
            RequestData(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapOnPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state goes into the same bundle that onCreate later hands back to initMap.
        mapOnSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending OkGo requests tagged with this activity before the map is destroyed.
        OkGo.getInstance().cancelTag(this);
        mapOnDestroy();
    }

    /**
     * These four forwarders are package-private so code in the same package can route lifecycle
     * calls to a different map view.
     */
    void mapOnResume() {
        aMapView().onResume();
    }

    void mapOnPause() {
        aMapView().onPause();
    }

    void mapOnSaveInstanceState(Bundle outState) {
        aMapView().onSaveInstanceState(outState);
    }

    void mapOnDestroy() {
        aMapView().onDestroy();
    }

    /**
     * mData must be set first because initcomplain and every click handler read it.
     * initOrderStatus must run before initOrderMap, since it sets userLatlng, ShopAnduser and
     * staffFlag, which the map code reads. Exceptions here propagate to RequestData's catch.
     */
    void BinddataView(Response_Orederdetail data) {
        mData = data;
        initOrderStatus(data);
        initOrderMap(data);
        initcomplain();
        initShop(data);
        initDeliveryInfo(data);
        initOrderInfo(data);
        initHongBao(data);

        initBtn(llBtnContainer, data.getData().getDetail());
    }

    /**
     * Allows the two-way complaint choice only when order_status is at least 2 and both staff_id
     * and shop_id are positive. Integer.parseInt throws on non-numeric values.
     */
    private void initcomplain() {

        if (Integer.parseInt(mData.getData().getDetail().getOrder_status()) >= 2
                && Integer.parseInt(mData.getData().getDetail().getStaff_id()) > 0
                && Integer.parseInt(mData.getData().getDetail().getWaimai().getShop_id()) > 0) {
            complainFlag = true;

        }
    }


    private void initHongBao(Response_Orederdetail data) {
        // Copies the red-packet title, image, link and description into the share item used by the
        // red-bag icon and the dialog below.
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
            // The order id is the Hawk key, so the dialog appears once per order. For example,
            // hongbao_num "3" on the first load stores true and shows it; later loads skip it.
            Hawk.put(order_id, true);
            OrderHongBaoDialog Dialog = new OrderHongBaoDialog(this, detail.getHongbao_num());
            // Tapping the dialog closes it and opens the share dialog with the same share item the
            // red-bag icon uses.
            Dialog.setOnClickListener(() -> {
                Dialog.dismiss();
                dialog = new ShareDialog(OrderDetailsActivity.this);
                dialog.setItem(shareItems);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            });
            Dialog.show();
        }
    }

    private void inintYouhuiList(final ArrayList<YouHuiModel> youhui) {
        // A new adapter is created on every load, so the discount list always reflects the latest
        // reply.
        madapter = new OrderDetailsActivityYouHuiAdapter(this, youhui);
        mYouhuiListview.setAdapter(madapter);
    }

    /**
     * Shown only when expect_show is "1". Text from index 6 to the end is coloured, so expect_msg
     * must be at least 6 characters long or setSpan throws.
     */
    private void initExpectedTime(OrderdetailModel detail) {
        if ("1".equals(detail.getExpect_show())) {
            tvEstimatedDeliveryTime.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder(detail.getExpect_msg());
            ForegroundColorSpan foregroundColorSpan_time = new ForegroundColorSpan(
                    ContextCompat.getColor(this, R.color.delivery_time_color));
            builder.setSpan(foregroundColorSpan_time, 6, detail.getExpect_msg().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvEstimatedDeliveryTime.setText(builder);
        } else {
            tvEstimatedDeliveryTime.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the status text and shows or hides the map, pickup-code, complaint and red-bag icons.
     * The choice depends on pay_status, refund and order_status, and platform-delivery orders also
     * get their rider target here.
     */
    private void initOrderStatus(Response_Orederdetail data) {
        final OrderdetailModel detail = data.getData().getDetail();
        tvOrderStatus.setText(detail.getMsg());
        if (tvEstimatedDeliveryTime != null) // not on OrderDetailsGMSActivity's screen
            initExpectedTime(detail);


        // For pei_type "1", statuses 1 and 2 point the rider at the shop and status 3 points at
        // the customer; other statuses keep the previous target.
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


        // pay_status 1 takes the paid branch. Within it, refund "-1" switches on order_status, and
        // any other refund value goes to the refund branch.
        if (Integer.parseInt(detail.getPay_status()) == 1) {
            if (detail.getRefund().equals("-1")) {
                switch (Integer.parseInt(detail.getOrder_status())) {
                    case 8:
                        mapStaff.setVisibility(View.GONE);
                        if (detail.getPei_type().equals("3")) {
                            ivSaoma.setVisibility(View.VISIBLE);
                        } else {
                            ivSaoma.setVisibility(View.GONE);
                            // The rider line concatenates name and mobile directly with a fixed
                            // label in front.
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
                        // staffFlag set here carries into the CallPhoneDialog built at the end of
                        // this method.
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
                // Refund "0" and "1" hide the map and pickup code and keep the complain icon; "1"
                // also hides the red bag.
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
                    // For refund "2" with platform delivery, a named rider brings the map back
                    // except at status 4. The rider target is reset: statuses 3 and 4 target the
                    // customer, and 1 and 2 target the shop.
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
                // Refund "3" always hides the map and pickup code. Outside status 8, the rider
                // line appears only when comment_status is "1".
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
            // Unpaid orders: online_pay "0" switches on order_status. The other value only handles
            // statuses -1 and 0, and status 0 starts the payment countdown.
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
                                // For delivery orders at status 2, a non-positive cui_time with
                                // platform delivery relabels the target. userLatlng is set below
                                // from the customer's coordinates when both are present.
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
                        // Remaining time is pay_ltime minutes minus the time since dateline. For
                        // example, 15 minutes with the order placed 5 minutes ago gives 900000 −
                        // 300000 = 600000 ms.
                        long countdown = time * 60 * 1000 - (curTime - (Long.parseLong(detail.getDateline()) * 1000));
                        mLayOrderDescription.setVisibility(View.VISIBLE);
                        countdownView.start(countdown);
                        // When the countdown ends, the panel hides and CancelOrder2 cancels the
                        // order without asking.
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

        // Runs after every branch, so a non-positive or unparsable hongbao_num always hides the
        // red bag, whatever the branches above chose.
        if (Utils.parseInt(detail.getHongbao_num()) <= 0) {
            ivRedbag.setVisibility(View.GONE);
        }

        ArrayList<OrderdetailModel.ProductBean> products = detail.getProducts();
        if (products != null) products.size();

        // Rebuilt on each load so the dialog sees the current staffFlag.
        callPhoneDialog = new CallPhoneDialog(this, staffFlag);
    }

    /**
     * Cancel used by the expired countdowns. It sends the order_id taken from the intent with no
     * confirmation and reloads on success.
     */
    private void CancelOrder2() {

        try {
            JSONObject object = new JSONObject();
            object.put("order_id", order_id);
            String orders = object.toString();
            HttpUtils.postUrl(OrderDetailsActivity.this, "client/waimai/order/chargeback", orders, true, new OnRequestSuccessCallback() {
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
                            Utils.exit(OrderDetailsActivity.this, shared_data.error);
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

    /**
     * Rebuilds the action bar from the server's show_btn map. Only keys whose value is "1" count,
     * and buttons are added in this fixed order whatever the map's order. The bar is cleared first
     * so reloads do not duplicate buttons, and it is hidden when the map is null or empty.
     */
    void initBtn(LinearLayout llBtnContainer, OrderdetailModel model) {
        HashMap<String, String> btnsListMap = model.getShow_btn();
        boolean noBtn = btnsListMap == null || btnsListMap.size() == 0;
        llBtnContainer.setVisibility(noBtn ? View.GONE : View.VISIBLE);
        llBtnContainer.removeAllViews();
        if (noBtn) return;
        // "endtime" adds no button; it starts the payment countdown in the order description
        // panel.
        if (btnsListMap.containsKey("endtime") && valideButton(btnsListMap.get("endtime"))) {
            generateTimeButton(llBtnContainer, model.getPay_ltime(), model.getDateline());
        }
        if (btnsListMap.containsKey("payback") && valideButton(btnsListMap.get("payback"))) {
            // The refund window ends at shop_jiedan_time seconds plus refund_ltime minutes. For
            // example, 1,000,000 + 30 × 60 = 1,001,800; at a current time of 1,001,000 the
            // countdown runs 800 s, or 800,000 ms. Past the end the timer row hides, but the
            // refund button is still added.
            long jiedanTime = Long.parseLong(model.shop_jiedan_time);
            long refundLtime = Integer.parseInt(model.refund_ltime) * 60;
            long endTime = jiedanTime + refundLtime;

            Log.d(TAG, "initBtn: 计算后得到后台传递的可退款时间点 == " + endTime);
            long longNowTime = new Date().getTime() / 1000;
            Log.d(TAG, "initBtn: 当前的long时间点 == " + longNowTime);

            if (endTime > longNowTime) {
                long countdown = endTime - longNowTime;
                if (countdown > 0) {
                    countdown = countdown * 1000;
                }
                llRefundtime.setVisibility(View.VISIBLE);
                refundCountdown.start(countdown);
                refundCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        llRefundtime.setVisibility(View.GONE);
                    }
                });
            } else {
                llRefundtime.setVisibility(View.GONE);
            }
            View btnRefund = generateButton(llBtnContainer, R.string.申请退款, "tuikuan");
            // The refund screen is started for a result; its reason comes back through
            // onActivityResult to requestRefund.
            btnRefund.setOnClickListener(v -> {
                OrderdetailModel detail = mData.getData().getDetail();
                startActivityForResult(ApplyForRefundActivity.buildIntent(OrderDetailsActivity.this, detail.getOrder_id(), detail.getWaimai().getPhone()), REQUEST_CODE_REFUND);
            });
        }

        if (btnsListMap.containsKey("cui") && valideButton(btnsListMap.get("cui"))) {
            generateButton(llBtnContainer, R.string.催单, "cuidan").setOnClickListener(v -> {
                orderRemind(mData.getData().getDetail().getOrder_id());
            });
        }
        if (btnsListMap.containsKey("canel") && valideButton(btnsListMap.get("canel"))) {
            generateButton(llBtnContainer, R.string.取消订单, "cancel_order").setOnClickListener(v -> {
                CancelOrder(mData.getData().getDetail().getOrder_id());
            });
        }
        if (btnsListMap.containsKey("again") && valideButton(btnsListMap.get("again"))) {
            generateButton(llBtnContainer, R.string.再来一单, "again").setOnClickListener(v -> {
                ShopCreatOrder();
            });
        }
        if (btnsListMap.containsKey("confirm") && valideButton(btnsListMap.get("confirm"))) {
            String btnTag = "confirm_songda";
            if ("3".equals(model.getPei_type())) btnTag = "confirm_ziti";
            // Self-pickup orders get the pickup-confirm label and icon; any other pei_type gets
            // the delivered-confirm ones.
            generateButton(llBtnContainer, "3".equals(model.getPei_type()) ? R.string.确认自提 : R.string.确认送达, btnTag).setOnClickListener(v -> {
                orderConfirm();
            });
        }
        if (btnsListMap.containsKey("admin") && valideButton(btnsListMap.get("admin"))) {
            generateButton(llBtnContainer, R.string.申请客服介入, "shenqing_kefu").setOnClickListener(v -> {
                callkefu(mData.getData());
            });
        }
        if (btnsListMap.containsKey("pay") && valideButton(btnsListMap.get("pay"))) {
            generateButton(llBtnContainer, R.string.去支付, "gopay").setOnClickListener(v -> {
                goPay();
            });
        }
        if (btnsListMap.containsKey("comment") && valideButton(btnsListMap.get("comment"))) {
            generateButton(llBtnContainer, R.string.去评论, "tocommemt").setOnClickListener(v -> {
                getDistinctedProducts(mData.getData().getDetail().getProducts());
            });
        }
        if (btnsListMap.containsKey("see") && valideButton(btnsListMap.get("see"))) {
            generateButton(llBtnContainer, R.string.查看评价, "see").setOnClickListener(v -> {
                lookEnvaluation();
            });
        }
        if (btnsListMap.containsKey("dialogue") && valideButton(btnsListMap.get("dialogue"))) {
            // The lambda reads the model captured from the load that built the button, and the bar
            // is rebuilt on every load. The shop counts as a receiver only at status 2 or 3, and
            // otherwise a toast stops the chat. The rider counts unless staff_id is "0".
            generateButton(llBtnContainer, R.string.在线联系, "dialogue").setOnClickListener(v -> {
                String orderStatus = model.getOrder_status();
                String staffId = model.getStaff_id();

                String shopIsReceiver = "2".equals(orderStatus) || "3".equals(orderStatus) ? "1" : "0";
                String staffIsReceiver = "1";
                if (staffId.equals("0")) {
                    staffIsReceiver = "0";
                }
                if (shopIsReceiver.equals("0")) {
                    ToastUtil.show(getString(R.string.商家暂未接单));
                    return;
                }
                Intent intent = ContactDialogueActivity.getIntent(OrderDetailsActivity.this, model.getOrder_id());
                intent.putExtra("ShopIsReceiver", shopIsReceiver);
                intent.putExtra("StaffIsReceiver", staffIsReceiver);
                intent.putExtra("kefu_phone", model.getKefu_phone());
                startActivity(intent);
            });
        }
        if (btnsListMap.containsKey("refund_detail") && valideButton(btnsListMap.get("refund_detail"))) {
            generateButton(llBtnContainer, R.string.退款进度, "refund_detail").setOnClickListener(v -> {
                // Opens the refund progress page from refund_url in the web activity.
                startActivity(WebActivity.buildIntent(OrderDetailsActivity.this, model.getRefund_url()));
            });
        }
    }

    /**
     * Starts the payment countdown in the existing panel and adds nothing to parent. A pay_ltime
     * of 0 or less, or an unparsable one, does nothing. On expiry, the panel hides and the order
     * is cancelled through CancelOrder2.
     */
    void generateTimeButton(LinearLayout parent, String payLtime, String dateline) {
        int limitMinute = Utils.parseInt(payLtime);
        if (limitMinute > 0) {
            mLayOrderDescription.setVisibility(View.VISIBLE);
            Date curDate = new Date();
            long curTime = curDate.getTime();
            long countdown = limitMinute * 60 * 1000 - (curTime - (Long.parseLong(dateline) * 1000));
            countdownView.start(countdown);
            countdownView.setOnCountdownEndListener(cv -> {
                mLayOrderDescription.setVisibility(View.GONE);
                OrderDetailsActivity.this.CancelOrder2();
            });
        }
    }

    /**
     * Only the exact string "1" enables a button; null, "0" or any other text does not.
     */
    boolean valideButton(String flag) {
        return "1".equals(flag);
    }

    /**
     * Inflates a text button with an icon above its label, adds it to the container and returns it
     * for the caller's click listener. Unknown keys keep the pickup-confirm icon set first.
     */
    private View generateButton(ViewGroup container, int btnString, String btnKey) {
        TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.item_btn_layout, container, false);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_cf_ziti);
        switch (btnKey) {
            case "tuikuan":
                drawable = getResources().getDrawable(R.mipmap.icon_tuikuan);
                break;
            case "cuidan":
                drawable = getResources().getDrawable(R.mipmap.icon_cuidan);
                break;
            case "again":
                drawable = getResources().getDrawable(R.mipmap.icon_addorder);
                break;
            case "cancel_order":
                drawable = getResources().getDrawable(R.mipmap.icon_cancelorder);
                break;
            case "confirm_ziti":
                drawable = getResources().getDrawable(R.mipmap.icon_cf_ziti);
                break;
            case "confirm_songda":
                drawable = getResources().getDrawable(R.mipmap.icon_cf_songda);
                break;
            case "shenqing_kefu":
                drawable = getResources().getDrawable(R.mipmap.icon_sq_kefu);
                break;
            case "gopay":
                drawable = getResources().getDrawable(R.mipmap.icon_gopay);
                break;
            case "tocommemt":
                drawable = getResources().getDrawable(R.mipmap.icon_tocomment);
                break;
            case "see":
                drawable = getResources().getDrawable(R.mipmap.icon_see_pingjia);
                break;
            case "dialogue":
                drawable = getResources().getDrawable(R.mipmap.icon_xq);
                break;
            case "refund_detail":
                drawable = getResources().getDrawable(R.mipmap.icon_tuikuan_progress);
                break;
            default:
                break;
        }
        // setCompoundDrawables draws with the drawable's own bounds, so a 20dp square must be set
        // or the icon would not appear.
        drawable.setBounds(0, 0, DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 20));
        view.setText(btnString);
        view.setCompoundDrawables(null, drawable, null, null);
        container.addView(view);
        return view;
    }

    /**
     * Overload for a button that carries its own countdown. It starts the timer at once and hides
     * the whole button when the timer ends.
     */
    private View generateButton(ViewGroup container, int btnString, Long countdown) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_btn_layout_withtime, container, false);
        TextView tvName = (TextView) view.findViewById(R.id.tv_btn);
        CountdownView countdownView = (CountdownView) view.findViewById(R.id.refund_countdown);
        countdownView.start(countdown);
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                view.setVisibility(View.GONE);
            }
        });
        tvName.setText(btnString);
        container.addView(view);
        return view;
    }

    /**
     * Returning true from onDown lets the GestureDetector go on to report the tap to
     * onSingleTapUp.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Opens the full-screen map at the rider's last position with the same distance text as the
     * marker. The touch listener that leads here is installed only after addMarkersToMap has set
     * deliveryStaffLocation.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (TextUtils.isEmpty(markerDescStr)) ;

        startActivity(ShopMapActivity.getDisplayDeliveryStaffLocationIntent(this, deliveryStaffLocation.latitude, deliveryStaffLocation.longitude, markerDescStr));
        return true;
    }

    /**
     * Scrolls and flings are not consumed; the touch listener still returns true, so the map does
     * not move.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
