/*
 * The outer class has no fields; it acts as a holder for the nested ItemsBean, a cate_id and title
 * pair that ShopListBean uses for its cate_items list.
 */
package com.dorronor.mall.model;

/**
 * 商城商家分类
 */
public class MallShopCategoryBean {


    public static class ItemsBean {

        private String cate_id;
        private String title;

        public String getCate_id() {
            return cate_id;
        }

        public String getTitle() {
            return title;
        }
    }
}
