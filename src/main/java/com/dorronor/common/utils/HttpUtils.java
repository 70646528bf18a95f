/*
 * Sends POST requests to the single gateway address Api.BASE_URL, with the endpoint named in the
 * API field. The callback-based methods go through enqueue. It runs onBeforeAnimate and shows the
 * loading dialog on the main thread, sends the call on the shared OkHttp client, then uses finish
 * to dismiss the dialog and skip callbacks when the owning Activity is destroyed.
 * postUrlWithBaseResponse wraps the typed callback in a raw-string adapter that parses the body
 * with Gson, using the generic type read from the callback's class. postWithObserver instead
 * returns a Flowable that runs the call synchronously.
 */
package com.dorronor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 访问后台网关 Api.BASE_URL：每个请求都是表单 POST，
 * API=接口名，data=请求的 JSON，已登录时带上 TOKEN=登录凭证，有极光设备号时带上 REGISTRATION_ID，
 * 还带上当前位置 lat、lng（Api.LAT、Api.LON）。
 * 回调都在主线程执行。
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";
    private static final String NETWORK_ERROR = "网络连接失败，请检查网络";
    private static final String PARSE_ERROR = "数据解析异常";

    /**
     * Handler on the main looper; runOnMain uses it to post work from OkHttp's background threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();
    /**
     * Created lazily by client() under synchronization and shared by every request, so all calls
     * use one OkHttp connection pool and dispatcher.
     */
    private static OkHttpClient client;

    /**
     * 请求接口，把应答原文交给回调
     *
     * @param showLoading 请求期间是否显示加载框
     */
    public static void postUrl(Context context, String api, String json, boolean showLoading,
                               final OnRequestSuccessCallback callback) {
        // toastOnFailure is true here, so a failure shows a toast, and the response's error code
        // is passed to Utils.exit before onSuccess.
        enqueue(context, api, form(api, json), showLoading, callback, true);
    }

    /**
     * 请求接口并上传一个文件（图片、语音），文件在表单字段 file 里
     */
    public static void postUrlWithFile(Context context, String api, String json, String filePath,
                                       boolean showLoading, final OnRequestSuccessCallback callback) {
        // A null path, or a path that is missing or names a directory, fails at once with no
        // request sent.
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            // Posted to the main thread so callers on any thread get onErrorAnimate and the toast
            // there.
            runOnMain(() -> {
                if (callback != null) {
                    callback.onErrorAnimate();
                }
                ToastUtil.show("文件不存在");
            });
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("API", api);
        if (!TextUtils.isEmpty(json)) {
            builder.addFormDataPart("data", json);
        }
        // This multipart body carries API, data, TOKEN and file only; unlike form(), it adds no
        // REGISTRATION_ID, lat or lng.
        if (!TextUtils.isEmpty(Api.TOKEN)) {
            builder.addFormDataPart("TOKEN", Api.TOKEN);
        }
        // The content type is guessed from the file extension; for example, "a.jpg" gives
        // image/jpeg, and an unknown extension falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
        builder.addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file));
        enqueue(context, api, builder.build(), showLoading, callback, true);
    }

    /**
     * 请求接口，应答按回调声明的类型（BaseResponse&lt;X&gt;）解析；
     * error 不为 0 时走 onFailure，登录失效时转到登录页。
     */
    public static <T> void postUrlWithBaseResponse(final Context context, final String api, String json,
                                                   final boolean showLoading, final OnRequestSuccess<T> callback) {
        // Resolved once, before the request, from the callback's class; it falls back to
        // BaseResponse.class when no type argument can be found.
        final Type type = responseType(callback);
        // Passes toastOnFailure as false, so enqueue neither shows a toast nor calls Utils.exit;
        // this adapter does both itself through fail and its own exit call.
        enqueue(context, api, form(api, json), showLoading, new OnRequestSuccessCallback() {
            @Override
            public void onBeforeAnimate() {
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(String url, String body) {
                T data;
                try {
                    // Malformed text makes Gson throw a JsonParseException subclass, which is
                    // reported as a parse error and not as a crash.
                    data = GSON.fromJson(body, type);
                } catch (JsonParseException e) {
                    Log.e(TAG, api + ": " + e);
                    fail(new IOException(PARSE_ERROR, e));
                    return;
                }
                // Gson returns null for an empty body; for example, "" parses to null and ends up
                // here as a parse error.
                if (data == null) {
                    fail(new IOException(PARSE_ERROR));
                    return;
                }
                // Checked only when the parsed value is a BaseResponse. A non-zero error first
                // goes to Utils.exit as a string, and then onFailure shows the server's message.
                if (data instanceof BaseResponse && ((BaseResponse<?>) data).error != 0) {
                    BaseResponse<?> response = (BaseResponse<?>) data;
                    Utils.exit(context, String.valueOf(response.error));
                    fail(new Exception(response.message));
                    return;
                }
                // On success the order is onSuccess then onAfter; every failure path goes through
                // fail, which ends with onAfter as well.
                if (callback != null) {
                    callback.onSuccess(url, data);
                    callback.onAfter();
                }
            }

            @Override
            public void onErrorAnimate() {
                // enqueue calls this for transport failures, non-2xx responses, an unreadable body
                // and an invalid BASE_URL, so all of them appear as the network error.
                fail(new IOException(NETWORK_ERROR));
            }

            // Keeps the OnRequestSuccess order: onErrorAnimate, then onFailure, then onAfter.
            private void fail(Exception e) {
                if (callback != null) {
                    callback.onErrorAnimate();
                    callback.onFailure(e);
                    callback.onAfter();
                }
            }
        }, false);
    }

    /**
     * 请求接口，发出应答原文；在订阅时执行（通常 subscribeOn(Schedulers.io())），
     * 网络错误和 HTTP 错误以 IOException 结束。
     */
    public static Flowable<String> postWithObserver(final String api, final String json) {
        // fromCallable waits until subscription to run the request, and each new subscription
        // sends a new request.
        return Flowable.fromCallable(() -> {
            Request request = request(form(api, json));
            // execute blocks the subscribing thread; try-with-resources closes the response on
            // every path.
            try (Response response = client().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // This is thrown inside the try, so the catch below rewraps it as
                    // NETWORK_ERROR and keeps the HTTP code message only as the cause.
                    throw new IOException("服务器错误（" + response.code() + "）");
                }
                ResponseBody body = response.body();
                // A response with no body emits an empty string and not an error.
                return body == null ? "" : body.string();
            } catch (IOException e) {
                Log.e(TAG, api + ": " + e);
                throw new IOException(NETWORK_ERROR, e);
            }
        });
    }

    /**
     * @param toastOnFailure 应答原文交给回调时为 true：失败时提示网络错误，登录失效时转到登录页
     *                       （postUrlWithBaseResponse 交给 onFailure 提示，自己处理登录失效）
     */
    private static void enqueue(final Context context, final String api, RequestBody body,
                                final boolean showLoading, final OnRequestSuccessCallback callback,
                                final boolean toastOnFailure) {
        // When called off the main thread this is posted. Because finish also posts to the same
        // handler later, the dialog is always shown before it is dismissed, even though the
        // request may already be running.
        runOnMain(() -> {
            if (callback != null) {
                callback.onBeforeAnimate();
            }
            if (showLoading) {
                ProgressDialogUtil.showProgressDialog(context);
            }
        });
        Request request;
        try {
            // OkHttp's Request.Builder throws IllegalArgumentException for a URL it cannot parse.
            request = request(body);
        } catch (IllegalArgumentException e) {
            // BASE_URL 不是有效的地址
            Log.e(TAG, api + ": " + e);
            // Goes through finish so the dialog shown above is still dismissed.
            finish(context, showLoading, () -> failed(callback, toastOnFailure));
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, api + ": " + e);
                finish(context, showLoading, () -> failed(callback, toastOnFailure));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Stays null for a non-2xx code, a missing body or a read failure; null is what
                // the main-thread block treats as failure.
                String text = null;
                try (ResponseBody responseBody = response.body()) {
                    if (response.isSuccessful() && responseBody != null) {
                        // The body is read here on OkHttp's thread, because string() may block on
                        // the network.
                        text = responseBody.string();
                    } else {
                        Log.e(TAG, api + ": HTTP " + response.code());
                    }
                } catch (IOException e) {
                    Log.e(TAG, api + ": " + e);
                }
                // Effectively final copy so the lambda below can capture the result.
                final String json = text;
                finish(context, showLoading, () -> {
                    if (json == null) {
                        failed(callback, toastOnFailure);
                        return;
                    }
                    // Applies only to raw-string callers; for a body that is not JSON, errorOf
                    // gives "" and Utils.exit receives "".
                    if (toastOnFailure) {
                        Utils.exit(context, errorOf(json));
                    }
                    if (callback != null) {
                        // The api name is passed as url, and the raw body is delivered whatever
                        // its error value.
                        callback.onSuccess(api, json);
                    }
                });
            }
        });
    }

    /**
     * 应答的 error，不是应答 JSON 时为 ""
     */
    private static String errorOf(String json) {
        try {
            BaseResponse<?> response = GSON.fromJson(json, BaseResponse.class);
            // A body with error 401 gives "401"; an empty body parses to null and gives "".
            return response == null ? "" : String.valueOf(response.error);
        } catch (JsonParseException e) {
            return "";
        }
    }

    /**
     * Failure path for raw-string callers only; the typed adapter turns onErrorAnimate into its
     * own failure sequence.
     */
    private static void failed(OnRequestSuccessCallback callback, boolean toast) {
        if (toast) {
            ToastUtil.show(NETWORK_ERROR);
        }
        if (callback != null) {
            callback.onErrorAnimate();
        }
    }

    /**
     * 回到主线程：关闭加载框；页面已销毁时不再回调
     */
    private static void finish(final Context context, final boolean showLoading, final Runnable then) {
        // The dialog is dismissed before the destroyed-page check, so its map entry is cleared
        // even when the callback is skipped.
        runOnMain(() -> {
            if (showLoading) {
                ProgressDialogUtil.dismiss(context);
            }
            // A non-Activity context such as the application context gives null, and the callback
            // then always runs.
            Activity activity = activityOf(context);
            if (activity != null && activity.isDestroyed()) {
                return;
            }
            then.run();
        });
    }

    private static Activity activityOf(Context context) {
        // Unwraps the ContextWrapper chain until it finds an Activity; it stops with null at the
        // first base context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void runOnMain(Runnable runnable) {
        // Runs inline when already on the main thread, so main-thread callers see callbacks in
        // call order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /**
     * Every form carries API, lat and lng; data, TOKEN and REGISTRATION_ID are added only when
     * non-empty. Api values are read when each request is built, so a change in login state
     * applies to the next request.
     */
    private static RequestBody form(String api, String json) {
        FormBody.Builder builder = new FormBody.Builder().add("API", api);
        if (!TextUtils.isEmpty(json)) {
            builder.add("data", json);
        }
        if (!TextUtils.isEmpty(Api.TOKEN)) {
            builder.add("TOKEN", Api.TOKEN);
        }
        if (!TextUtils.isEmpty(Api.REGISTRATION_ID)) {
            builder.add("REGISTRATION_ID", Api.REGISTRATION_ID);
        }
        builder.add("lat", String.valueOf(Api.LAT));
        builder.add("lng", String.valueOf(Api.LON));
        return builder.build();
    }

    private static Request request(RequestBody body) {
        // Every endpoint shares one URL; the API form field selects the endpoint.
        return new Request.Builder().url(Api.BASE_URL).post(body).build();
    }

    /**
     * synchronized so two threads calling at once cannot each build a client; timeouts are 15 s to
     * connect and 30 s to read and write.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * 回调类声明的 OnRequestSuccess&lt;X&gt; 里的 X
     */
    private static Type responseType(OnRequestSuccess<?> callback) {
        // Walks up from the callback's class to the class whose direct superclass is
        // OnRequestSuccess; for example, an anonymous new OnRequestSuccess<BaseResponse<Foo>>(){}
        // is that class itself, giving BaseResponse<Foo>.
        if (callback != null) {
            Class<?> cls = callback.getClass();
            while (cls != null && cls.getSuperclass() != OnRequestSuccess.class) {
                cls = cls.getSuperclass();
            }
            // A subclass that extends OnRequestSuccess without a type argument has no
            // ParameterizedType superclass, so it falls back to BaseResponse.class.
            if (cls != null && cls.getGenericSuperclass() instanceof ParameterizedType) {
                return ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
            }
        }
        return BaseResponse.class;
    }
}
