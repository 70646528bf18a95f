package com.dorronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.model.Data;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.server.BackendStandIn;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import butterknife.internal.DebouncingOnClickListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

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
        // Fields are found by name: a renamed field fails every test here with
        // NoSuchFieldException.
        Field lastClick = Utils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        // With enabled set to true, ButterKnife's listeners take the next click.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void stopStandIn() {
        // Stopped after every test, since each test starts its own.
        standIn.stop();
    }

    /**
     * Runs the main looper until the condition holds (the stand-in answers on other threads), at most 30 s: a first
     * screen loads its classes slowly. The clock and the pause go through the JDK: Robolectric stands in for System's
     * clock and Thread.sleep in the code it loads.
     */
    protected static void await(BooleanSupplier condition) {
        Instant end = Instant.now().plusSeconds(30);
        while (true) {
            // The condition must hold both before and after a pass of the main looper.
            boolean met = condition.getAsBoolean();
            ShadowLooper.idleMainLooper();
            if (met && condition.getAsBoolean()) {
                return; // it still holds once the main looper's pending work (a list's reload) is done
            }
            // Fails once 30 s of real time are spent and the condition still does not hold.
            assertTrue("condition not met in time", Instant.now().isBefore(end));
            LockSupport.parkNanos(10_000_000L);
        }
    }

    /** Pulls the end of a list up (上拉加载更多): a drag upwards on its refresh layout, the list's parent. */
    protected static void pullUp(View list) {
        // One drag from y 300 to 0 at x 100 over 150 ms. Up events are not sent to the list but to
        // its parent.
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

    /** The stand-in's whole answer to an endpoint, as the app (logged in or not) gets it. */
    protected static JsonObject answer(String api, String json) {
        // Parsed whole, error and message included, so refusals can be read as well as successes.
        return JsonParser.parseString(HttpUtils.postWithObserver(api, json).blockingFirst()).getAsJsonObject();
    }

    /** The data of the stand-in's answer to an endpoint, which must be a success. */
    protected static JsonObject ask(String api, String json) {
        JsonObject answer = answer(api, json);
        // An error of "0" means success. On failure the message shows the whole answer.
        assertEquals(answer.toString(), "0", answer.get("error").getAsString());
        // Data that is not an object, such as an array or JSON null, comes back as an empty
        // object.
        return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : new JsonObject();
    }

    /** The message of the stand-in's refusal of a request. */
    protected static String refusal(String api, String json) {
        JsonObject answer = answer(api, json);
        // Any error other than "0" counts as a refusal.
        assertFalse(answer.toString(), "0".equals(answer.get("error").getAsString()));
        return answer.get("message").getAsString();
    }

    /** The first shown TextView below root with exactly this text, else null. */
    protected static TextView text(View root, String text) {
        // contentEquals compares the text exactly, whatever CharSequence the view holds.
        return firstShown(root, TextView.class, view -> text.contentEquals(view.getText()));
    }

    /** The row of a list at the adapter position, after laying the list out on a phone's width and a long page. */
    protected static View row(RecyclerView list, int position) {
        // Forced layout makes the list bind rows beyond the screen. The result is null when no
        // holder exists at that position.
        list.forceLayout();
        layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Lays a list out on a phone's width and a page long enough for all its rows; other views stay as they are. */
    protected static void layOut(View view) {
        if (view instanceof RecyclerView) {
            // Exact 1080 by 20000 px: all rows get bound unless together they are taller than
            // 20000 px.
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 20000);
        }
    }

    /** The first shown view below root (or root) of this class, else null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        return firstShown(root, type, view -> true);
    }

    /**
     * Depth first, root before its children, children in order. isShown fails under a hidden
     * ancestor, so hidden branches yield nothing.
     */
    private static <T extends View> T firstShown(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root)) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = firstShown(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of a TextView below the root; null while there is none. */
    protected static String text(View root, int id) {
        // A null root or a missing id gives null instead of throwing.
        TextView view = root == null ? null : root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The text of a TextView of the screen. */
    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Taps a view a second after the last tap (the app ignores quick ones) and lets the main looper run. */
    protected static void tap(View view) {
        // Robolectric's clock, which the tap guards read, moves on by a second; real time does
        // not.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Starts the screen of an intent as the system would (created, started, resumed, visible). */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The next screen the app starts, once it has (clicks may post their work); the system's requests before it
     * (intents without a component, such as permission requests) are passed over.
     */
    protected static Intent nextStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> {
            // Inside await, so system requests that arrive later are dropped as well.
            while (app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent() == null) {
                app.getNextStartedActivity();
            }
            return app.peekNextStartedActivity() != null;
        });
        return app.getNextStartedActivity();
    }

    /** The next start of the app, waited for, which must be of this screen. */
    protected static Intent started(Class<? extends Activity> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        // The very next start must be this screen. Unlike nextStarted, nothing is skipped.
        assertEquals(intent.toString(), type.getName(), intent.getComponent() == null ? null : intent.getComponent().getClassName());
        return intent;
    }
}
