/*
 * Writes a fixed set of app cookies into the WebView cookie store for a page's host.
 * synchronizedCookie refreshes the shared static map from the current Api values. Then setCookies
 * clears the store, writes each map entry as an okhttp cookie string for the url's host, and
 * flushes.
 */
package com.dorronor.mall.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.dorronor.common.utils.Api;

import java.util.HashMap;
import java.util.Map;

public class CookieUtils {
    public static final String COOKIE_KEY_TOKEN = "KT-TOKEN";
    public static final String COOKIE_KEY_CITY_ID = "KT-UxCityId";
    public static final String COOKIE_KEY_LCATION = "KT-UxLocation";
    public static final String COOKIE_KEY_LAT = "lat";
    public static final String COOKIE_KEY_LNG = "lng";
    public static final String COOKIE_KEY_ADDRESS = "addr";
    /**
     * Static and kept between syncs, so an entry lasts until removed; adding an existing key
     * overwrites its value.
     */
    private static HashMap<String, String> commonCookies = new HashMap<>();

    public static void addCommonCookie(String key, String value) {
        commonCookies.put(key, value);
    }


    public static void deleteCommonCookie(String key) {
        commonCookies.remove(key);
    }

    /**
     * 同步 cookie
     *
     * @param url
     * @param cookiesToadd 以 ; 分割的字符串 例如：  cookie=1; cookie2=2;
     */
    public static void synchronizedCookie(String url, String cookiesToadd) {
        // The map is refreshed from Api before it is written, so each sync carries the current
        // token and location.
        initCommonCookies();
        setCookies(url, commonCookies);

    }

    private static void initCommonCookies() {
        String token = Api.TOKEN;
        // An empty token removes the token cookie, but an empty CITY_ID leaves any earlier city
        // value in the map.
        if (TextUtils.isEmpty(token)) {
            deleteCommonCookie(COOKIE_KEY_TOKEN);
        } else {
            addCommonCookie(COOKIE_KEY_TOKEN, token);
        }

        if (!TextUtils.isEmpty(Api.CITY_ID)) {
            addCommonCookie(COOKIE_KEY_CITY_ID, Api.CITY_ID);
        }
        addCommonCookie(COOKIE_KEY_LAT, Api.LAT + "");
        addCommonCookie(COOKIE_KEY_LNG, Api.LON + "");
        // %f gives six decimals: 31.2 and 121.5 become 31.200000,121.500000, while the lat and lng
        // entries use default double text such as 31.2.
        addCommonCookie(COOKIE_KEY_LCATION, String.format("%f,%f", Api.LAT, Api.LON));
        addCommonCookie(COOKIE_KEY_ADDRESS, Api.address);
    }

    private static void setCookies(String url, HashMap<String, String> cookies) {
        // An empty url returns before the store is cleared, so existing cookies stay.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.parse(url);
        String domain = uri.getHost();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears cookies for every host, so afterwards the store holds only the common cookies
        // written below.
        cookieManager.removeAllCookies(null);
        cookieManager.removeSessionCookies(null);
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> next : cookies.entrySet()) {
            String cookieStr = buildCookieStr(domain, next.getKey(), next.getValue());
            cookieManager.setCookie(url, cookieStr);
        }

        cookieManager.flush();
    }

    private static String buildCookieStr(String domain, String key, String value) {
        okhttp3.Cookie.Builder builder = new okhttp3.Cookie.Builder();
        builder.name(key);
        builder.value(value);
        builder.domain(domain);
        // Path / applies each cookie to every path on the host; expiry is a fixed offset from the
        // current time.
        builder.path("/");
        builder.expiresAt(System.currentTimeMillis() + 1187194880);//milliseconds
        okhttp3.Cookie cookie = builder.build();
        return cookie.toString();
    }


}
