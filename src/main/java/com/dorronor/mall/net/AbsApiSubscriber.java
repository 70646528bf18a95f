/*
 * Forwards each emitted response to onSuccess and any stream error to onFailure, together with a
 * prompt chosen by messageOf; completion triggers nothing.
 */
package com.dorronor.mall.net;

import com.google.gson.JsonParseException;

import java.io.IOException;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * 接口请求的订阅者：应答交给 onSuccess，出错交给 onFailure 并附上给用户看的提示。
 * 后台返回的错误（GsonConvertForRx.ServerErrorException）的提示就是后台的 message。
 *
 * @param <T> 应答的类型
 */
public abstract class AbsApiSubscriber<T> extends DisposableSubscriber<T> {

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable t) {
        onFailure(t, messageOf(t));
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    /**
     * @param message 提示信息
     */
    public abstract void onFailure(Throwable t, String message);

    /**
     * IOException is checked before the Gson parse error, so socket timeouts and other network
     * failures get the connection text; any other error falls back to its own message, which may
     * be null.
     */
    private static String messageOf(Throwable t) {
        if (t instanceof IOException) {
            return "网络连接失败，请检查网络";
        }
        if (t instanceof JsonParseException) {
            return "数据解析异常";
        }
        return t == null ? null : t.getMessage();
    }
}
