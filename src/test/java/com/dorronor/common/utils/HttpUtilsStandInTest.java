/*
 * Exercises three of HttpUtils' request styles against the test backend. postUrl hands the raw
 * JSON to a callback, and postUrlWithBaseResponse parses it and calls success, failure and after
 * hooks. postWithObserver yields an Rx stream, mapped here by GsonConvertForRx subclasses. Results
 * are written into AtomicReferences or flags from the callbacks, awaited, then asserted. The last
 * two tests drive the failure routes: an answer carrying an error code, and a server that cannot
 * be reached.
 */
package com.dorronor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorronor.common.model.AdvBean;
import com.dorronor.common.model.Response_Get_WeChat;
import com.dorronor.common.model.SharedResponse;
import com.dorronor.mall.net.AbsApiSubscriber;
import com.dorronor.StandInTest;
import com.dorronor.waimai.model.AppFooterBean;
import com.dorronor.waimai.utils.GsonConvertForRx;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * HttpUtils against the backend stand-in: answers reach the callers' beans, error answers and an unreachable
 * server take the callers' error paths.
 */
public class HttpUtilsStandInTest extends StandInTest {


    @Test
    public void postUrlAnswerParsesIntoTheWeChatBean() {
        // The callback fills these. Awaiting json alone is enough, because api is set first in the
        // same call.
        AtomicReference<String> api = new AtomicReference<>();
        AtomicReference<String> json = new AtomicReference<>();
        // No body is passed, and the answer still arrives for this API.
        HttpUtils.postUrl(RuntimeEnvironment.getApplication(), "client/data/get_wechat", null, false,
                new Callback() {
                    @Override
                    public void onSuccess(String url, String answer) {
                        api.set(url);
                        json.set(answer);
                    }
                });
        await(() -> json.get() != null);

        assertEquals("client/data/get_wechat", api.get());
        // The raw answer is parsed here with Gson to check it fits the WeChat bean's nested
        // data.data shape.
        Response_Get_WeChat bean = new Gson().fromJson(json.get(), Response_Get_WeChat.class);
        assertEquals("0", bean.error);
        assertEquals("wx5d0a3c1f2b7e9a41", bean.data.data.app_appid);
        assertEquals("1", bean.data.data.wx_friendpay);
    }

    @Test
    public void observerAnswersParseIntoAppInfoAndStartAdverts() {
        AtomicReference<BaseResponse<AppFooterBean>> info = new AtomicReference<>();
        AtomicReference<BaseResponse<AdvBean>> adverts = new AtomicReference<>();
        // The empty braces make an anonymous GsonConvertForRx subclass, whose generic supertype
        // carries the target BaseResponse type at run time. The request runs on the io scheduler
        // and the result is delivered on the main thread.
        HttpUtils.postWithObserver("client/app/info", "")
                .map(new GsonConvertForRx<BaseResponse<AppFooterBean>>() {
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info::set);
        HttpUtils.postWithObserver("client/adv/start", "")
                .map(new GsonConvertForRx<BaseResponse<AdvBean>>() {
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adverts::set);
        // Both requests run at once, and the test waits for both answers.
        await(() -> info.get() != null && adverts.get() != null);

        AppFooterBean footer = info.get().getData();
        assertEquals("0", footer.getAddr_so());
        assertNotNull(footer.getCity());
        // The order link comes back built on the backend's base URL.
        assertEquals(standIn.baseUrl() + "paotui/order/index", footer.paotui_order_link);
        List<AppFooterBean.ConfigBean.ContentBean> tabs = footer.getConfig().get(0).getContent();
        assertEquals(4, tabs.size()); // the closed "live" tab is left out
        assertEquals("cart", tabs.get(1).getDefaultX());
        assertEquals("FF6600", footer.getConfig().get(0).getColor_checked());
        // running start-up adverts only (the expired one and the banner are left out)
        assertEquals(2, adverts.get().getData().items.size());
    }

    @Test
    public void errorAnswerTakesTheCallersErrorPaths() {
        AtomicReference<Exception> failure = new AtomicReference<>();
        AtomicReference<Object> success = new AtomicReference<>();
        // A one-slot array lets the anonymous callback set a flag that the lambda below reads;
        // captured locals must be effectively final.
        boolean[] after = new boolean[1];
        // For an unknown API the backend answers with error 404 and a message. This call turns
        // that into onFailure carrying the message and then onAfter, and never calls onSuccess.
        HttpUtils.postUrlWithBaseResponse(RuntimeEnvironment.getApplication(), "client/no/such", "{}", false,
                new OnRequestSuccess<BaseResponse<AppFooterBean>>() {
                    @Override
                    public void onSuccess(String url, BaseResponse<AppFooterBean> data) {
                        success.set(data);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        failure.set(e);
                    }

                    @Override
                    public void onAfter() {
                        after[0] = true;
                    }
                });
        AtomicReference<String> json = new AtomicReference<>();
        // postUrl does not treat the error code as a failure: its onSuccess receives the raw error
        // JSON, which is parsed below into SharedResponse.
        HttpUtils.postUrl(RuntimeEnvironment.getApplication(), "client/no/such", "{}", false, new Callback() {
            @Override
            public void onSuccess(String url, String answer) {
                json.set(answer);
            }
        });
        Subscriber<AppFooterBean> subscriber = subscribe("client/no/such");
        // Waiting on the after flag, the raw answer and the subscriber's message covers all three
        // routes before any assertion.
        await(() -> after[0] && json.get() != null && subscriber.message.get() != null);

        assertNull(success.get());
        assertEquals("接口不存在：client/no/such", failure.get().getMessage());
        SharedResponse shared = new Gson().fromJson(json.get(), SharedResponse.class);
        assertEquals("404", shared.error);
        assertEquals("接口不存在：client/no/such", shared.message);
        // The Rx route surfaces the error code as GsonConvertForRx.ServerErrorException, and the
        // subscriber's text is the server's message.
        assertTrue(subscriber.error.get() instanceof GsonConvertForRx.ServerErrorException);
        assertEquals("接口不存在：client/no/such", subscriber.message.get());
    }

    @Test
    public void unreachableServerTakesTheCallersErrorPaths() {
        // With the backend stopped, both requests below fail to connect.
        standIn.stop();
        Callback callback = new Callback();
        HttpUtils.postUrl(RuntimeEnvironment.getApplication(), "client/data/get_wechat", null, false, callback);
        Subscriber<AppFooterBean> subscriber = subscribe("client/app/info");
        await(() -> callback.errors > 0 && subscriber.message.get() != null);

        // The before hook still runs once for the failed request. The Rx subscriber gets the
        // network error text rather than a server message.
        assertEquals(1, callback.before);
        assertEquals("网络连接失败，请检查网络", subscriber.message.get());
    }

    /**
     * Starts the same Rx chain as above for any API and returns the subscriber, whose fields the
     * caller awaits.
     */
    private static Subscriber<AppFooterBean> subscribe(String api) {
        Subscriber<AppFooterBean> subscriber = new Subscriber<>();
        HttpUtils.postWithObserver(api, "")
                .map(new GsonConvertForRx<BaseResponse<AppFooterBean>>() {
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber);
        return subscriber;
    }

    /**
     * Counts the before and error hooks of a postUrl call. Success is ignored, because the tests
     * only await errors here.
     */
    private static class Callback implements OnRequestSuccessCallback {
        int before;
        int errors;

        @Override
        public void onBeforeAnimate() {
            before++;
        }

        @Override
        public void onSuccess(String url, String json) {
        }

        @Override
        public void onErrorAnimate() {
            errors++;
        }
    }

    /**
     * Records a failure and its text. A success also sets message, so a wrongly successful request
     * still ends the caller's await and then fails the message check.
     */
    private static class Subscriber<T> extends AbsApiSubscriber<BaseResponse<T>> {
        final AtomicReference<Throwable> error = new AtomicReference<>();
        final AtomicReference<String> message = new AtomicReference<>();

        @Override
        public void onSuccess(BaseResponse<T> response) {
            message.set("unexpected success");
        }

        @Override
        public void onFailure(Throwable t, String text) {
            error.set(t);
            message.set(text);
        }
    }
}
