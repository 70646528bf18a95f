package com.dorronor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.home.widget.AppBottomBar;
import com.dorronor.waimai.mine.fragment.NewMineFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** What the account and mine-page tests share: the screens the app opens, typing codes, what a screen shows. */
public abstract class AccountStandInTest extends StandInTest {

    /** Taps the bottom bar's mine tab (the last of the app's config) once the bar is there. */
    protected static NewMineFragment openMineTab(MainActivity main) {
        AppBottomBar bar = main.findViewById(R.id.appbar_bottom);
        // The bar has its four tabs once built. Index 3 is the mine tab.
        await(() -> bar.getChildCount() == 4);
        bar.getChildAt(3).performClick();
        // Also waits for the tab's fragment to be visible, so the cast returns a page that is
        // shown.
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_container) != null
                && bar.getFragments().get(3).isVisible());
        return (NewMineFragment) bar.getFragments().get(3);
    }

    /** The next screen the app started of this class (earlier starts of other screens are passed over), set up. */
    protected static <T extends Activity> ActivityController<T> opened(Class<T> screen) {
        Intent intent = nextStarted(screen);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The intent of the next started screen of this class. */
    protected static Intent nextStarted(Class<?> screen) {
        Intent intent;
        // Consumes every start of another class, so later checks no longer see them. A null ends
        // the loop and fails the assertion.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null
                || !screen.getName().equals(intent.getComponent().getClassName())));
        assertNotNull(screen.getSimpleName() + " was not opened", intent);
        return intent;
    }

    /** The fragment a navigation host shows now. */
    protected static Fragment shown(FragmentActivity activity, int host) {
        NavHostFragment navHost = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(host);
        // The primary navigation fragment is the destination shown now.
        return navHost.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Types digits as the soft keyboard sends them. */
    protected static void type(View view, String digits) {
        for (char digit : digits.toCharArray()) {
            // Digit to key code: '7' gives KEYCODE_0 + 7, which is KEYCODE_7. Only '0' to '9' map
            // correctly; each key is sent down, then up.
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + digit - '0'));
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
