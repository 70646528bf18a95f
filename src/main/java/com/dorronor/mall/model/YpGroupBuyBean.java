/*
 * Maps the group-buy module of the yellow page config: a title and product items, each with
 * huodong_price beside max_price, views, commission and a member list. Prices are strings, so
 * comparing huodong_price with max_price needs parsing first.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 黄页拼团模块 (config "pintuan")
 */
public class YpGroupBuyBean {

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
        private String max_price;
        private String views;
        private String commission;
        /**
         * A list of strings in the shape MultiImageLayout.setAdapter takes; null when the key is
         * absent, which setAdapter already treats as nothing to show.
         */
        private List<String> member;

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

        public String getMax_price() {
            return max_price;
        }

        public String getViews() {
            return views;
        }

        public String getCommission() {
            return commission;
        }

        public List<String> getMember() {
            return member;
        }
    }
}
