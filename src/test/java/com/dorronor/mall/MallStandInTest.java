package com.dorronor.mall;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorronor.StandInTest;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** Mall tests: follow links, start the screens they open, find and click what the screens show. */
public abstract class MallStandInTest extends StandInTest {

    /** Routes a link of the app's site as its pages do and starts the activity it opens. */
    protected Activity route(String path) {
        // Links go through the same router the pages use, prefixed with the site's base.
        JHRoute.route(Api.ROUTE_URL + path);
        return start(nextStarted());
    }

    /** Starts the activity the intent names, through its whole start. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            // The class comes from the intent's component; a missing class fails the test.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return open(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the activity list of the kind and, through its top-right icon, my records of it. */
    protected Activity mine(String kind, Class<? extends Activity> records) {
        // The top-right icon of an activity list opens my records of that kind.
        route("willing/list?type=" + kind).findViewById(R.id.iv_dd).performClick();
        Activity activity = start(started(records));
        // Lets the records' fragments and lists lay out before they are searched.
        settle();
        return activity;
    }

    /** The page of the tab at this position. */
    protected static View tab(Activity activity, int position) {
        ViewPager pages = activity.findViewById(R.id.vpPages);
        // requireView fails the test if the tab's page has no view yet.
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(position).requireView();
    }

    /** The row's "pay" button: its text counts down the time left to pay. */
    protected static View payButton(View list) {
        ViewGroup buttons = list.findViewById(R.id.ll_bottom_container);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Matched by prefix, since the rest of the text is the countdown; every child is taken
            // as a TextView.
            if (((TextView) buttons.getChildAt(i)).getText().toString().startsWith("去支付")) {
                return buttons.getChildAt(i);
            }
        }
        throw new AssertionError("no pay button in " + texts(buttons));
    }

    /** Lets a second pass: layouts, fragments and popups' animations. */
    protected static void settle() {
        // Runs the main-looper tasks due within the next second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A view of the popup just shown, once the one closed before it has gone. */
    protected static <T extends View> T popup(Activity activity, int id) {
        settle();
        return activity.findViewById(id);
    }

    /** The texts shown below a view, in order (all rows of its lists). */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Laid out first so lists bind their rows; views that are not VISIBLE are skipped with all
        // they hold.
        layOut(view);
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The shown view with this text below a view, or null. */
    protected static TextView find(View view, String text) {
        layOut(view);
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // An exact match of the whole text, spans ignored.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing the text: it or the nearest one above it that listens, or in a list the row's one. */
    protected static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("not shown: " + text + " in " + texts(root), view);
        // Walks up until a view listens or the parent is a RecyclerView, so a click in a list
        // stays inside its row.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        listening(view).performClick();
    }

    private static View listening(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        // Depth-first; the first listening view found gets the click.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = listening(((ViewGroup) view).getChildAt(i));
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
