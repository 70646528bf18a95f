/*
 * Holds one page of search results: the page value as a String and a list of ItemsEntity product
 * rows.
 */
package com.dorronor.common.model;

import java.util.List;

public class Data_WaiMai_SearchGood {

    public String page;

    public List<ItemsEntity> items;

    public static class ItemsEntity {
        public String product_id;
        public String shop_id;
        public String shop_title;
        public String title;
        public String price;
        public String sales;
        public String photo;
    }
}
