/*
 * Starts MainActivity under Robolectric, waits until the startup replies have stored runOrderLink
 * in Hawk and set the WeChat app id, then checks that fl_container holds a fragment.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorronor.StandInTest;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.R;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The app's start: MainActivity asks the backend for WeChat, app config and start adverts. */
public class MainActivityStartTest extends StandInTest {

    @Test
    public void startLoadsConfigAndShowsTheHomeTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The two values come from separate replies, so the wait covers both before the asserts.
        await(() -> Hawk.get("runOrderLink") != null && !MyApplication.WX_APP_ID.isEmpty());
        assertNotNull(Hawk.get("runOrderLink"));
        assertEquals("wx5d0a3c1f2b7e9a41", MyApplication.WX_APP_ID);
        // Any fragment in fl_container means the home tab was shown.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) != null);
    }
}
