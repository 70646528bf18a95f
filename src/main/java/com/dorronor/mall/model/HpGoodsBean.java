/*
 * Home-page product module settings: a default flag, button text and the new-mark style and
 * colour.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;

/**
 * 首页商品模块 (module "product")
 */
public class HpGoodsBean {

    @SerializedName("default")
    private String defaultX;
    private String button;
    /**
     * new is a Java keyword, so Gson maps the new key to newX.
     */
    @SerializedName("new")
    private NewBean newX;

    public String getDefaultX() {
        return defaultX;
    }

    public String getButton() {
        return button;
    }

    public NewBean getNewX() {
        return newX;
    }

    public static class NewBean {

        private String style;
        private String color;

        public String getStyle() {
            return style;
        }

        public String getColor() {
            return color;
        }
    }
}
