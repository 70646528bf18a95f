/*
 * Checks that Robolectric starts MyApplication from the manifest, that getContext returns that
 * same instance, that app_name resolves, and that Hawk stores and reads back a value, which it
 * does only once it has been initialised.
 */
package com.dorronor.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startsFromManifestAndInitialisesHawk() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getContext());
        assertEquals("外卖", app.getString(R.string.app_name));
        Hawk.put("runOrderLink", "http://127.0.0.1/paotui");
        assertEquals("http://127.0.0.1/paotui", Hawk.get("runOrderLink"));
    }
}
