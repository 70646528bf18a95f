/*
 * Handles JPush broadcasts. A registration broadcast stores the new id in Api.REGISTRATION_ID and,
 * when Api.TOKEN is non-empty, posts to "client/bind/bind". Message, notification-received and
 * notification-opened broadcasts go to receivingNotification. For the first two it shows a popup
 * with the title and alert, then parses the JSON extra: type "hongbao" opens
 * RedPacketShowActivity, and any other type saves link_url in mUrl. On an opened broadcast, mUrl
 * is passed to JHRoute after parsing. mUrl and mType are instance fields, so a value lasts only as
 * long as this receiver object.
 */
package com.dorronor.waimai.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.waimai.activity.RedPacketShowActivity;
import com.dorronor.waimai.utils.JPushMsgUtil;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushBroadcast extends BroadcastReceiver {

    private static final String TAG = "jyw";
    String mUrl = "";
    String mType = "";

    @Override
    public void onReceive(Context context, Intent intent) {


        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {//registration id
            Api.REGISTRATION_ID = JPushInterface.getRegistrationID(context);
            // Runs after the id is stored in Api.REGISTRATION_ID, so the bind request is sent once
            // the new id is available.
            RequestRegistrationID(context);
        }
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())
                || JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())
                || JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            receivingNotification(context, intent);
        }

    }

    private void RequestRegistrationID(Context context) {

        if (!TextUtils.isEmpty(Api.TOKEN)) {
            // Sends null parameters and uses empty callbacks, so the result of the bind call is
            // neither checked nor shown.
            HttpUtils.postUrl(context, "client/bind/bind", null, false, new OnRequestSuccessCallback() {
                @Override
                public void onBeforeAnimate() {

                }

                @Override
                public void onSuccess(String data, String msg) {
                }

                @Override
                public void onErrorAnimate() {

                }
            });
        }
    }

    private void receivingNotification(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        // Throws NullPointerException if the broadcast has no extras; a missing key gives a null
        // string, which the later checks handle.
        String extra = Objects.requireNonNull(bundle).getString(JPushInterface.EXTRA_EXTRA);
        String alert = Objects.requireNonNull(bundle).getString(JPushInterface.EXTRA_ALERT);
        String title = Objects.requireNonNull(bundle).getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Log.d(TAG, "receivingNotification: 收到一条消息" + extra);
        // Opened broadcasts skip the popup, which is shown only when a message or notification
        // arrives; showMsg itself returns early when title or alert is empty.
        if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            try {
                JPushMsgUtil.showMsg(context, title, alert);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "receivingNotification: 弹出提示框出问题了...");
            }
        }
        if (!TextUtils.isEmpty(extra)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(extra);
                // getString throws JSONException if "type" is absent; the catch below then
                // swallows it, so neither the red-packet screen nor link_url is handled.
                mType = jsonObject.getString("type");
                if ("hongbao".equals(mType)) {
                    Intent intent1 = new Intent(context, RedPacketShowActivity.class);
                    // The whole raw extra JSON is passed on, so RedPacketShowActivity parses it
                    // again itself.
                    intent1.putExtra("redPacket", extra);
                    // NEW_TASK is needed because the receiver's context is not an Activity.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                } else {
                    mUrl = jsonObject.getString("link_url");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This runs after the extra is parsed, so a link_url in this same intent is routed; if it
        // has none, mUrl keeps its earlier value.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            if (mUrl != null) {
                JHRoute.route(mUrl);
            }
        }

    }

}
