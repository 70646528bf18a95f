/*
 * Public-field pair of a discount title and its amount, both kept as strings.
 */
package com.dorronor.common.model;

/**
 * 订单详情的一条优惠（detail.youhui[]）
 */
public class YouHuiModel {
    public String title;
    /** 优惠金额 */
    public String amount;
}
