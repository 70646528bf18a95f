/*
 * Holds a module with a default value, a youhui string and a list of ShopItems from the waimai
 * model package. @SerializedName maps the key "default" onto defaultX because default is reserved
 * in Java.
 */
package com.dorronor.mall.model;

import com.dorronor.waimai.model.ShopItems;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页推荐商家模块 (module "waimai_shop")
 */
public class HpRecommendShop {

    @SerializedName("default")
    private String defaultX;
    private String youhui;
    private List<ShopItems> items;

    public String getDefaultX() {
        return defaultX;
    }

    public String getYouhui() {
        return youhui;
    }

    public List<ShopItems> getItems() {
        return items;
    }
}
