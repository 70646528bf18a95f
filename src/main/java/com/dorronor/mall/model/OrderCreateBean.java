/*
 * Carries order_id, amount, member_money and link as strings, each read through a getter with no
 * setter to change it.
 */
package com.dorronor.mall.model;

/**
 * 商城下单结果 (mall/order/create)
 */
public class OrderCreateBean {

    private String order_id;
    private String amount;
    private String member_money;
    private String link;

    public String getOrder_id() {
        return order_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getMember_money() {
        return member_money;
    }

    public String getLink() {
        return link;
    }
}
