package com.dorronor.waimai.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.dorronor.StandInTest;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.mall.activity.MallActivity;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.home.fragment.NewHomeFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app's start up to its home tab, and lookups in the screens the home jobs show. */
public abstract class HomeScreens extends StandInTest {

    protected MainActivity main;

    /** Starts the app as the launcher does and waits for its home tab. */
    protected NewHomeFragment startApp() {
        // setup() takes the activity through create, start and resume. main is kept for result
        // delivery and finishing checks.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment is attached after setup returns, so it is awaited.
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof NewHomeFragment);
        return (NewHomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /**
     * Starts the app with the location permission granted; AMap answers with an error here, so the fix it would
     * report is handed to the home tab's own listener. Waits for the modules.
     */
    protected NewHomeFragment startAppLocated() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        NewHomeFragment home = startApp();
        AMapLocation location = new AMapLocation("gps");
        // The fix is given a success code so it is taken as a location and not as a failure.
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        location.setLatitude(30.2601);
        location.setLongitude(120.1705);
        location.setCityCode("0571");
        // The fix goes straight to the fragment's listener.
        home.onLocationChanged(location);
        LinearLayout modules = home.getView().findViewById(R.id.llModule);
        // At least one module means the home data has arrived.
        await(() -> modules.getChildCount() > 0);
        return home;
    }

    /** Follows a micro-page link as the app's router does and opens the page it starts. */
    protected static MallActivity openMicroPage(String id) {
        // The link goes through the router, as one from a page or a push would. The started page
        // must carry the same id.
        JHRoute.route(Api.ROUTE_URL + "waimai/micropage/detail-" + id);
        Intent intent = started(MallActivity.class);
        assertEquals(id, intent.getStringExtra("pageId"));
        return open(MallActivity.class, intent);
    }
}
