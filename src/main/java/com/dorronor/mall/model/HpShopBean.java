/*
 * Describes a shop module: a from value, a default, a youhui string, a list of tabs and a quick
 * filter block. Each tab pairs a title with cate_id and pei_filter, and the quick filter holds an
 * open value plus entries of title, key and val. Nothing is computed; every getter returns its
 * stored field.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页商家模块 (module "shop")
 */
public class HpShopBean {

    private String from;
    /**
     * Bound to the key "default"; note the lowercase x, unlike defaultX in the sibling module
     * classes.
     */
    @SerializedName("default")
    private String defaultx;
    private String youhui;
    private List<TabInfoBean> tablist;
    private QuickFilterBean quick_filter;

    public String getFrom() {
        return from;
    }

    public String getDefaultx() {
        return defaultx;
    }

    public String getYouhui() {
        return youhui;
    }

    public List<TabInfoBean> getTablist() {
        return tablist;
    }

    public QuickFilterBean getQuick_filter() {
        return quick_filter;
    }

    public static class TabInfoBean {

        private String title;
        private String cate_id;
        private String pei_filter;

        public String getTitle() {
            return title;
        }

        public String getCate_id() {
            return cate_id;
        }

        public String getPei_filter() {
            return pei_filter;
        }
    }

    public static class QuickFilterBean {

        private String open;
        private List<ContentBean> content;

        public String getOpen() {
            return open;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean {

            private String title;
            /**
             * key and val are separate strings; nothing here checks that either one is present or
             * non-empty.
             */
            private String key;
            private String val;

            public String getTitle() {
                return title;
            }

            public String getKey() {
                return key;
            }

            public String getVal() {
                return val;
            }
        }
    }
}
