/*
 * Subclasses JPushMessageReceiver and overrides only onNotifyMessageArrived. It keeps the base
 * handling by calling super, then logs a debug line under the tag "jyw".
 */
package com.dorronor.waimai.service;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver {

    private static final String TAG = "jyw";

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        Log.d(TAG, "onNotifyMessageArrived: 收到一条消息...");
    }
}
