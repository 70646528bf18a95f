package com.dorronor;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.home.widget.AppBottomBar;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Base of the order jobs' tests: logged in as user 1, finds views by their text and asks the stand-in what it now holds. */
public abstract class OrdersTest extends StandInTest {

    @Before
    public void loginAsUserOne() throws Exception {
        login("13800000001", "123456");
    }

    /** Waits until a view with this text shows below root and gives it back; frames go by meanwhile. */
    protected static TextView shown(View root, String text) {
        await(() -> {
            // Moves the main looper on by one 16 ms frame per try, so delayed UI work also runs.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return text(root, text) != null;
        });
        return text(root, text);
    }

    /** The item view of a list (an ancestor below the list) that shows this text, else null. */
    protected static View itemOrNull(ViewGroup list, String text) {
        View view = text(list, text);
        // Climbs to the list's direct child. The result is null when the text is not below the
        // list.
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
        // Looks the item up anew on each try, because the list may rebind its rows.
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

    /** Opens the orders tab of the app's start page; gives back its list. */
    protected static ViewGroup ordersTab(MainActivity main) {
        AppBottomBar bar = main.findViewById(R.id.appbar_bottom);
        await(() -> bar.getChildCount() == 4);
        // Index 2 of the four tabs. tap waits a second first, so the bar's tap guard takes it.
        tap(bar.getChildAt(2));
        return main.findViewById(com.wohou.waimai.R.id.content_view);
    }
}
