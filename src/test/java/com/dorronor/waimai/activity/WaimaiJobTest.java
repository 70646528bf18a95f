package com.dorronor.waimai.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.StandInTest;
import com.dorronor.common.utils.HttpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** Helpers of the takeaway jobs' tests: follow the screens the app starts and read their lists. */
public abstract class WaimaiJobTest extends StandInTest {

    /** The next screen that the activity (or, for null, the application) started. */
    protected static Intent next(Activity from) {
        Supplier<Intent> started = () -> from == null ? shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
                : shadowOf(from).peekNextStartedActivity();
        await(() -> started.get() != null);
        return from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
    }

    /** Starts the screen of the intent as the system would (created, started, resumed, visible). */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A tap as a person makes it: a moment after the last one (the app ignores taps in quick succession). */
    protected static void click(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
