/*
 * Drives the app through its first screens with synthetic touches and, on each screen reached,
 * walks the view tree to assert that every control with an id and a click listener has a size, has
 * its middle inside the window and is what a hit test at that middle lands on. The test method
 * chains the steps in the order a new user meets them. touch builds down and up events at a view's
 * middle, dispatches them from the root view, then runs the main looper so the click takes effect.
 * check passes a scrolls flag down the tree, so children of scrolling containers are spared the
 * on-screen and covering checks.
 */
package com.dorronor.waimai.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorronor.common.activity.Login2Activity;
import com.dorronor.common.dialog.PrivacyProtocolDialog;
import com.dorronor.common.utils.Api;
import com.dorronor.mall.widget.WaiMaiShopSortPopWin;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.NewBusinessListActivity;
import com.dorronor.waimai.activity.NewSearchActivity;
import com.dorronor.waimai.dialog.RedPacketDialog;
import com.dorronor.waimai.home.widget.AppBottomBar;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The screens on a phone of 360 x 740 dp, walked by touch from the start as a new user goes: each control that the
 * code taps has a size, lies on the screen and is the one a touch on its middle reaches.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class PhoneScreensTest extends HomeScreens {

    @Test
    public void aNewUserReachesEveryControlByTouch() {
        startAppLocated();
        await(() -> ShadowDialog.getLatestDialog() instanceof PrivacyProtocolDialog);
        touch(checked(ShadowDialog.getLatestDialog(), "privacy"), R.id.tvAgree);
        // Requires the red packet dialog to be showing as well as latest, so its close button is
        // checked only once it is on screen.
        await(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog redPackets = ShadowDialog.getLatestDialog();
        touch(checked(redPackets, "red packets"), R.id.ivClose);
        // If closing left the dialog up, it would still lie over the home screen checked next.
        assertFalse(redPackets.isShowing());

        View home = checked(main, "home");
        touch(home, R.id.rl_search_box);
        checked(open(NewSearchActivity.class, started(NewSearchActivity.class)), "search");
        // The parent of the text is touched, so the touch lands at the middle of the entry holding
        // the label rather than at the label's own middle.
        touch((View) text(home, "美食").getParent());
        View shops = checked(open(NewBusinessListActivity.class, started(NewBusinessListActivity.class)), "shop list");
        touch(shops, R.id.ll_floating_sort);
        // The sort popup is checked as its own subtree with scrolls false, so its controls get the
        // on-screen and covering checks.
        check(shops, find(shops, WaiMaiShopSortPopWin.class), "shop list sort", false);

        AppBottomBar bar = main.findViewById(R.id.appbar_bottom);
        tab(bar, 1, "cart");
        // Tab 3 returns the main window, where the login entry of the mine page is touched.
        touch(tab(bar, 3, "mine"), R.id.clLogin);
        Login2Activity login = open(Login2Activity.class, started(Login2Activity.class));
        touch(checked(login, "login"), R.id.tvAccountLogin);
        View account = checked(login, "password login");
        type(account, R.id.etPhoneNum, "13800000001");
        type(account, R.id.etPasswordWord, "123456");
        touch(account, R.id.tvLogin);
        // The orders tab is opened only after a token is set and the login screen is finishing.
        await(() -> !Api.TOKEN.isEmpty() && login.isFinishing());
        tab(bar, 2, "orders");
    }

    /** Touches a tab of the bottom bar and checks the page it shows. */
    private View tab(AppBottomBar bar, int tab, String name) {
        touch(bar.getChildAt(tab));
        // Waits on the fragment at the same index as the touched child, so a tab number names both
        // the bar child and the fragment.
        await(bar.getFragments().get(tab)::isVisible);
        return checked(main, name);
    }

    /** Touches a field, which takes the focus, and fills it in. */
    private static void type(View window, int id, String text) {
        EditText field = window.findViewById(id);
        touch(field);
        // A touch that missed the field would not focus it, so focus shows the touch reached it.
        assertTrue(field.isFocused());
        field.setText(text);
    }

    /** The screen's window, after checking each control that the code taps (a view with a click listener). */
    private static View checked(Activity screen, String name) {
        return checked(screen.getWindow().getDecorView(), name);
    }

    private static View checked(Dialog dialog, String name) {
        return checked(dialog.getWindow().getDecorView(), name);
    }

    private static View checked(View window, String name) {
        // Runs pending layout and posted work first, so the sizes and positions read below are
        // current.
        ShadowLooper.idleMainLooper();
        check(window, window, name, false);
        return window;
    }

    private static void check(View window, View view, String screen, boolean scrolls) {
        if (!view.isShown()) {
            return;
        }
        // Only views with an id are checked, because the failure message names the view by its
        // resource entry name.
        if (view.hasOnClickListeners() && view.getId() != View.NO_ID) {
            String name = screen + ": " + view.getResources().getResourceEntryName(view.getId());
            assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            int[] middle = middle(view);
            int x = middle[0], y = middle[1];
            // Bounds exclude the far edges: on a 1080 x 2220 px screen (360 x 740 dp at 3 px per
            // dp), a middle at x 1080 is off the screen.
            boolean onScreen = x >= 0 && y >= 0 && x < window.getWidth() && y < window.getHeight();
            assertTrue(name + " is off the screen", scrolls || onScreen);
            // Inside scrolling containers a control may lie off screen or under other views until
            // scrolled, so no hit test is made there.
            if (onScreen && !scrolls) {
                View reached = reached(window, x, y);
                // A hit on a clickable view inside the control also counts, since the touch still
                // starts within it.
                assertTrue(name + " is covered by " + reached, reached == view || isBelow(reached, view));
            }
        }
        if (view instanceof ViewGroup) {
            // Once true, the flag stays true for the whole subtree below a scrolling container.
            boolean scrolling = scrolls || view instanceof RecyclerView || view instanceof AbsListView
                    || view instanceof ScrollView || view instanceof NestedScrollView
                    || view instanceof HorizontalScrollView || view instanceof ViewPager;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(window, ((ViewGroup) view).getChildAt(i), screen, scrolling);
            }
        }
    }

    private static boolean isBelow(View view, View ancestor) {
        // Starts from the parent, so a view is never below itself; a null view, as reached gives
        // when nothing clickable is hit, yields false.
        for (Object parent = view == null ? null : view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** The view that takes a touch at a point of the window: the topmost clickable one, as touches are handed down. */
    private static View reached(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Views that are not visible, and points outside the view (right and bottom edges
        // excluded), take no touch.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        // Children are tried last to first, as later children are drawn on top and get the touch
        // first.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View reached = reached(((ViewGroup) view).getChildAt(i), x, y);
            if (reached != null) {
                return reached;
            }
        }
        // When no child took the touch, this view takes it only if clickable; otherwise the caller
        // goes on to earlier siblings.
        return view.isClickable() ? view : null;
    }

    /** The middle of a view in its window. */
    private static int[] middle(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A 101 x 40 px view at (30, 300) gives (80, 320), integer division dropping the half
        // pixel.
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    private static void touch(View window, int id) {
        touch(window.findViewById(id));
    }

    /** Touches the middle of a view as a finger does, through its window. */
    private static void touch(View view) {
        assertTrue(view + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] middle = middle(view);
        // Moving the clock a second before each touch keeps every tap at a new, later time than
        // the previous one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        // Dispatching from the root lets the window's own hit testing pick the receiver, so a
        // covered view does not get the touch.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, middle[0], middle[1], 0));
        // The up comes 50 ms after the down, keeping the tap short of a long press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, middle[0], middle[1], 0));
        ShadowLooper.idleMainLooper();
    }
}
