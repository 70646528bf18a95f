/*
 * Serializable product record under detail, with its spec options and attribute groups as nested
 * classes. Stock and minimum quantity are ints at both product and spec level, while prices, flags
 * and quota stay strings. A spec repeats the price fields, so a price may come from the product or
 * from the chosen spec.
 */
package com.dorronor.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * 外卖商品详情（client/waimai/shop/product）；DetailEntity 也是店铺分类下的商品
 */
public class Data_WaiMai_ShopDetail implements Serializable {

    public DetailEntity detail;

    public static class DetailEntity implements Serializable {
        public String product_id;
        public String shop_id;
        public String shop_title;
        public String phone;
        public String cat_id;
        public String cate_id;
        /** 商品所属的分类id，逗号分隔 */
        public String cate_str;
        public String title;
        public String photo;
        public String intro;
        public String unit;
        public String price;
        public String oldprice;
        public String diffprice;
        public String package_price;
        public String sales;
        public String good;
        public String good_rate;
        /** 库存 */
        public int sale_sku;
        /** 起售份数 */
        public int start_selling;
        /** 每单限购份数 */
        public String quota;
        public String quotalabel;
        public String is_spec;
        public String is_must;
        public String is_discount;
        public String disclabel;
        public String is_half;
        public String halflabel;
        public String chucan_time_label;
        /** 规格 */
        public List<SpecsEntity> specs;
        /** 属性 */
        public List<SpecificationEntity> specification;

        public static class SpecsEntity implements Serializable {
            public String spec_id;
            public String spec_name;
            public String spec_photo;
            public String price;
            public String oldprice;
            public String diffprice;
            public String package_price;
            public String is_discount;
            /**
             * Stock and starting count for this one spec, matching the product-level ints.
             */
            public int sale_sku;
            public int start_selling;
        }

        public static class SpecificationEntity implements Serializable {
            /** 属性名 */
            public String key;
            /** 属性可选值 */
            public String[] val;
        }
    }
}
