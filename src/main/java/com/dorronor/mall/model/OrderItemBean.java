/*
 * Models one order row: status and payment values, shop and product details, pickup fields, a
 * keyed map of button strings and a LinkUrlsBean of link strings. Every value from the data source
 * is a string, while endPayTime is a transient long that only setEndPayTime fills, so it stays 0
 * until a caller sets it. Nothing here derives endPayTime from pay_end_time; any link between the
 * two is made by whoever calls the setter.
 */
package com.dorronor.mall.model;

import java.util.Map;

/**
 * 我的抢购订单列表的一项
 */
public class OrderItemBean {

    private String order_id;
    private String order_status;
    private String status_label;
    private String from;
    private String shop_id;
    private String shop_title;
    private String shop_logo;
    private String product_name;
    private String product_photo;
    private String product_price;
    private String product_type;
    private String stock_name;
    private String number;
    private String need_pay;
    private String amount;
    private String pay_status;
    private String pay_end_time;
    private String group_diff;
    private String pick_code;
    private String pick_end_time;
    /**
     * A string-to-string map returned as stored; get on an absent key yields null, and the whole
     * map is null when none was filled.
     */
    private Map<String, String> button;
    private LinkUrlsBean link_urls;
    /**
     * transient keeps the field out of serialization, since Gson and Java serialization both skip
     * it, so a freshly parsed row holds 0 here.
     */
    private transient long endPayTime;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getStatus_label() {
        return status_label;
    }

    public String getFrom() {
        return from;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_title() {
        return shop_title;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_photo() {
        return product_photo;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getProduct_type() {
        return product_type;
    }

    public String getStock_name() {
        return stock_name;
    }

    public String getNumber() {
        return number;
    }

    public String getNeed_pay() {
        return need_pay;
    }

    public String getAmount() {
        return amount;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getPay_end_time() {
        return pay_end_time;
    }

    public String getGroup_diff() {
        return group_diff;
    }

    public String getPick_code() {
        return pick_code;
    }

    public String getPick_end_time() {
        return pick_end_time;
    }

    public Map<String, String> getButton() {
        return button;
    }

    public LinkUrlsBean getLink_urls() {
        return link_urls;
    }

    public long getEndPayTime() {
        return endPayTime;
    }

    /**
     * The only mutator in the class; the value is not checked, so 0 or a negative number is stored
     * as given.
     */
    public void setEndPayTime(long endPayTime) {
        this.endPayTime = endPayTime;
    }

    /**
     * Holds seven link strings, one per named field, each returned as stored and null when absent.
     */
    public static class LinkUrlsBean {

        private String order_detail;
        private String pingjia;
        private String cha_pingjia;
        private String tuikuan;
        private String tuikuan_info;
        private String cut_detail;
        private String pintuan_share;

        public String getOrder_detail() {
            return order_detail;
        }

        public String getPingjia() {
            return pingjia;
        }

        public String getCha_pingjia() {
            return cha_pingjia;
        }

        public String getTuikuan() {
            return tuikuan;
        }

        public String getTuikuan_info() {
            return tuikuan_info;
        }

        public String getCut_detail() {
            return cut_detail;
        }

        public String getPintuan_share() {
            return pintuan_share;
        }
    }
}
