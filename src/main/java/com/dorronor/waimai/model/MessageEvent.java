/*
 * Immutable event carrying one string, with two predefined event names offered as constants.
 */
package com.dorronor.waimai.model;

public class MessageEvent {
    public static final String EVENT_LOGIN_SUCCESS = "loginSuccess";
    public static final String EVENT_UNI_LOADING_FINISH = "uniLoadingFinish";
    public final String  message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
