/*
 * Serializable holder for one entry in an order list, shared by delivery and dine-in orders:
 * delivery entries use msg and show_btn, and dine-in entries use order_status_label and link.
 * Fields are public, a few also have getters, and every value, including amounts, is a string. Its
 * product baskets reuse OrderdetailModel.ProductBean, so the list side and the detail side share
 * one basket shape.
 */
package com.dorronor.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 外卖 / 堂食订单列表的一条订单
 */
public class ShopOrderModel implements Serializable {
    public String order_id;
    public String shop_id;
    public String shop_title;
    public String shop_logo;
    public String phone;
    public String amount;
    public String dateline;
    public String time;
    /** 支付时限（分钟） */
    public String pay_ltime;
    public String pei_type;
    public String spend_number;
    public String jifen_total;
    public String comment_id;
    public String default_shop_score;
    public String default_peisong_score;
    public String refund_url;
    /** 订单状态文字 */
    public String msg;
    /** 堂食订单状态文字 */
    public String order_status_label;
    /** 订单商品摘要 */
    public String product_title;
    /** 外卖按钮：key 为按钮，"1" 显示 */
    public java.util.HashMap<String, String> show_btn;
    /** 可退款时长（分钟），从接单时间起算 */
    public String refund_ltime;
    public String shop_jiedan_time;
    /** 堂食订单详情页 */
    public String link;
    public ArrayList<OrderdetailModel.ProductBean> products;

    public String getOrder_id() {
        return order_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getPei_type() {
        return pei_type;
    }

    public String getRefund_url() {
        return refund_url;
    }
}
