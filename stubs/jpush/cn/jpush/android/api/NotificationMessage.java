/*
 * Stand-in for JPush's NotificationMessage (cn.jpush.android.api), which no registry serves here: a plain
 * replacement written from the app's callers. A notification, as JPushMessageReceiver reads it from a
 * broadcast.
 */
package cn.jpush.android.api;

public class NotificationMessage {

    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{title=" + notificationTitle + ", content=" + notificationContent
                + ", extras=" + notificationExtras + '}';
    }
}
