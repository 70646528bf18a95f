/*
 * Maps the rush-buy module of the yellow page config: a title and items that carry huodong_price
 * and huodong_stock, with no plain price or stock field.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 黄页抢购模块 (config "qiang")
 */
public class YpRushBuyBean {

    private String title;
    private List<ItemsBean> items;

    public String getTitle() {
        return title;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private String product_id;
        private String title;
        private String photo;
        private String huodong_price;
        /**
         * Remaining quantity as text; parse it before comparing it with zero.
         */
        private String huodong_stock;

        public String getProduct_id() {
            return product_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public String getHuodong_price() {
            return huodong_price;
        }

        public String getHuodong_stock() {
            return huodong_stock;
        }
    }
}
