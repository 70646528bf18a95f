/*
 * Stand-in for OkGo's Callback (com.lzy.okgo.callback), which no registry serves here: a replacement
 * written from the app's callers.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {

    /** Turns the HTTP response into the result; called off the main thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    /** On the main thread, with the converted result. */
    void onSuccess(Response<T> response);

    /** On the main thread, when the call or the conversion failed. */
    void onError(Response<T> response);
}
