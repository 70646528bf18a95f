/*
 * Holds a list of ContentBean entries, each carrying banner, advlink and advwxlink strings, plus
 * top-level settings of the same kind. All values are strings or nested beans kept as given, with
 * accessors only.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HpBannerBean {

    private String background_color;
    private String banner_lunbo;
    /**
     * These top-level advlink and advwxlink values are separate from the ones inside each
     * ContentBean; nothing here copies one into the other.
     */
    private String advlink;
    private String advwxlink;
    private String module;
    private String adminClass;
    /**
     * getContent returns this list itself, or null when it was never set, so callers check before
     * iterating.
     */
    private List<ContentBean> content;
    @SerializedName("default")
    private String defaultX;

    public String getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(String defaultX) {
        this.defaultX = defaultX;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getBanner_lunbo() {
        return banner_lunbo;
    }

    public void setBanner_lunbo(String banner_lunbo) {
        this.banner_lunbo = banner_lunbo;
    }

    public String getAdvlink() {
        return advlink;
    }

    public void setAdvlink(String advlink) {
        this.advlink = advlink;
    }

    public String getAdvwxlink() {
        return advwxlink;
    }

    public void setAdvwxlink(String advwxlink) {
        this.advwxlink = advwxlink;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getAdminClass() {
        return adminClass;
    }

    public void setAdminClass(String adminClass) {
        this.adminClass = adminClass;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * This class is static, so it needs no outer HpBannerBean instance to be created.
     */
    public static class ContentBean {
        private String banner;
        private String advlink;
        private String advwxlink;

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getAdvlink() {
            return advlink;
        }

        public void setAdvlink(String advlink) {
            this.advlink = advlink;
        }

        public String getAdvwxlink() {
            return advwxlink;
        }

        public void setAdvwxlink(String advwxlink) {
            this.advwxlink = advwxlink;
        }
    }
}
