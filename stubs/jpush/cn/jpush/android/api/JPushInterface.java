/*
 * Stand-in for JPush (cn.jpush.android), which no registry serves here and which needs JPush's servers:
 * a plain replacement written from the app's callers, with only the members they use. No push service
 * runs: the device is not registered unless a test gives it a registration id (setRegistrationID), and nothing
 * arrives unless a test broadcasts it with these actions and extras.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** Broadcast when the device got its registration id. */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    /** Broadcast when a custom message arrived. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Broadcast when a notification arrived (handled by JPushMessageReceiver). */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** Broadcast when the user opened a notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Extra: the message's custom JSON. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** Extra: the notification's text. */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    /** Extra: the notification's title. */
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";

    private static volatile String registrationId = "";

    private JPushInterface() {
    }

    /** The device's registration id: "" while the device is not registered with a push service. */
    public static String getRegistrationID(Context context) {
        // The context is ignored in this stub. The id comes only from the static field that
        // setRegistrationID sets.
        return registrationId;
    }

    /** For tests: the registration id that the push service gave this device. */
    public static void setRegistrationID(String id) {
        registrationId = id == null ? "" : id;
    }
}
