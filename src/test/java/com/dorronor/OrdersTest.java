package com.dorronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.home.widget.AppBottomBar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Base of the order jobs' tests: logged in as user 1, taps as a user does (no two within the app's
 * double-tap guard), finds views by their text and asks the stand-in what it now holds.
 */
public abstract class OrdersTest extends StandInTest {

    @Before
    public void loginAsUserOne() throws Exception {
        Field lastClick = Utils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        login("13800000001", "123456");
    }

    /** Taps a view a second after the previous tap and lets the main looper run. */
    protected static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The first shown view below root of this class, else null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until a view with this text shows below root and gives it back; frames go by meanwhile. */
    protected static TextView shown(View root, String text) {
        await(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return text(root, text) != null;
        });
        return text(root, text);
    }

    /** The item view of a list (an ancestor below the list) that shows this text, else null. */
    protected static View itemOrNull(ViewGroup list, String text) {
        View view = text(list, text);
        while (view != null && view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Waits until an item of the list shows this text and gives it back. */
    protected static View item(ViewGroup list, String text) {
        await(() -> itemOrNull(list, text) != null);
        return itemOrNull(list, text);
    }

    /** Waits until the item of the list that shows the first text also shows the second. */
    protected static void shows(ViewGroup list, String item, String text) {
        await(() -> itemOrNull(list, item) != null && text(itemOrNull(list, item), text) != null);
    }

    /** Taps the positive button of the confirm dialog (TipDialog) that shows now. */
    protected static void confirmTip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        tap(dialog.findViewById(R.id.tip_positive));
    }

    /** The takeaway order as the stand-in now holds it (its detail). */
    protected static JsonObject order(String orderId) {
        return ask("client/waimai/order/detail", "{\"order_id\":\"" + orderId + "\"}").getAsJsonObject("detail");
    }

    /** The activity the given one started last, which must be of that class. */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits until the given activity has started another, which must be of that class. */
    protected static Intent startedLater(Activity from, Class<? extends Activity> type) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return started(from, type);
    }

    /** Opens the orders tab of the app's start page; gives back its list. */
    protected static ViewGroup ordersTab(MainActivity main) {
        AppBottomBar bar = main.findViewById(R.id.appbar_bottom);
        await(() -> bar.getChildCount() == 4);
        tap(bar.getChildAt(2));
        return main.findViewById(com.wohou.waimai.R.id.content_view);
    }

    /** Starts, shows and resumes the activity of an intent the app built. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
