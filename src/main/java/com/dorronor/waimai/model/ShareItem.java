/*
 * Plain mutable holder for one share: text fields, link, a thumbnail given as either an address or
 * a resource id, and the WeChat mini program fields. Every field has a plain getter and setter and
 * nothing is checked or derived here. Choosing between a web link and a mini program, and between
 * the two thumbnail sources, falls to the code that reads it.
 */
package com.dorronor.waimai.model;

/**
 * 分享内容：网页链接分享，开启小程序时可分享为微信小程序
 */
public class ShareItem {
    private String title;
    private String description;
    private String url;
    /** 缩略图地址，为空时用 reImageRocs */
    private String logo;
    /** 缩略图资源 id */
    private int reImageRocs;
    /** "1" 分享为微信小程序 */
    private String have_wx_app;
    /** 小程序原始 id */
    private String wx_app_id;
    /** 小程序页面路径 */
    private String wx_app_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * The accessors spell the name REImageRocs. Because its first two letters are capitals,
     * JavaBeans introspection keeps the property name REImageRocs, not reImageRocs.
     */
    public int getREImageRocs() {
        return reImageRocs;
    }

    public void setREImageRocs(int reImageRocs) {
        this.reImageRocs = reImageRocs;
    }

    public String getHave_wx_app() {
        return have_wx_app;
    }

    public void setHave_wx_app(String have_wx_app) {
        this.have_wx_app = have_wx_app;
    }

    public String getWx_app_id() {
        return wx_app_id;
    }

    public void setWx_app_id(String wx_app_id) {
        this.wx_app_id = wx_app_id;
    }

    public String getWx_app_url() {
        return wx_app_url;
    }

    public void setWx_app_url(String wx_app_url) {
        this.wx_app_url = wx_app_url;
    }
}
