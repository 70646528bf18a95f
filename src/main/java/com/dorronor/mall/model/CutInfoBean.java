/*
 * Bargain activity info with two string fields, ltime and number.
 */
package com.dorronor.mall.model;

/**
 * 砍价活动信息
 */
public class CutInfoBean {

    private String ltime;
    private String number;

    public String getLtime() {
        return ltime;
    }

    public String getNumber() {
        return number;
    }
}
