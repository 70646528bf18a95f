/*
 * Wrapper exposing the order detail object through a getter only.
 */
package com.dorronor.common.model;

/**
 * 外卖订单详情（client/waimai/order/detail）
 */
public class Data_Orederdetail {

    private OrderdetailModel detail;

    public OrderdetailModel getDetail() {
        return detail;
    }
}
