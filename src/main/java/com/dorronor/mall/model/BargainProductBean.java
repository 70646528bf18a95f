/*
 * The product page of the bargain activity list: a list of items, each with id, title, photo, new
 * flag, price, view count and commission, all as strings.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 砍价商品列表 (CommonActivityListActivity)
 */
public class BargainProductBean {

    /**
     * Null, not empty, when the response has no items field.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * is_new, price, views and commission are strings, so callers parse or compare them as text.
     */
    public static class ItemsBean {

        private String product_id;
        private String title;
        private String photo;
        private String is_new;
        private String price;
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

        public String getIs_new() {
            return is_new;
        }

        public String getPrice() {
            return price;
        }

        public String getViews() {
            return views;
        }

        public String getCommission() {
            return commission;
        }
    }
}
