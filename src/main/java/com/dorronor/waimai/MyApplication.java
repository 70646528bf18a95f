/*
 * Application entry point. It stores the app context for getContext, initialises Hawk storage and
 * LitePal, and sets AMap's location and search privacy flags before any screen starts. The public
 * static fields hold the map choice, WeChat credentials and an errand tip that other screens read
 * and set.
 */
package com.dorronor.waimai;

import android.app.Application;
import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.ServiceSettings;
import com.orhanobut.hawk.Hawk;

import org.litepal.LitePal;

public class MyApplication extends Application {

    private static Context context;

    /**
     * 使用的地图：高德 Api.GAODE 或 谷歌 Api.GOOGLE
     */
    public static String MAP = "gaode";

    /**
     * 微信的appId和appSecret，MainActivity从后台获取
     */
    public static String WX_APP_ID = "";
    public static String WX_APP_APPSECRET = "";

    /**
     * 跑腿小费
     */
    public static String runXiaoFei = "";

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line has run.
        context = getApplicationContext();
        Hawk.init(this).build();
        LitePal.initialize(this);
        //高德定位、搜索的隐私合规：隐私政策在首页首次定位后弹出，不同意即退出应用
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
    }
}
