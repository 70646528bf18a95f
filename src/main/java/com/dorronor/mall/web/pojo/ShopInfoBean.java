/*
 * Holds shop_id, cate_id and product_id strings behind plain getters and setters. Nothing is
 * validated, and any id that is never set reads back as null.
 */
package com.dorronor.mall.web.pojo;

/**
 * 跳转至商家详情 or 跳转至商品分类js 方法所转对象
 */
public class ShopInfoBean {
    private String shop_id;
    private String cate_id;
    private String product_id;

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }
}
