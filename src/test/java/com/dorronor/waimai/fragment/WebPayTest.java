/*
 * Buys a red-packet package from a site page through the bridge's appNativePayByCode, whose params
 * name the payment api, its own params and a return url. A gateway code is refused with a toast
 * and leaves the page where it was; the balance code pays, reloads the page at the return url and
 * adds the user's purchase row.
 */
package com.dorronor.waimai.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dorronor.OrdersTest;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.mall.web.BasicJSInterface;
import com.dorronor.waimai.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A site page buys a red-packet package through the app's pay-by-code: from the balance, or a gateway (unpaid). */
public class WebPayTest extends OrdersTest {

    @Test
    public void packagePaidFromTheBalanceReturnsToThePage() {
        String url = Api.ROUTE_URL + "h5/hongbao/package-1";
        JHRoute.route(url);
        WebActivity activity = open(WebActivity.class, nextStarted());
        WebView web = activity.findViewById(R.id.wvWeb);
        BasicJSInterface page = (BasicJSInterface) shadowOf(web).getJavascriptInterface("JHAPP");
        JsonObject pay = new JsonObject();
        pay.addProperty("function_name", "appNativePayByCode");
        // %s takes the payment code, so one template serves both attempts; the ?paid suffix makes
        // the return load distinguishable from the first load.
        String params = "{\"api\":\"client/payment/hbPackage\",\"params\":{\"code\":\"%s\",\"package_id\":\"1\"},"
                + "\"rebackurl\":\"" + url + "?paid\"}";

        pay.addProperty("params", String.format(params, "alipay"));
        page.appNativeMethod(pay.toString());
        await(() -> "暂不支持支付宝支付，请选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
        // The refused attempt must not reload the page at the return url.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        pay.addProperty("params", String.format(params, "money"));
        page.appNativeMethod(pay.toString());
        await(() -> (url + "?paid").equals(shadowOf(web).getLastLoadedUrl()));
        // The package costs 9.90: the balance falls from 100.00 to 90.10.
        assertEquals("90.10", ask("client/member/info", "{}").get("money").getAsString());
        JsonArray buys = standIn.snapshot("hongbao_package_buys");
        assertEquals("1", buys.get(buys.size() - 1).getAsJsonObject().get("uid").getAsString());
        // The newest of the two purchase rows belongs to user 1.
        assertEquals(2, buys.size());
    }
}
