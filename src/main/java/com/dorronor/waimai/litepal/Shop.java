/*
 * A LitePal model that pairs a shop id with the shop's name. Inheriting DataSupport lets instances
 * be saved and queried, and each private field is stored as a column.
 */
package com.dorronor.waimai.litepal;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 购物车中的店铺
 */
public class Shop extends DataSupport implements Serializable {

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    private String shop_id;

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    private String shop_name;

}
