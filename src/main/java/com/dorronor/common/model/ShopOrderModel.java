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
