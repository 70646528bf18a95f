/*
 * Fields are public and named exactly as the JSON keys they map.
 */
package com.dorronor.mall.web.pojo;

/**
 * 网页调起原生支付页 appNativePayOrderWithInfo 的参数
 */
public class PaymentInfoBean {
    public String order_id;
    public String amount;
    /** 支付完成后返回的网页地址 */
    public String rebackurl;
}
