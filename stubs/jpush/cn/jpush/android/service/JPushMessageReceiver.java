/*
 * Stand-in for JPush's JPushMessageReceiver (cn.jpush.android.service), which no registry serves here and
 * which needs JPush's servers: a plain replacement written from the app's callers. A BroadcastReceiver
 * that turns a JPushInterface.ACTION_NOTIFICATION_RECEIVED broadcast (title, alert and extra extras) into
 * onNotifyMessageArrived; nothing arrives unless a test broadcasts it.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            return;
        }
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        message.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
        message.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        onNotifyMessageArrived(context, message);
    }

    /** A notification arrived. */
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Log.d(TAG, "onNotifyMessageArrived: " + message);
    }
}
