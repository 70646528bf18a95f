/*
 * Opens site links in WebActivity with the logged-in user's token as a cookie, then plays the
 * page's script by calling the JHAPP bridge object directly. The first test checks the page the
 * server serves for those cookies, then walks the bridge functions one by one, checking which
 * activity or dialog each starts, and ends with the navigation-bar menu going home. The second
 * test checks that other hosts are handed to the browser and are refused the location. call()
 * idles the main looper after each bridge call so the started activity or dialog can be checked at
 * once.
 */
package com.dorronor.waimai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dorronor.StandInTest;
import com.dorronor.common.activity.Login2Activity;
import com.dorronor.common.model.Data;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.mall.activity.MallPayActivity;
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.mall.dialog.ActivityDetailDialog;
import com.dorronor.mall.dialog.PickCodeDialog;
import com.dorronor.mall.web.BasicJSInterface;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.activity.ToPayNewActivity;
import com.dorronor.waimai.dialog.ShareDialog;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * F7: a link of the site opens in the web page with the login's cookies; the page's script calls the native
 * bridge (played here, since no script runs under Robolectric) and the app opens the screens it names and the posters
 * of a bargain or group to share.
 */
public class NewWebFragmentTest extends StandInTest {

    /**
     * The bridge registered on the WebView as "JHAPP"; only the first test sets it, and call()
     * needs it.
     */
    private BasicJSInterface page;

    @Test
    public void sitePagesLoadWithTheLoginAndTheirBridgeOpensScreens() throws Exception {
        // login returns the session whose token must reach the WebView's cookies.
        Data user = login("13800000001", "123456");
        String url = Api.ROUTE_URL + "h5/jifen";
        // Routing a site URL starts WebActivity; nextStarted() yields that intent, which open()
        // then launches.
        JHRoute.route(url);
        WebActivity activity = open(WebActivity.class, nextStarted());
        WebView web = activity.findViewById(R.id.wvWeb);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(url);
        assertTrue(cookies, cookies.contains("KT-TOKEN=" + user.token));
        // Fetching the page with the same cookies proves the server recognises the session: the
        // points page comes back with the logged-in user's name in it.
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).header("Cookie", cookies).build())
                .execute().body().string();
        assertTrue(html, html.contains("<title>我的积分</title>") && html.contains("小明"));

        page = (BasicJSInterface) shadowOf(web).getJavascriptInterface("JHAPP");
        // appNativePushToShopDetail opens ShopActivity and passes the product id through.
        call("appNativePushToShopDetail", "{\"shop_id\":\"1\",\"product_id\":\"2\"}");
        Intent shop = started(ShopActivity.class);
        assertEquals("2", shop.getStringExtra(ShopActivity.PRODUCT_ID));
        // A true_type of "3" sends the goods to the group-buy detail page instead of a plain goods
        // page.
        call("appNativePushToProductDetail", "{\"product_id\":\"3\",\"true_type\":\"3\"}");
        started(PintuanGoodsDetailsActivity.class);
        // A takeaway order payment goes to ToPayNewActivity, while the "pay" order action below
        // goes to the mall's MallPayActivity.
        call("appNativePayOrderWithInfo", "{\"order_id\":\"1001\",\"amount\":\"27.50\",\"rebackurl\":\"" + url + "\"}");
        Intent pay = started(ToPayNewActivity.class);
        assertEquals("1001", pay.getStringExtra(ToPayNewActivity.ORDER_ID));
        call("appNativeOrderAction", "{\"order_function\":\"pay\",\"params\":{\"order_id\":\"2001\",\"order_amount\":\"59\"}}");
        started(MallPayActivity.class);
        // appNativeLoginApp takes no params; call() then sends JSON null.
        call("appNativeLoginApp", null);
        started(Login2Activity.class);
        call("appNativeOrderAction", "{\"order_function\":\"show_code\",\"params\":{\"shop_title\":\"老街面馆\",\"number\":\"1\","
                + "\"stock_name\":\"大份\",\"pick_code\":\"886231\",\"pick_end_time\":\"1893456000\",\"order_status\":\"4\"}}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PickCodeDialog);
        // pick_end_time is in seconds, so the expected text is formatted from 1893456000 × 1000 ms
        // with the default locale and time zone, matching what the dialog shows wherever the test
        // runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(1893456000000L)),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvEndTime));
        // The bargain poster is filled after a request, so the test waits until an
        // ActivityDetailDialog shows the goods' name; the group-buy share below reuses the same
        // check.
        call("appNativeOrderAction", "{\"order_function\":\"share\",\"params\":{\"from\":\"cut\",\"log_id\":\"3\"}}");
        await(() -> "手绘丝巾体验课".equals(poster()));
        call("appNativeOrderAction", "{\"order_function\":\"share\",\"params\":{\"from\":\"pintuan\",\"order_id\":\"2008\"}}");
        await(() -> "丝绸抱枕".equals(poster()));
        call("appNativeShareInfo", "{\"title\":\"我的积分\",\"desc\":\"积分当钱花\",\"link\":\"" + url + "\"}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // The navigation-bar config is a JSON array of buttons, each naming the bridge function it
        // runs; ivMore lists them in a popup.
        call("appConfigNativeNavigationBarButton", "[{\"title\":\"刷新\",\"function_name\":\"appNativeReloadWebViewCurrentPage\"},"
                + "{\"title\":\"首页\",\"function_name\":\"appNativeGoBackToHomePage\"}]");
        activity.findViewById(R.id.ivMore).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // Row 1 is 首页; its function starts MainActivity with the home action and finishes the web
        // activity.
        row(menu.getContentView().findViewById(R.id.rv_list), 1).performClick();
        Intent home = started(MainActivity.class);
        assertEquals("com.android.app.home", home.getAction());
        assertTrue(activity.isFinishing());
    }

    /** A link to another site opens in the browser, not in the page with the bridge; only the site gets the location. */
    @Test
    public void otherSitesOpenInTheBrowserAndGetNoLocation() {
        // The page is first opened on the site, so later URL checks compare against the site URL.
        String url = Api.ROUTE_URL + "h5/jifen";
        JHRoute.route(url);
        WebView web = open(WebActivity.class, nextStarted()).findViewById(R.id.wvWeb);
        // Returning true means the WebView does not load the foreign URL; an ACTION_VIEW intent
        // for it goes to the browser, and the last loaded URL stays the site page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("https://example.com/a")));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/a", browser.getDataString());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // A URL on the site is loaded in the WebView itself, query string included; only the
        // loaded URL is checked, not the return value.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(url + "?page=2"));
        assertEquals(url + "?page=2", shadowOf(web).getLastLoadedUrl());

        // A lambda cannot assign locals, so each prompt's allow flag is kept in its own array
        // slot.
        boolean[] allowed = new boolean[2];
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com/", (o, allow, keep) -> allowed[0] = allow);
        // The callback's second argument is the allow flag: denied for the foreign origin, granted
        // for Api.ROUTE_URL.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(Api.ROUTE_URL, (o, allow, keep) -> allowed[1] = allow);
        assertFalse(allowed[0]);
        assertTrue(allowed[1]);
    }

    private static WebResourceRequest request(String url) {
        // A minimal main-frame GET with a gesture, no redirect and no headers, so only the URL
        // varies between the checks.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /** The page's script calling window.JHAPP.appNativeMethod. */
    private void call(String function, String params) {
        // The message is {function_name, params}, where params is itself a JSON string (or JSON
        // null), as the page's script sends it.
        JsonObject json = new JsonObject();
        json.addProperty("function_name", function);
        json.addProperty("params", params);
        page.appNativeMethod(json.toString());
        // Running the main looper's pending tasks lets whatever the bridge posted start before the
        // caller checks it.
        ShadowLooper.idleMainLooper();
    }

    /** The goods' name on the share poster (ActivityDetailDialog) that shows now, else null. */
    private static String poster() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returning null when the latest dialog is another kind or hidden keeps await() polling
        // until the poster shows.
        return dialog instanceof ActivityDetailDialog && dialog.isShowing()
                ? text(dialog.getWindow().getDecorView(), R.id.tv_goods_name) : null;
    }
}
