/*
 * Maps the recommended-products module of the yellow page config: a title, the shop_id and items,
 * each with product_id, title, photo, and both price and max_price as strings.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 黄页推荐商品模块 (config "tuijian")
 */
public class YpRecommendBean {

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

    /**
     * Unlike the group-buy and rush-buy items, these carry price rather than huodong_price.
     */
    public static class ItemsBean {

        private String product_id;
        private String title;
        private String photo;
        private String price;
        private String max_price;

        public String getProduct_id() {
            return product_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPrice() {
            return price;
        }

        public String getMax_price() {
            return max_price;
        }
    }
}
