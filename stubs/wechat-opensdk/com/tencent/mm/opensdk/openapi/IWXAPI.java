/*
 * Stand-in for WeChat's OpenSDK (com.tencent.mm.opensdk): Maven Central serves it, but its classes carry no stack
 * maps and fail the JVM's verifier here. Only the members the app calls: WeChat is never installed on this host.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
