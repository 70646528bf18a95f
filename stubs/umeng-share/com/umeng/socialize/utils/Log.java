/*
 * Stand-in for Umeng share's Log (com.umeng.socialize.utils), which no registry serves here: a plain
 * replacement written from the app's callers, with only the member they use.
 */
package com.umeng.socialize.utils;

public final class Log {

    private Log() {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
