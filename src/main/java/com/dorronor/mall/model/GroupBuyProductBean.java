/*
 * The group-buy product page of the activity list: items with id, title, photo, new flag,
 * huodong_price, max_price, views, commission and the faces of current group members.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 拼团商品列表 (CommonActivityListActivity)
 */
public class GroupBuyProductBean {

    /**
     * Null when the response omits items.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private String product_id;
        private String title;
        private String photo;
        private String is_new;
        private String huodong_price;
        private String max_price;
        private String views;
        private String commission;
        /**
         * URLs of members' faces as strings. This is null when the field is absent, so callers
         * check it before taking a size or indexing.
         */
        private List<String> group_face;

        public String getProduct_id() {
            return product_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public String getIs_new() {
            return is_new;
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

        public List<String> getGroup_face() {
            return group_face;
        }
    }
}
