package com.dorronor.common.utils;

/**
 * HttpUtils.postUrl / postUrlWithFile 的回调，都在主线程执行
 */
public interface OnRequestSuccessCallback {
    /**
     * 请求发出之前
     */
    void onBeforeAnimate();

    /**
     * 收到后台的应答
     *
     * @param url  请求的接口名，例如 "client/waimai/order/remind"
     * @param json 应答的原文
     */
    void onSuccess(String url, String json);

    /**
     * 请求失败（网络不通或服务器出错）
     */
    void onErrorAnimate();
}
