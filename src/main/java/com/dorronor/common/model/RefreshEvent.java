/*
 * Carries one public message string through an event bus, and receivers branch on its value.
 */
package com.dorronor.common.model;

/**
 * EventBus 刷新事件，如微信支付成功 "weixin_pay_success"
 */
public class RefreshEvent {
    public String mMsg;

    public String getmMsg() {
        return mMsg;
    }
}
