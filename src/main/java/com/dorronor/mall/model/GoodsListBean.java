/*
 * One product in a category listing: id, true_type, title, photo, activity type, prices and
 * commission, all as strings.
 */
package com.dorronor.mall.model;

/**
 * 分类商品列表的一项
 */
public class GoodsListBean {

    private String product_id;
    private String true_type;
    private String title;
    private String photo;
    private String huodong_type;
    /**
     * min_price, huodong_price and max_price are separate text fields, so choosing which one to
     * display is left to the caller.
     */
    private String min_price;
    private String huodong_price;
    private String max_price;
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

    public String getCommission() {
        return commission;
    }
}
