/*
 * Stand-in for SpringView's DensityUtil (com.liaoinstan.springview), which no registry serves here:
 * only the member that the app calls, written from its callers.
 */
package com.liaoinstan.springview.utils;

import android.content.Context;

public class DensityUtil {

    /** dp to px with the display density, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
