/*
 * Response wrapper whose data holds the app id, the app secret and the friend-pay switch, all as
 * strings.
 */
package com.dorronor.common.model;

import java.io.Serializable;

/**
 * 微信开放平台配置（client/data/get_wechat）
 */
public class Data_Get_WeChat implements Serializable {
    public DataBean data;

    public static class DataBean implements Serializable {
        public String app_appid;
        public String app_appsecret;
        /** "1" 开启找微信好友代付 */
        public String wx_friendpay;
    }
}
