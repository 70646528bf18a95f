/*
 * Holds process-wide mutable state in static fields: the gateway address and site root, the login
 * token, location and city, the current shop's goods, and server-provided links and settings. The
 * first three are computed at class initialization from the application context and the Hawk
 * store. If either is not ready by then, they start empty until code assigns them.
 */
package com.dorronor.common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.CityInfoModel;
import com.dorronor.waimai.model.Goods;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台网关的地址和全局状态（登录凭证、当前位置、协议链接、后台下发的配置）
 */
public class Api {

    /**
     * 后台网关：所有接口都以表单 POST 到这个地址，参数 API 为接口名。
     * 取自字符串资源 base_url；测试和启动命令可以直接改写。
     */
    public static String BASE_URL = baseUrlSetting();

    /**
     * H5 页面的根地址（网关所在站点），原生路由据此切出页面路径
     */
    public static String ROUTE_URL = siteOf(BASE_URL);

    /**
     * 登录凭证，为空表示未登录；启动时从 Hawk 的 user_token 恢复
     */
    public static String TOKEN = savedToken();

    /**
     * 当前位置
     */
    public static double LAT;
    public static double LON;
    public static String CITY_ID = "";
    public static String address = "";

    /**
     * 当前店铺的商品（购物车按商品找分类用）
     */
    public static List<Goods> GOOD_LIST = new ArrayList<>();

    /**
     * 地图：与 MyApplication.MAP 比较
     */
    public static final String GAODE = "gaode";
    public static final String GOOGLE = "google";

    /**
     * 极光推送的设备号，登录时上报
     */
    public static String REGISTRATION_ID = "";

    /**
     * 用户协议、隐私政策的链接，登录页从后台获取
     */
    public static final String api_get_protocol = "client/data/get_protocol";
    public static String protocol;
    public static String privacy_policy;
    public static String privacy_protocol;

    /**
     * 后台配置（client/app/info）：是否指定城市、默认城市
     */
    public static boolean specify_city;
    public static CityInfoModel defaultCity;

    /**
     * 首页背景色
     */
    public static String backgroundColor;

    /**
     * Static fields initialise in textual order, so this runs before ROUTE_URL is derived from it;
     * moving ROUTE_URL above BASE_URL would pass null to siteOf and leave it empty.
     */
    private static String baseUrlSetting() {
        Context context = MyApplication.getContext();
        return context == null ? "" : context.getString(R.string.base_url);
    }

    /**
     * Keeps only the scheme and authority plus a trailing slash and drops the path and query;
     * empty input, or input without a scheme or authority, yields an empty string.
     */
    private static String siteOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getAuthority() == null) {
            return "";
        }
        return uri.getScheme() + "://" + uri.getAuthority() + "/";
    }

    private static String savedToken() {
        // Checks Hawk.isBuilt first, so loading this class before Hawk is set up yields an empty
        // token, meaning logged out.
        return Hawk.isBuilt() ? Hawk.get(Constant.USER_TOKEN, "") : "";
    }
}
