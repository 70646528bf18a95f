/*
 * Holds a list of product items, each with ids, type markers, title, photo, three price strings,
 * views and commission. The class only exposes what it was filled with, and getItems returns the
 * same list reference, which is null if no items were filled.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 商城分类页商品列表 (mall/product/items)
 */
public class IndexProductBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private String product_id;
        private String true_type;
        private String title;
        private String photo;
        private String is_new;
        private String huodong_type;
        /**
         * min_price, huodong_price and max_price are independent strings; no ordering between them
         * is enforced here, so a range built from them must be parsed and checked by the caller.
         */
        private String min_price;
        private String huodong_price;
        private String max_price;
        private String views;
        private String commission;

        public String getProduct_id() {
            return product_id;
        }

        public String getTrue_type() {
            return true_type;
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

        public String getHuodong_type() {
            return huodong_type;
        }

        public String getMin_price() {
            return min_price;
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
    }
}
