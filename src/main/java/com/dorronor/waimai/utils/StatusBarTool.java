/*
 * Makes the status bar transparent and lets the layout extend under it. A colored view the height
 * of the status bar is then inserted behind the content.
 */
package com.dorronor.waimai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class StatusBarTool {

    public static void setDrawerLayout(Activity activity, int color) {
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();

        // These flags let the content lay out behind the status bar. Without them, the inserted
        // view would not line up under the bar.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        //设置状态栏颜色透明
        window.setStatusBarColor(Color.TRANSPARENT);
        //在状态栏为透明颜色的时候外面露出的底色
        View statusBarView = createStatusBarView(activity, color);
        // Index 0 makes this the decor view's first child, so it is drawn beneath the other
        // children.
        decorView.addView(statusBarView, 0);
    }

    private static View createStatusBarView(Context activity, int color) {
        View statusBarView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setBackgroundColor(color);
        statusBarView.setLayoutParams(params);
        return statusBarView;
    }

    private static int getStatusBarHeight(Context activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
