/*
 * Public-field holder for one url string, which is null until assigned.
 */
package com.dorronor.mall.web.pojo;

/**
 * 跳新webview、H5页面
 */
public class UrlBean {
    public String url;

}
