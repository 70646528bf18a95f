/*
 * Home-page category navigation module: a default flag, background colour and content entries.
 * Each entry holds a title, banner, advlink, function_name and params.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页分类导航模块 (module "cate"), 也用作网页菜单项
 */
public class HpCategoryBean {

    /**
     * The JSON key default maps to defaultX through Gson's SerializedName, since default is
     * reserved in Java.
     */
    @SerializedName("default")
    private String defaultX;
    private String background_color;
    private List<ContentBean> content;

    public String getDefaultX() {
        return defaultX;
    }

    public String getBackground_color() {
        return background_color;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * Unlike the other beans, this one has setters for title, banner, function_name and params, so
     * entries can also be built in code. advlink has no setter, so entries built that way keep it
     * null.
     */
    public static class ContentBean {

        private String title;
        private String banner;
        private String advlink;
        private String function_name;
        private String params;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getAdvlink() {
            return advlink;
        }

        public String getFunction_name() {
            return function_name;
        }

        public void setFunction_name(String function_name) {
            this.function_name = function_name;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }
    }
}
