/*
 * Shows one marker on an embedded map at a coordinate passed in the Intent, either a shop or a
 * delivery-staff location chosen by a type extra. The two public factories fix the type, and
 * onCreate reads the extras, sets the title, marker icon and optional info window, and centres the
 * camera. For shops it also offers a geo: intent that opens an external map app. The lifecycle
 * overrides pass each callback on to mMapView, which needs them to create, pause, save and release
 * the map.
 */
package com.dorronor.waimai.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.waimai.R;

/**
 * 地图：显示商家位置（可跳转地图应用导航）或骑手当前位置
 */
public class ShopMapActivity extends AppCompatActivity {
    /**
     * Extra keys written by buildIntent and read in onCreate.
     */
    private static final String INTENT_PARAM_LAT = "lat";
    private static final String INTENT_PARAM_LNG = "lng";
    private static final String INTENT_PARAM_DESC = "desc";
    private static final String INTENT_PARAM_TYPE = "type";
    /**
     * Only TYPE_SHOP is compared in onCreate; any other type value gets the staff title and icon
     * and no navigation button.
     */
    private static final int TYPE_SHOP = 1;
    private static final int TYPE_DELIVERY_STAFF = 2;

    /**
     * Created in onCreate; each later lifecycle method forwards to it.
     */
    private MapView mMapView;

    /**
     * 商家位置
     */
    public static Intent getShopLocationIntent(Context context, double lat, double lng, String desc) {
        return buildIntent(context, lat, lng, desc, TYPE_SHOP);
    }

    /**
     * 骑手位置
     */
    public static Intent getDisplayDeliveryStaffLocationIntent(Context context, double lat, double lng, String desc) {
        return buildIntent(context, lat, lng, desc, TYPE_DELIVERY_STAFF);
    }

    /**
     * Coordinates are stored as double extras, so they reach onCreate without string parsing.
     */
    private static Intent buildIntent(Context context, double lat, double lng, String desc, int type) {
        Intent intent = new Intent(context, ShopMapActivity.class);
        intent.putExtra(INTENT_PARAM_LAT, lat);
        intent.putExtra(INTENT_PARAM_LNG, lng);
        intent.putExtra(INTENT_PARAM_DESC, desc);
        intent.putExtra(INTENT_PARAM_TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_map);
        mMapView = findViewById(R.id.mv_shop_map);
        // The map view's onCreate gets the saved state before getMap is called below.
        mMapView.onCreate(savedInstanceState);

        // Missing coordinates fall back to 0, 0.
        final double lat = getIntent().getDoubleExtra(INTENT_PARAM_LAT, 0);
        final double lng = getIntent().getDoubleExtra(INTENT_PARAM_LNG, 0);
        String desc = getIntent().getStringExtra(INTENT_PARAM_DESC);
        // A missing type defaults to the shop view.
        int type = getIntent().getIntExtra(INTENT_PARAM_TYPE, TYPE_SHOP);

        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvNavigation = findViewById(R.id.tv_map_navigation);
        ivBack.setOnClickListener(v -> finish());
        tvTitle.setText(type == TYPE_SHOP ? "商家位置" : getString(R.string.骑手位置));

        AMap aMap = mMapView.getMap();
        LatLng latLng = new LatLng(lat, lng);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(type == TYPE_SHOP
                        ? R.mipmap.icon_shop_mark : R.mipmap.icon_staff_mark));
        // The title is set only for non-empty text, and the info window is opened only then,
        // because an untitled marker has nothing to show.
        if (!TextUtils.isEmpty(desc)) {
            markerOptions.title(desc);
        }
        Marker marker = aMap.addMarker(markerOptions);
        if (!TextUtils.isEmpty(desc)) {
            marker.showInfoWindow();
        }
        // Moves the camera without animation to the marker at zoom level 16.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));

        if (type == TYPE_SHOP) {
            tvNavigation.setVisibility(View.VISIBLE);
            tvNavigation.setOnClickListener(v -> {
                // Builds a geo URI with the same point as centre and query; lat 31.2 and lng 121.5
                // give "geo:31.2,121.5?q=31.2,121.5".
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.show("未安装地图应用");
                }
            });
        } else {
            tvNavigation.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded after super so the map view resumes with the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map view's state into the same bundle that later reaches mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view's resources once the activity is destroyed.
        mMapView.onDestroy();
    }
}
