/*
 * Read-only holder for the config list. Each ConfigBean keeps order_amount and coupon_amount as
 * strings. Parse them before comparing tiers, since as text "100" sorts before "30".
 */
package com.dorronor.waimai.model;

import java.util.ArrayList;

/**
 * 店铺满减活动：按订单金额从低到高的满减档位
 */
public class ManJianInfoBean {
    private ArrayList<ConfigBean> config;

    public ArrayList<ConfigBean> getConfig() {
        return config;
    }

    public static class ConfigBean {
        /** 满多少 */
        private String order_amount;
        /** 减多少 */
        private String coupon_amount;

        public String getOrder_amount() {
            return order_amount;
        }

        public String getCoupon_amount() {
            return coupon_amount;
        }
    }
}
