/*
 * Result of YpJsonConvert for the shop yellow page: shop details, the waimai summary and the
 * config modules. When built by YpJsonConvert, config is always an object, possibly empty, and
 * shop or waiMai is null rather than a wrongly typed value. Each config value stays a raw
 * JsonElement whose shape matches one Yp*Bean, e.g. the "coupon" value matches YpCouponBean.
 */
package com.dorronor.mall.model;

import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

/**
 * 商家黄页 (mall/shop/yellow), config 为各模块原始数据, 按顺序展示
 */
public class YellowPageBean {

    private ShopBean shop;
    /**
     * Filled from the JSON key waiMai; YpJsonConvert copies a lowercase waimai object under that
     * key, because Gson matches field names exactly.
     */
    private WaiMaiBean waiMai;
    /**
     * Gson's LinkedTreeMap keeps keys in the order they appeared in the JSON, so iterating it
     * yields modules in backend order; e.g. {"coupon":…,"tuijian":…} iterates coupon first.
     */
    private LinkedTreeMap<String, JsonElement> config;

    public ShopBean getShop() {
        return shop;
    }

    public WaiMaiBean getWaiMai() {
        return waiMai;
    }

    public LinkedTreeMap<String, JsonElement> getConfig() {
        return config;
    }

    /**
     * Shop header data; flags such as have_mall, have_waimai and is_collect are kept as strings
     * rather than booleans, and lng and lat stay text.
     */
    public static class ShopBean {

        private String shop_id;
        private String title;
        private String logo;
        private String banner;
        private String info;
        private String detail;
        private String phone;
        private String addr;
        private String lng;
        private String lat;
        private String yy_time;
        private String views;
        private String collects;
        private String comments;
        private String score;
        private String cates_title;
        private String weixin;
        private String apply_url;
        private String have_mall;
        private String have_waimai;
        private String is_collect;
        /**
         * Null when the JSON has no tags key, so callers check before iterating.
         */
        private List<String> tags;

        public String getShop_id() {
            return shop_id;
        }

        public String getTitle() {
            return title;
        }

        public String getLogo() {
            return logo;
        }

        public String getBanner() {
            return banner;
        }

        public String getInfo() {
            return info;
        }

        public String getDetail() {
            return detail;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddr() {
            return addr;
        }

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }

        public String getYy_time() {
            return yy_time;
        }

        public String getViews() {
            return views;
        }

        public String getCollects() {
            return collects;
        }

        public String getComments() {
            return comments;
        }

        public String getScore() {
            return score;
        }

        public String getCates_title() {
            return cates_title;
        }

        public String getWeixin() {
            return weixin;
        }

        public String getApply_url() {
            return apply_url;
        }

        public String getHave_mall() {
            return have_mall;
        }

        public String getHave_waimai() {
            return have_waimai;
        }

        public String getIs_collect() {
            return is_collect;
        }

        public List<String> getTags() {
            return tags;
        }
    }

    /**
     * Only mj_title of the waimai object is mapped; Gson ignores any other keys in it.
     */
    public static class WaiMaiBean {

        private String mj_title;

        public String getMj_title() {
            return mj_title;
        }
    }
}
