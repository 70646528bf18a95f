/*
 * Keeps at most one loading dialog per Activity in a static map. showProgressDialog finds the
 * Activity by unwrapping the context, then creates or reuses its dialog. dismiss removes the entry
 * and closes the dialog. Entries also leave the map through the dialog's own dismiss listener, and
 * when a later show finds their Activity destroyed.
 */
package com.dorronor.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.dorronor.mall.dialog.DialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面上的加载框：每个页面一个，显示到 dismiss 为止
 */
public class ProgressDialogUtil {

    /**
     * Keys are Activity objects held strongly; destroyed ones are pruned on the next show.
     */
    private static final Map<Activity, Dialog> DIALOGS = new HashMap<>();

    public static void showProgressDialog(Context context) {
        Activity activity = activityOf(context);
        // A page that is finishing or destroyed gets no dialog.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // 已销毁的页面不再持有
        DIALOGS.keySet().removeIf(Activity::isDestroyed);
        Dialog dialog = DIALOGS.get(activity);
        if (dialog == null) {
            dialog = DialogUtil.getLoadingDialog(activity);
            // Removes the entry however the dialog is dismissed, not only through dismiss() here.
            dialog.setOnDismissListener(d -> DIALOGS.remove(activity));
            DIALOGS.put(activity, dialog);
        }
        // Repeated calls reuse the showing dialog, and a single dismiss closes it, however many
        // times show was called.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss(Context context) {
        Activity activity = activityOf(context);
        // The entry is removed even when the dialog is no longer showing; the window is dismissed
        // only while the page is alive.
        Dialog dialog = activity == null ? null : DIALOGS.remove(activity);
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
