package com.dorronor;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorronor.common.model.Data;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.server.BackendStandIn;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Base of the tests that run the app against the backend stand-in: each test starts it on a free loopback port,
 * points Api at it and begins logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected BackendStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = BackendStandIn.start(0);
        Api.BASE_URL = standIn.baseUrl();
        Api.ROUTE_URL = standIn.baseUrl();
        Api.TOKEN = "";
    }

    /**
     * The app's tap guards (Utils.isFastDoubleClick, ButterKnife's debouncing) keep their last tap in static fields,
     * while each test starts the clock anew: a new test starts as a new run of the app would.
     */
    @Before
    public void forgetLastTap() throws Exception {
        Field lastClick = Utils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    /** Runs the main looper until the condition holds (the stand-in answers on other threads), about 10 s at most. */
    protected static void await(BooleanSupplier condition) {
        // counted, not timed: Robolectric may stand in for the clock
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // an interrupt meant for the app's own work (a disposed request): keep waiting
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Pulls the end of a list up (上拉加载更多): a drag upwards on its refresh layout, the list's parent. */
    protected static void pullUp(View list) {
        long now = SystemClock.uptimeMillis();
        View refresh = (View) list.getParent();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 0, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    /** Logs in as LoginViewModel does with client/passport/login's answer: Api.TOKEN, Hawk user and user_token. */
    protected static Data login(String mobile, String passwd) throws Exception {
        String json = HttpUtils.postWithObserver("client/passport/login",
                new JSONObject().put("mobile", mobile).put("passwd", passwd).toString()).blockingFirst();
        BaseResponse<Data> answer = new Gson().fromJson(json, new TypeToken<BaseResponse<Data>>() {
        }.getType());
        Api.TOKEN = answer.data.token;
        Hawk.put("user", answer.data);
        Hawk.put("user_token", answer.data.token);
        return answer.data;
    }
}
