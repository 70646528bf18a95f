/*
 * Models a product module: a top-level default value plus a list of product items, each nesting a
 * ShopBean that in turn holds a PeiTypeBean from another package. Every price, count and flag is
 * kept as a string, so any arithmetic or comparison needs the caller to parse first. Getters hand
 * back fields as stored, so a list or nested object that was never filled comes back as null.
 */
package com.dorronor.mall.model;

import com.dorronor.waimai.overlay.PeiTypeBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页指定分类外卖商品模块 (module "waimai_product")
 */
public class HpRecommendProduct {

    @SerializedName("default")
    private String defaultX;
    private List<RecommendProductBean> items;

    public String getDefaultX() {
        return defaultX;
    }

    public List<RecommendProductBean> getItems() {
        return items;
    }

    public static class RecommendProductBean {

        private String product_id;
        private String shop_id;
        private String title;
        private String photo;
        /**
         * price and oldprice are strings; parse them before comparing, because as text "10" sorts
         * before "9".
         */
        private String price;
        private String oldprice;
        private String sales;
        private String good;
        private String disclabel;
        private String quotalabel;
        private String is_discount;
        private String huodong_id;
        private ShopBean shop;

        public String getProduct_id() {
            return product_id;
        }

        public String getShop_id() {
            return shop_id;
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

        public String getOldprice() {
            return oldprice;
        }

        public String getSales() {
            return sales;
        }

        public String getGood() {
            return good;
        }

        public String getDisclabel() {
            return disclabel;
        }

        public String getQuotalabel() {
            return quotalabel;
        }

        public String getIs_discount() {
            return is_discount;
        }

        public String getHuodong_id() {
            return huodong_id;
        }

        public ShopBean getShop() {
            return shop;
        }
    }

    /**
     * Shop summary reached through each item's getShop(); it is null for an item whose shop object
     * was never filled, so check it before reading freight or peiType.
     */
    public static class ShopBean {

        private String title;
        private String freight;
        private String is_reduce_pei;
        private String reduceEd_freight;
        private PeiTypeBean peiType;

        public String getTitle() {
            return title;
        }

        public String getFreight() {
            return freight;
        }

        public String getIs_reduce_pei() {
            return is_reduce_pei;
        }

        public String getReduceEd_freight() {
            return reduceEd_freight;
        }

        public PeiTypeBean getPeiType() {
            return peiType;
        }
    }
}
