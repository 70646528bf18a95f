/*
 * Stand-in for WeChat's OpenSDK (see IWXAPI): a request to WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * Empty in this stub; the SDK's BaseReq carries transaction and openId.
 */
public abstract class BaseReq {
}
