/*
 * Configuration payload that Gson maps from JSON: an addr_so string, a city object, a
 * paotui_order_link string and a list of ConfigBean groups. Each group carries checked and
 * unchecked colors, a module name and a list of ContentBean entries with a title, a link, an icon
 * pair, and open and default values, all as strings. Field names double as JSON keys, so renaming
 * one breaks the mapping unless a SerializedName annotation is added.
 */
package com.dorronor.waimai.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppFooterBean {
    private String addr_so;
    private CityInfoModel city;
    /**
     * paotui_order_link is public and also has a getter and setter, so callers may reach it either
     * way.
     */
    public String paotui_order_link;

    public String getPaotui_order_link() {
        return paotui_order_link;
    }

    public void setPaotui_order_link(String paotui_order_link) {
        this.paotui_order_link = paotui_order_link;
    }

    public CityInfoModel getCity() {
        return city;
    }

    public void setCity(CityInfoModel city) {
        this.city = city;
    }

    /**
     * Declared after the accessors above but mapped like every other field, since field position
     * has no effect on Gson.
     */
    private List<ConfigBean> config;

    public String getAddr_so() {
        return addr_so;
    }

    public void setAddr_so(String addr_so) {
        this.addr_so = addr_so;
    }

    public List<ConfigBean> getConfig() {
        return config;
    }

    public void setConfig(List<ConfigBean> config) {
        this.config = config;
    }

    /**
     * One group inside config, where module names the group; both color strings are kept exactly
     * as received and are not parsed here.
     */
    public static class ConfigBean {
        private String color_nochecked;
        private String color_checked;
        private String module;
        private List<ContentBean> content;


        public String getColor_nochecked() {
            return color_nochecked;
        }

        public void setColor_nochecked(String color_nochecked) {
            this.color_nochecked = color_nochecked;
        }

        public String getColor_checked() {
            return color_checked;
        }

        public void setColor_checked(String color_checked) {
            this.color_checked = color_checked;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        /**
         * One entry inside a ConfigBean group, with every value, including both icons and the
         * link, kept as a plain string.
         */
        public static class ContentBean {
            private String module;
            private String title;
            private String open;
            private String icon_checked;
            private String icon_nochecked;
            /**
             * The JSON key is default, a reserved word in Java, so the field is named defaultX and
             * this annotation tells Gson which key to read and write.
             */
            @SerializedName("default")
            private String defaultX;

            public String getModule() {
                return module;
            }

            public void setModule(String module) {
                this.module = module;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getOpen() {
                return open;
            }

            public void setOpen(String open) {
                this.open = open;
            }

            public String getIcon_checked() {
                return icon_checked;
            }

            public void setIcon_checked(String icon_checked) {
                this.icon_checked = icon_checked;
            }

            public String getIcon_nochecked() {
                return icon_nochecked;
            }

            public void setIcon_nochecked(String icon_nochecked) {
                this.icon_nochecked = icon_nochecked;
            }

            public String getDefaultX() {
                return defaultX;
            }

            public void setDefaultX(String defaultX) {
                this.defaultX = defaultX;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            /**
             * link is declared after its accessors yet is still mapped from the JSON key link.
             */
            private String link;
        }
    }
}
