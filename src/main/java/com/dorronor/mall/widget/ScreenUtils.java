/*
 * Returns the default display's full real metrics, including any area used by system bars, by
 * filling a fresh DisplayMetrics through getRealMetrics.
 */
package com.dorronor.mall.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Objects;

public class ScreenUtils {
    public static DisplayMetrics getScreenPixels(Context context) {
        // Throws NullPointerException if the context returns no WindowManager.
        Display display = Objects.requireNonNull((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);
        return outMetrics;
    }
}
