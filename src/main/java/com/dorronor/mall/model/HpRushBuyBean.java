/*
 * Models a module made of a default value, a color block, a title block with style and photo, and
 * a list of product items with prices, stock, views and commission. All values are strings as
 * received, and getters return the stored references. The item list can therefore be null, and a
 * caller that edits the returned list edits this object.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页抢购模块 (module "qiang")
 */
public class HpRushBuyBean {

    @SerializedName("default")
    private String defaultX;
    @SerializedName("new")
    private NewBean newX;
    private TitleBean title;
    private List<ItemsBean> items;

    public String getDefaultX() {
        return defaultX;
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

        private String color;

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
        /**
         * huodong_price and max_price arrive as text; compare them only after parsing, since as
         * strings "9.9" ranks above "10".
         */
        private String huodong_price;
        private String max_price;
        private String huodong_ltime;
        private String huodong_stock;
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

        public String getHuodong_price() {
            return huodong_price;
        }

        public String getMax_price() {
            return max_price;
        }

        public String getHuodong_ltime() {
            return huodong_ltime;
        }

        public String getHuodong_stock() {
            return huodong_stock;
        }

        public String getViews() {
            return views;
        }

        public String getCommission() {
            return commission;
        }
    }
}
