/*
 * Maps one bargain module from the yellow page config: a section title and its product items.
 * Prices, views and commission arrive as strings, so any arithmetic needs parsing first.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 黄页砍价模块 (config "cut")
 */
public class YpBargainBean {

    private String title;
    private List<ItemsBean> items;

    public String getTitle() {
        return title;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One bargain product; max_price is its only price, with no huodong_price as the group-buy and
     * rush-buy items have.
     */
    public static class ItemsBean {

        private String product_id;
        private String title;
        private String photo;
        private String max_price;
        private String views;
        private String commission;

        public String getProduct_id() {
            return product_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public String getMax_price() {
            return max_price;
        }

        public String getViews() {
            return views;
        }

        public String getCommission() {
            return commission;
        }
    }
}
