/*
 * Holds share content as strings: a title, info, photo and link, plus have_wx_app, wx_app_id and
 * wx_app_url. have_wx_app is a string rather than a boolean, so deciding whether to use the other
 * two means reading its text.
 */
package com.dorronor.mall.model;

/**
 * 分享内容 (链接/小程序)
 */
public class ShareInfoBean {

    private String title;
    private String info;
    private String photo;
    private String link;
    private String have_wx_app;
    private String wx_app_id;
    private String wx_app_url;

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getPhoto() {
        return photo;
    }

    public String getLink() {
        return link;
    }

    public String getHave_wx_app() {
        return have_wx_app;
    }

    public String getWx_app_id() {
        return wx_app_id;
    }

    public String getWx_app_url() {
        return wx_app_url;
    }
}
