/*
 * Screen measurement helpers. They read display metrics through the WindowManager, convert dp to
 * pixels, and find the status bar height from the platform "status_bar_height" dimension. Views
 * are pushed below a translucent status bar by adding that height to their top padding, and to
 * their height when it is fixed.
 */
package com.dorronor.waimai.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class ScreenUtils {

    /**
     * 得到屏幕的显示参数
     *
     * @param context 上下文
     * @return 屏幕的 DisplayMetrics
     */
    public static DisplayMetrics getScreenSize(Context context) {
        // If the service is unavailable, the metrics object is returned without being filled.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }

    public static int dp2px(Context context, int dp) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        float density = metrics.density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, density 2.75
        // with 10 dp gives 27.5 + 0.5 = 28.
        return (int) (density * dp + 0.5f);

    }


    // 沉浸式方法
    public static void setImmersive(Context context, @NonNull View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so only a fixed pixel height is
        // enlarged. The top padding below is added in every case. Calling the method twice adds
        // the status bar height twice.
        if (layoutParams != null && layoutParams.height > 0) {
            layoutParams.height += getStatusBarSize(context);
            view.setLayoutParams(layoutParams);
        }
        view.setPadding(view.getPaddingLeft(),
                view.getPaddingTop() + getStatusBarSize(context),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * 设置顶部padding值
     */
    public static void setPaddingHeight(Context context, @NonNull View view) {
        view.setPadding(view.getPaddingLeft(),
                view.getPaddingTop() + getStatusBarSize(context),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarSize(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        float value = context.getResources().getDimension(resourceId);
        // getDimension returns a float in pixels, which is truncated here. If it yields zero, 24
        // dp converted with the current density is used instead.
        if (value > 0.0f) {
            result = (int) value;
        } else {
            int sizeOne = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                    , 24, context.getResources().getDisplayMetrics());
            result = sizeOne;
        }
        return result;
    }

    /**
     * Builds a full-width view with the status bar's height and the given background color. It
     * uses FrameLayout params, so it is meant for a FrameLayout parent.
     */
    public static View createStatusBarView(Context activity, int color) {
        View statusBarView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setBackgroundColor(color);
        statusBarView.setLayoutParams(params);
        return statusBarView;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getDimensionPixelSize rounds to whole pixels, while getStatusBarSize truncates the float
        // value.
        return resources.getDimensionPixelSize(resourceId);
    }
}
