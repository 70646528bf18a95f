/*
 * Holds the url returned after starting a bargain.
 */
package com.dorronor.mall.model;

/**
 * 发起砍价的结果, url 为砍价页面
 */
public class CutPriceBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
