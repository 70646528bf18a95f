/*
 * Logs a member in, builds MainActivity and opens its mine tab with openMineTab. The first test
 * checks the profile fields, then clicks each part and reads the activity it started with
 * nextStarted, in click order. The second test stops standIn before the tab opens, so the member
 * info request fails, and checks that the balance row still opens. functionRow makes and binds
 * function rows by hand instead of relying on RecyclerView layout.
 */
package com.dorronor.waimai.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.AccountStandInTest;
import com.dorronor.mall.activity.MyPintuanActivity;
import com.dorronor.mall.activity.MyQianggouActivity;
import com.dorronor.shequ.activity.PersonalActivity;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.DiancanTipActivity;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.WaimaiBalanceActivity;
import com.dorronor.waimai.activity.WebViewActivity;
import com.dorronor.waimai.home.widget.AppBottomBar;
import com.dorronor.waimai.mine.activity.ReceiveAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job F4: the mine tab of a logged-in member and what its parts open (logged out: see Login2ActivityTest). */
public class NewMineFragmentTest extends AccountStandInTest {

    @Test
    public void minePageShowsTheMemberAndOpensItsRows() throws Exception {
        // Logging in before MainActivity is built makes the mine tab load this member's profile.
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = openMineTab(main).requireView();
        // Only the name is awaited because the profile arrives asynchronously. The balance,
        // integral and gold lines that follow are read without waiting, so they must be filled in
        // together with the name.
        await(() -> "小明".equals(text(mine, R.id.tvName)));
        assertEquals("100.00", text(mine, R.id.tvBalance));
        // The integral text carries the app's own prefix and a trailing ">", not just the number.
        assertEquals("积分260>", text(mine, R.id.tvIntegral));
        assertEquals("35", text(mine, R.id.tvGold));
        LinearLayout functions = mine.findViewById(R.id.llFunctions);
        // The two function entries are clicked below at 0 and 1 and open the group-buy and
        // flash-sale lists.
        await(() -> functions.getChildCount() == 2);

        mine.findViewById(R.id.clLogin).performClick();
        nextStarted(PersonalActivity.class);
        mine.findViewById(R.id.llBalance).performClick();
        // With the profile loaded the balance page gets allow_tixian "1"; compare the second test,
        // where the extra is absent.
        assertEquals("1", nextStarted(WaimaiBalanceActivity.class).getStringExtra("allow_tixian"));
        mine.findViewById(R.id.llRedPacket).performClick();
        // The red packet and sign-in links are built on standIn.baseUrl(), so the H5 pages point
        // at the same backend the test runs against.
        assertEquals(standIn.baseUrl() + "h5/hongbao", nextStarted(WebViewActivity.class).getStringExtra(WebViewActivity.URL));
        mine.findViewById(R.id.llSignIn).performClick();
        assertEquals(standIn.baseUrl() + "h5/signin", nextStarted(WebViewActivity.class).getStringExtra(WebViewActivity.URL));

        functions.getChildAt(0).performClick();
        nextStarted(MyPintuanActivity.class);
        functions.getChildAt(1).performClick();
        nextStarted(MyQianggouActivity.class);
        // The function lists are RecyclerViews whose rows may not be laid out in the test, so
        // functionRow binds a row at the given position and clicks that.
        functionRow(mine.findViewById(R.id.rvFunction1), 0).performClick();
        nextStarted(DiancanTipActivity.class);
        functionRow(mine.findViewById(R.id.rvFunction1), 1).performClick();
        nextStarted(ReceiveAddressActivity.class);
        functionRow(mine.findViewById(R.id.rvFunction2), 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The contact row first asks for confirmation in an AlertDialog; after the positive button
        // is pressed, idling the main looper runs the queued start, so getNextStartedActivity
        // finds the dial intent.
        ShadowLooper.idleMainLooper();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    @Test
    public void balanceOpensWhenTheProfileFailedToLoad() throws Exception {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppBottomBar bar = main.findViewById(R.id.appbar_bottom);
        // Waits for the bottom bar's four tabs so that startup has finished talking to standIn
        // before it is stopped.
        await(() -> bar.getChildCount() == 4);
        standIn.stop(); // client/member/info fails
        View mine = openMineTab(main).requireView();
        mine.findViewById(R.id.llBalance).performClick();
        // When the profile failed to load, the balance page still opens, but with no allow_tixian
        // extra at all rather than a "0".
        assertFalse(nextStarted(WaimaiBalanceActivity.class).hasExtra("allow_tixian"));
    }

    /** The row of a function list as its adapter makes and binds it for the screen. */
    @SuppressWarnings("unchecked")
    private static View functionRow(RecyclerView list, int position) {
        // A fresh holder is created and bound at the position, apart from the list's own layout.
        // The returned rlItem is not attached to the list, but clicking it runs the listener that
        // bindViewHolder set.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView.findViewById(R.id.rlItem);
    }
}
