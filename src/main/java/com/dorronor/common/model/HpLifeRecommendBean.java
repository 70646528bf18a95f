/*
 * Describes one recommended module: a module String, a TitleInfoBean, a lifefrom String, a value
 * read from the JSON key default, and a list of LifeInfoBean items. Gson maps fields by their
 * names, except defaultX, whose annotation ties it to default. All accessors store and return
 * references directly, so a list passed to setItems is shared with the caller.
 */
package com.dorronor.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HpLifeRecommendBean {

    private String module;
    private TitleInfoBean title;
    private String lifefrom;
    /**
     * Gson maps the JSON key default here because default is a Java keyword and cannot be a field
     * name; the annotation keeps the mapping intact if defaultX is renamed.
     */
    @SerializedName("default")
    private String defaultX;

    private List<LifeInfoBean> items;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public TitleInfoBean getTitle() {
        return title;
    }

    public void setTitle(TitleInfoBean title) {
        this.title = title;
    }

    public String getLifefrom() {
        return lifefrom;
    }

    public void setLifefrom(String lifefrom) {
        this.lifefrom = lifefrom;
    }

    public String getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(String defaultX) {
        this.defaultX = defaultX;
    }

    public List<LifeInfoBean> getItems() {
        return items;
    }

    public void setItems(List<LifeInfoBean> items) {
        this.items = items;
    }

    /**
     * Static nested, so it is created without an HpLifeRecommendBean instance; it holds four
     * String values with plain accessors.
     */
    public static class TitleInfoBean {
        private String style;
        private String photo;
        private String advlink;
        private String wxlink;

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getAdvlink() {
            return advlink;
        }

        public void setAdvlink(String advlink) {
            this.advlink = advlink;
        }

        public String getWxlink() {
            return wxlink;
        }

        public void setWxlink(String wxlink) {
            this.wxlink = wxlink;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }
    }


}
