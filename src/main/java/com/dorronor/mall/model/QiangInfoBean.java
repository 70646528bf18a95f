/*
 * Holds ltime, is_limit and limit_num as strings, which callers must parse before using them as a
 * flag or a number.
 */
package com.dorronor.mall.model;

/**
 * 抢购活动信息
 */
public class QiangInfoBean {

    private String ltime;
    private String is_limit;
    private String limit_num;

    public String getLtime() {
        return ltime;
    }

    public String getIs_limit() {
        return is_limit;
    }

    public String getLimit_num() {
        return limit_num;
    }
}
