/*
 * Shows toast messages from any thread by posting to a main-thread handler. showNow cancels the
 * previous toast before showing the next, so rapid messages replace each other instead of
 * queueing. Text comes from the MyApplication context, and nothing is shown when that context is
 * null.
 */
package com.dorronor.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.dorronor.waimai.MyApplication;

/**
 * 全局的 Toast 提示，可在任意线程调用，同一时间只显示一条
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The last toast shown; it is read and written only in showNow, which always runs on the main
     * thread.
     */
    private static Toast toast;

    public static void show(CharSequence message) {
        // Null or empty text is ignored.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(message);
        } else {
            // Posting lets background-thread callers show a toast on the main thread.
            MAIN.post(() -> showNow(message));
        }
    }

    public static void show(@StringRes int resId) {
        Context context = MyApplication.getContext();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    /**
     * 只在可调试的包里提示（开发时用来发现网页调用本地方法的错误）
     */
    public static void debugShow(@StringRes int resId) {
        Context context = MyApplication.getContext();
        // FLAG_DEBUGGABLE is set only for debuggable builds, so release builds show nothing.
        if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            show(context.getString(resId));
        }
    }

    private static void showNow(CharSequence message) {
        Context context = MyApplication.getContext();
        if (context == null) {
            return;
        }
        if (toast != null) {
            // Cancelling first makes the new message appear at once.
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
