/*
 * Payment request sent from a web page: order id, amount, payment method code, an optional source
 * with a card or package id, a return url, and for one-step payment an api name with its parameter
 * map. Only code has a setter, so native code can replace the payment method after parsing, while
 * every other field stays as parsed.
 */
package com.dorronor.common.model;

import java.util.Map;

/**
 * 网页发起的支付（onPayment / onPaymentByCode / appNativePayByCode）
 */
public class WebPaymentJson {

    private String order_id;
    /**
     * A primitive double, so an absent amount reads as 0.0 instead of null, and callers cannot
     * tell a missing amount from zero.
     */
    private double amount;
    /** 支付方式：money / alipay / wxpay ... */
    private String code;
    /** card 配送卡 / hbPackage 红包套餐 */
    private String from;
    private String card_id;
    private String package_id;
    /** 支付完成后网页要打开的地址 */
    private String rebackurl;
    /** 一键支付要请求的接口和参数（参数里带 code） */
    private String api;
    private Map<String, Object> params;

    public String getOrder_id() {
        return order_id;
    }

    public double getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFrom() {
        return from;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getPackage_id() {
        return package_id;
    }

    public String getRebackurl() {
        return rebackurl;
    }

    public String getApi() {
        return api;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
