/*
 * Home-page bargain module: a default flag, button text, styling for the new mark, a title with a
 * style and photo, and a list of products. NewBean and TitleBean each carry a style string plus a
 * colour or photo.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页砍价模块 (module "cut")
 */
public class HpBargainBean {

    /**
     * Gson fills defaultX from the default key, because default cannot be a Java field name.
     */
    @SerializedName("default")
    private String defaultX;
    private String button;
    /**
     * new is also a keyword, so the new key maps to newX.
     */
    @SerializedName("new")
    private NewBean newX;
    private TitleBean title;
    /**
     * Null when absent. Each item has id, title, photo, is_new, max_price, views and commission as
     * strings.
     */
    private List<ItemsBean> items;

    public String getDefaultX() {
        return defaultX;
    }

    public String getButton() {
        return button;
    }

    public NewBean getNewX() {
        return newX;
    }

    public TitleBean getTitle() {
        return title;
    }

    public List<ItemsBean> getItems() {
        return items;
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

    public static class TitleBean {

        private String style;
        private String photo;

        public String getStyle() {
            return style;
        }

        public String getPhoto() {
            return photo;
        }
    }

    public static class ItemsBean {

        private String product_id;
        private String title;
        private String photo;
        private String is_new;
        private String max_price;
        private String views;
        private String commission;

        public String getProduct_id() {
            return product_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public String getIs_new() {
            return is_new;
        }

        public String getMax_price() {
            return max_price;
        }

        public String getViews() {
            return views;
        }

        public String getCommission() {
            return commission;
        }
    }
}
