/*
 * Flat record for one order of any type, so many fields apply only to some type values. Numbers,
 * times and flags all arrive as strings. Button visibility comes from three separate maps, one for
 * each order family. endPayTime is marked transient, so serializers that honour the modifier skip
 * it, and it stays 0 until local code sets it.
 */
package com.dorronor.common.model;

import java.util.HashMap;
import java.util.List;

/**
 * 全部订单列表（client/order/index）的一条订单：外卖 waimai、跑腿 paotui、商城 mall、堂食 dinein
 */
public class CommonOrderItemBean {
    /** waimai / paotui / mall / dinein */
    public String type;
    public String order_id;
    public String shop_id;
    public String shop_title;
    public String shop_logo;
    public String phone;
    public String dateline;
    public String time;
    /** 商城：pintuan / cut / qiang；跑腿：mai / song */
    public String from;
    public String msg;
    public String status_label;
    public String order_status;
    public String order_status_label;
    public String pay_status;
    /** 支付时限（分钟） */
    public String pay_ltime;
    /** 商城订单剩余支付秒数 */
    public String pay_end_time;
    /** 本地算出的支付截止时间戳（毫秒），不来自接口 */
    public transient long endPayTime;
    public String amount;
    public String money;
    public String need_pay;
    public String pei_type;
    public String pei_amount;
    public String product_title;
    public String product_name;
    public String product_photo;
    public String product_price;
    public String product_type;
    public String stock_name;
    public String number;
    public String pick_code;
    public String pick_end_time;
    public String group_diff;
    public String comment_id;
    public String spend_number;
    public String jifen_total;
    public String link;
    public String refund_url;
    /** 可退款时长（分钟），从接单时间起算 */
    public String refund_ltime;
    /**
     * Starting point for refund_ltime. For example, refund_ltime "30" allows refunds until 30
     * minutes after this time.
     */
    public String shop_jiedan_time;
    /** 跑腿：购买地址 / 发货地址 */
    public String m_addr;
    public String s_addr;
    public LinkUrlsBean link_urls;
    /** 商城按钮：key 为按钮，"1" 显示 */
    public HashMap<String, String> button;
    /** 外卖按钮：key 为按钮，"1" 显示 */
    public HashMap<String, String> show_btn;
    /** 跑腿按钮 */
    public HashMap<String, String> btn;
    /** 外卖商品（按篮子分组） */
    public List<OrderdetailModel.ProductBean> products;
    /** 跑腿商品名称 */
    public List<String> product;

    public String getOrder_id() {
        return order_id;
    }

    public String getShop_title() {
        return shop_title;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public String getDateline() {
        return dateline;
    }

    public String getFrom() {
        return from;
    }

    public String getMsg() {
        return msg;
    }

    public String getPei_amount() {
        return pei_amount;
    }

    public String getM_addr() {
        return m_addr;
    }

    public String getS_addr() {
        return s_addr;
    }

    public HashMap<String, String> getBtn() {
        return btn;
    }

    public List<String> getProduct() {
        return product;
    }

    /**
     * 商城订单相关的 H5 链接
     */
    public static class LinkUrlsBean {
        public String order_detail;
        public String pingjia;
        public String cha_pingjia;
        public String tuikuan;
        public String tuikuan_info;
        public String cut_detail;
    }
}
