/*
 * A read-only record of one bargain order from the cut_items list, covering order state, shop,
 * product, quantities and amounts, deadlines, pickup details, buttons and related links. Every
 * server value is kept as a String, so any arithmetic or comparison needs a conversion first. The
 * only writable field is endPayTime, a local value outside the server data.
 */
package com.dorronor.mall.model;

import java.util.Map;

/**
 * 我的砍价列表 (mall/huodong/cut/cut_items) 的一项
 */
public class BargainItemBean {

    private String order_id;
    private String order_status;
    private String status_label;
    private String shop_id;
    private String shop_title;
    private String shop_logo;
    private String product_id;
    private String product_name;
    private String product_photo;
    private String stock_id;
    private String stock_name;
    private String type;
    /**
     * number, need_pay, amount, cut_number, heji and yu_number are all text, so "0" and an absent
     * field (null) are different cases for callers.
     */
    private String number;
    private String need_pay;
    private String amount;
    private String cut_number;
    private String heji;
    private String yu_number;
    private String endtime;
    private String pay_end_time;
    private String pick_code;
    private String pick_end_time;
    /**
     * Maps keys to strings as received. It is null when the field is absent, so lookups need a
     * null check.
     */
    private Map<String, String> button;
    /**
     * Null when link_urls is missing; check it before reading any link.
     */
    private LinkUrlsBean link_urls;
    /**
     * Transient, so serialization skips it. It defaults to 0 until setEndPayTime stores a value,
     * which the holder of this object must do itself.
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

    public String getShop_id() {
        return shop_id;
    }

    public String getShop_title() {
        return shop_title;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_photo() {
        return product_photo;
    }

    public String getStock_id() {
        return stock_id;
    }

    public String getStock_name() {
        return stock_name;
    }

    public String getType() {
        return type;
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

    public String getCut_number() {
        return cut_number;
    }

    public String getHeji() {
        return heji;
    }

    public String getYu_number() {
        return yu_number;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getPay_end_time() {
        return pay_end_time;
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

    public void setEndPayTime(long endPayTime) {
        this.endPayTime = endPayTime;
    }

    /**
     * Link strings for the order's related pages, each null when not sent.
     */
    public static class LinkUrlsBean {

        private String cut_detail;
        private String pingjia;
        private String cha_pingjia;
        private String tuikuan;
        private String tuikuan_info;

        public String getCut_detail() {
            return cut_detail;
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
    }
}
