package com.dorronor.common.utils;

import android.text.TextUtils;

/**
 * HttpUtils.postUrlWithBaseResponse 的回调，都在主线程执行。
 * 应答按子类声明的泛型参数（例如 {@code OnRequestSuccess<BaseResponse<HomeCategory>>}）解析。
 *
 * @param <T> 应答的类型，BaseResponse&lt;X&gt;
 */
public abstract class OnRequestSuccess<T> {

    /**
     * 后台返回成功（error 为 0）
     *
     * @param url  请求的接口名
     * @param data 解析后的应答
     */
    public void onSuccess(String url, T data) {
    }

    /**
     * 请求失败：网络不通、应答无法解析或后台返回错误；默认提示错误信息
     */
    public void onFailure(Exception e) {
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            ToastUtil.show(e.getMessage());
        }
    }

    /**
     * 失败时在 onFailure 之前调用
     */
    public void onErrorAnimate() {
    }

    /**
     * 请求结束（无论成功或失败）最后调用
     */
    public void onAfter() {
    }
}
