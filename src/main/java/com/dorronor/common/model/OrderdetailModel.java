/*
 * Holder for the detail part of a delivery order: status and payment fields, delivery and contact
 * data, prices, and nested holders for the staff member, the shop, a pickup address, discount
 * lines, product baskets and a button map. Private fields have getters only, so they are set
 * reflectively or stay null. Every scalar is a String, including amounts, times and flags, so
 * callers parse numbers themselves. Products are grouped per basket through the nested
 * ProductBean, which ShopOrderModel reuses for its own list.
 */
package com.dorronor.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 外卖订单详情的 detail（client/waimai/order/detail）
 */
public class OrderdetailModel {

    /** 接单时间 */
    public String shop_jiedan_time;
    /** 可退款时长（分钟），从接单时间起算 */
    public String refund_ltime;
    /** 评价页默认的商家评分 / 配送评分 */
    public String default_shop_score;
    /**
     * Like the three fields above, this is public with no getter, while the fields from order_id
     * on are private and reached only through their getters.
     */
    public String default_peisong_score;
    /** 订单号 */
    private String order_id;
    /**
     * Raw status code; msg carries the matching display text, so branch on this value rather than
     * on the text.
     */
    private String order_status;
    /** 订单状态文字 */
    private String msg;
    private String pay_status;
    /** 1 在线支付 / 0 货到付款 */
    private String online_pay;
    /** 支付时限（分钟） */
    private String pay_ltime;
    private String dateline;
    /** 退款状态，-1 未申请 */
    private String refund;
    private String refund_url;
    private String comment_status;
    private String comment_id;
    /** 0 未投诉 */
    private String complaint;
    private String cui_time;
    private String expect_show;
    private String expect_msg;
    /** 0 商家配送 / 1 平台配送 / 3 自提 */
    private String pei_type;
    /** 0 尽快送达 */
    private String pei_time;
    private String contact;
    private String mobile;
    private String addr;
    private String house;
    /**
     * Coordinates are strings; parse them before use and handle null or non-numeric text.
     */
    private String lat;
    private String lng;
    /** 备注 */
    private String intro;
    private String time;
    /**
     * Money fields are strings, and this class does no arithmetic, so any sum of freight,
     * package_price and the other amounts is done by callers after parsing.
     */
    private String freight;
    private String package_price;
    private String total_price;
    /** 实付 */
    private String amount;
    /** 自提码 */
    private String spend_number;
    /** 0 未使用 */
    private String spend_status;
    private String jifen_total;
    private String kefu_phone;
    private String link;
    /**
     * The staff holder also has a staff_id; the two are separate fields and nothing here keeps
     * them in step.
     */
    private String staff_id;
    private String hongbao_num;
    /** 下单后可分享的红包 */
    private hongbaoModel hongbao;
    /** 配送员 */
    private StaffModel staff;
    /** 商家 */
    private WaimaiModel waimai;
    /** 自提点 */
    private AddressBean ziti_addr;
    /** 优惠明细 */
    private ArrayList<YouHuiModel> youhui;
    /** 商品（按篮子分组） */
    private ArrayList<ProductBean> products;
    /** 按钮：key 为按钮，"1" 显示 */
    private HashMap<String, String> show_btn;

    /**
     * Getters return fields as stored with no defaults, so an absent value reads as null, not as
     * an empty string.
     */
    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getMsg() {
        return msg;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getOnline_pay() {
        return online_pay;
    }

    public String getPay_ltime() {
        return pay_ltime;
    }

    public String getDateline() {
        return dateline;
    }

    public String getRefund() {
        return refund;
    }

    public String getRefund_url() {
        return refund_url;
    }

    public String getComment_status() {
        return comment_status;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getComplaint() {
        return complaint;
    }

    public String getCui_time() {
        return cui_time;
    }

    public String getExpect_show() {
        return expect_show;
    }

    public String getExpect_msg() {
        return expect_msg;
    }

    public String getPei_type() {
        return pei_type;
    }

    public String getPei_time() {
        return pei_time;
    }

    public String getContact() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddr() {
        return addr;
    }

    public String getHouse() {
        return house;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getIntro() {
        return intro;
    }

    public String getTime() {
        return time;
    }

    public String getFreight() {
        return freight;
    }

    public String getPackage_price() {
        return package_price;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getAmount() {
        return amount;
    }

    public String getSpend_number() {
        return spend_number;
    }

    public String getSpend_status() {
        return spend_status;
    }

    public String getJifen_total() {
        return jifen_total;
    }

    public String getKefu_phone() {
        return kefu_phone;
    }

    public String getLink() {
        return link;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public String getHongbao_num() {
        return hongbao_num;
    }

    public hongbaoModel getHongbao() {
        return hongbao;
    }

    public StaffModel getStaff() {
        return staff;
    }

    public WaimaiModel getWaimai() {
        return waimai;
    }

    public AddressBean getZiti_addr() {
        return ziti_addr;
    }

    public ArrayList<YouHuiModel> getYouhui() {
        return youhui;
    }

    public ArrayList<ProductBean> getProducts() {
        return products;
    }

    /**
     * Returns the stored map itself, so a caller that changes it changes it for every later reader
     * of this order; it is null when the field was absent.
     */
    public HashMap<String, String> getShow_btn() {
        return show_btn;
    }

    /**
     * 一个篮子的商品
     */
    public static class ProductBean implements Serializable {
        /**
         * ProductBean is Serializable while the outer class is not; serializing a basket also
         * needs the ProductModle elements to be serializable, or it fails at run time.
         */
        private String basket_title;
        private ArrayList<ProductModle> product;

        public String getBasket_title() {
            return basket_title;
        }

        public ArrayList<ProductModle> getProduct() {
            return product;
        }
    }
}
