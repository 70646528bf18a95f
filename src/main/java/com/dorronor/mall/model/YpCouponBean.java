/*
 * Maps the coupon module of the yellow page config: a title, the shop_id and its coupons. Each
 * coupon has an id, title, coupon_amount, order_amount, ltime and receive_status, all kept as
 * strings.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 黄页优惠券模块 (config "coupon")
 */
public class YpCouponBean {

    private String title;
    private String shop_id;
    private List<ItemsBean> items;

    public String getTitle() {
        return title;
    }

    public String getShop_id() {
        return shop_id;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private String coupon_id;
        private String title;
        private String coupon_amount;
        private String order_amount;
        private String ltime;
        /**
         * Kept as the backend's raw text; this class does not interpret which values mean
         * received.
         */
        private String receive_status;

        public String getCoupon_id() {
            return coupon_id;
        }

        public String getTitle() {
            return title;
        }

        public String getCoupon_amount() {
            return coupon_amount;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getLtime() {
            return ltime;
        }

        public String getReceive_status() {
            return receive_status;
        }
    }
}
