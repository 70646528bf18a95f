/*
 * Balance record with three string fields, exposed through getters and no setters.
 */
package com.dorronor.common.model;

/**
 * 余额明细
 */
public class Balancemodel {

    private String intro;
    private String number;
    private String dateline;

    public String getIntro() {
        return intro;
    }

    public String getNumber() {
        return number;
    }

    public String getDateline() {
        return dateline;
    }
}
