/*
 * Plain holder: a title with a banner image and advlink, plus goods that each name a shop,
 * product, title and photo, with both prices kept as strings.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * 首页外卖折扣商品模块（waimai_discount）
 */
public class MyDisCountGoodsBean {
    public TitleBean title;
    public List<DiscountGoodsBean> items;

    public static class TitleBean {
        public String banner;
        public String advlink;
    }

    public static class DiscountGoodsBean {
        public String shop_id;
        public String product_id;
        public String title;
        public String photo;
        /** 折扣价 */
        public String price;
        /** 原价 */
        public String oldprice;
    }
}
