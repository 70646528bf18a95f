package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorronor.common.utils.Api;
import com.dorronor.server.BackendStandIn;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.R;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The app's start: MainActivity asks the backend for WeChat, app config and start adverts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    private BackendStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = BackendStandIn.start(0);
        Api.BASE_URL = standIn.baseUrl();
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void startLoadsConfigAndShowsTheHomeTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end
                && (Hawk.get("runOrderLink") == null || MyApplication.WX_APP_ID.isEmpty())) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull(Hawk.get("runOrderLink"));
        assertEquals("wx5d0a3c1f2b7e9a41", MyApplication.WX_APP_ID);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) != null);
    }
}
