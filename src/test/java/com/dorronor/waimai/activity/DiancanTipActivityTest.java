/*
 * Checks the meal-order reminder screen, whose list ends in a row that adds a reminder, and
 * compares each change with the reminders the backend lists through ask. open logs in and sets the
 * activity and tips fields that both tests share. addDialog must follow open, since it taps the
 * last row of tips and reads the fragment shown under the tag "add_tip_dialog".
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.StandInTest;
import com.dorronor.waimai.R;
import com.dorronor.waimai.widget.AddClockView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** F5: meal-order reminders from the mine page's "order_reminder" row: add, switch off, delete; no weekday is refused. */
public class DiancanTipActivityTest extends StandInTest {

    /** the weekday the picker chooses at first: today, 0 = Sunday */
    private static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;

    private DiancanTipActivity activity;
    private RecyclerView tips;

    @Test
    public void remindersAreAddedSwitchedOffAndDeleted() throws Exception {
        open();
        // The screen opens with one existing reminder in row 0 and the add row after it, which is
        // why open waits for two rows.
        assertEquals("11:30", text(row(tips, 0), R.id.tv_clock_time));
        addDialog().findViewById(R.id.tv_finished).performClick();
        // Three rows are the old reminder, the new one and the add row; the new one is second, so
        // index 1 of reminders() is the one just added.
        await(() -> tips.getAdapter().getItemCount() == 3);
        JsonObject added = reminders().get(1).getAsJsonObject();
        // With no weekday touched, the picker keeps only today: on a Tuesday DAY_OF_WEEK is 3, so
        // TODAY is 2 and remind_week reads ["2"].
        assertEquals("[\"" + TODAY + "\"]", added.get("remind_week").toString());
        assertEquals(AddClockView.weeks[TODAY], text(row(tips, 1), R.id.tv_clock_days));

        row(tips, 1).findViewById(R.id.tv_switch).performClick();
        // The switch only changes the stored status, so the wait reads the backend rather than the
        // row.
        await(() -> "0".equals(reminders().get(1).getAsJsonObject().get("status").getAsString()));

        activity.findViewById(R.id.tv_right).performClick();
        row(tips, 1).findViewById(R.id.tv_delete).performClick();
        // Waits until the backend holds only the original reminder and the list shows a single
        // row.
        await(() -> reminders().size() == 1 && tips.getAdapter().getItemCount() == 1);
    }

    @Test
    public void noWeekdayIsRefused() throws Exception {
        open();
        View clock = addDialog();
        // Today starts selected, so tapping it clears the only chosen day and leaves the picker
        // with none.
        row(clock.findViewById(R.id.mRvWeek), TODAY).performClick();
        clock.findViewById(R.id.tv_finished).performClick();
        assertEquals("请选择提醒日期", ShadowToast.getTextOfLatestToast());
        // Runs queued main-thread work so any request has finished before the count is read; it
        // stays at the one reminder from open.
        ShadowLooper.idleMainLooper();
        assertEquals(1, reminders().size());
    }

    private void open() throws Exception {
        login("13800000001", "123456");
        activity = open(DiancanTipActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiancanTipActivity.class));
        tips = activity.findViewById(R.id.mRvTips);
        await(() -> tips.getAdapter().getItemCount() == 2);
    }

    /** Taps "添加提醒" and gives back the time and weekday picker it shows, its weekdays laid out. */
    private View addDialog() {
        // The add row is always the last one in tips.
        row(tips, tips.getAdapter().getItemCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
        View clock = activity.getSupportFragmentManager().findFragmentByTag("add_tip_dialog").getView();
        // Calling row here only makes the weekday rows laid out so later taps can find them; its
        // result is not used.
        row(clock.findViewById(R.id.mRvWeek), TODAY);
        return clock;
    }

    /** The user's reminders as the stand-in lists them. */
    private static JsonArray reminders() {
        // Posts an empty JSON body and reads the items array of the reply.
        return ask("client/waimai/remind/items", "{}").getAsJsonArray("items");
    }
}
