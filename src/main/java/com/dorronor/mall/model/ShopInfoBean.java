/*
 * Holds six shop strings, including phone, collects and products; products here is a single
 * string, not a list, so it must be parsed wherever it is used as a number.
 */
package com.dorronor.mall.model;

/**
 * 商品详情里的商家信息
 */
public class ShopInfoBean {

    private String shop_id;
    private String title;
    private String logo;
    private String phone;
    private String collects;
    private String products;

    public String getShop_id() {
        return shop_id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getPhone() {
        return phone;
    }

    public String getCollects() {
        return collects;
    }

    public String getProducts() {
        return products;
    }
}
