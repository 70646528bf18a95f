/*
 * One stock entry of a product spec combination: ids, display name, price and huodong_price,
 * remaining stock and photo. Every value, numbers included, is a String, and with no setters the
 * fields are filled only by reflection-based JSON mapping.
 */
package com.dorronor.mall.model;

/**
 * 商品规格库存, stock_name 为各规格值 id 以 "_" 相连
 */
public class StockInfoBean {

    private String attr_stock_id;
    private String stock_name;
    private String stock_real_name;
    private String price;
    private String huodong_price;
    private String stock;
    private String photo;

    public String getAttr_stock_id() {
        return attr_stock_id;
    }

    public String getStock_name() {
        return stock_name;
    }

    public String getStock_real_name() {
        return stock_real_name;
    }

    public String getPrice() {
        return price;
    }

    public String getHuodong_price() {
        return huodong_price;
    }

    public String getStock() {
        return stock;
    }

    public String getPhoto() {
        return photo;
    }
}
