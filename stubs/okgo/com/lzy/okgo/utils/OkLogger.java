/*
 * Stand-in for OkGo's OkLogger (com.lzy.okgo.utils), which no registry serves here: a replacement
 * written from the app's callers, with only the member they use.
 */
package com.lzy.okgo.utils;

import android.util.Log;

public class OkLogger {

    private static final String TAG = "OkGo";

    public static void printStackTrace(Throwable t) {
        if (t != null) {
            Log.w(TAG, t.toString(), t);
        }
    }
}
