/*
 * Public fields named exactly as the JSON keys of the share payload.
 */
package com.dorronor.mall.web.pojo;

/**
 * 网页分享内容 appNativeShareInfo 的参数
 */
public class WebShareInfoBean {
    public String title;
    public String desc;
    public String imgUrl;
    public String link;
}
