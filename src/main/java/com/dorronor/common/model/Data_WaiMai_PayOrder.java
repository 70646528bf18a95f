/*
 * Carries payment order parameters as public String fields, grouped by blank lines. It is
 * Serializable with no declared serialVersionUID, so any field change alters the serialized form's
 * identity.
 */
package com.dorronor.common.model;

import java.io.Serializable;

public class Data_WaiMai_PayOrder implements Serializable{

    public String payment_type;
    public String out_trade_no;
    public String service;
    public String partner;
    public String _input_charset;
    public String notify_url;
    public String body;
    public String subject;
    public String total_fee;
    public String sign;
    public String go_order_detail;

    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * Named packageX because package is a reserved word in Java; no rename annotation is present,
     * so name-based mapping sees packageX as it stands.
     */
    public String packageX;
    public String noncestr;
    public String timestamp;
    public String sign_string;
    public String wxpackage;

    public String sign_type;
    public String signstr;
    public String payCode;

    public String seller_id;
    public String link;
    public String friendpay_link;


}
