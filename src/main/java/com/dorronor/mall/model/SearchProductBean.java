/*
 * Models a result list in which each entry is a shop with score, views, yy_time, juli_label, tags
 * and have_waimai, and each shop nests its own list of ProductsBean. Results are therefore walked
 * shop by shop, then product by product within each shop. The shop fields match
 * ShopListBean.ItemsBean one for one but are declared separately, so a change to one class does
 * not carry over to the other.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 商城搜索结果 (mall/product/search), 按商家分组
 */
public class SearchProductBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private String shop_id;
        private String title;
        private String logo;
        private String is_new;
        /**
         * avg_score is a string; parse it before sorting, since as text "9" ranks above "10".
         */
        private String avg_score;
        private String views;
        private String yy_time;
        private String juli_label;
        private String have_waimai;
        private List<String> tags;
        /**
         * products may be null or empty for a shop; guard before indexing, because get(0) on an
         * empty list throws IndexOutOfBoundsException.
         */
        private List<ProductsBean> products;

        public String getShop_id() {
            return shop_id;
        }

        public String getTitle() {
            return title;
        }

        public String getLogo() {
            return logo;
        }

        public String getIs_new() {
            return is_new;
        }

        public String getAvg_score() {
            return avg_score;
        }

        public String getViews() {
            return views;
        }

        public String getYy_time() {
            return yy_time;
        }

        public String getJuli_label() {
            return juli_label;
        }

        public String getHave_waimai() {
            return have_waimai;
        }

        public List<String> getTags() {
            return tags;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }
    }

    public static class ProductsBean {

        private String product_id;
        private String title;
        private String huodong_type;
        private String min_price;
        private String huodong_price;

        public String getProduct_id() {
            return product_id;
        }

        public String getTitle() {
            return title;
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
    }
}
