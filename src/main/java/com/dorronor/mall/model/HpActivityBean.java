/*
 * Home-page activity image module: a default flag, background colour, a title banner and a list of
 * content banners with their advlink.
 */
package com.dorronor.mall.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页活动图模块 (module "activity")
 */
public class HpActivityBean {

    /**
     * The JSON key default is a Java keyword, so Gson maps it to defaultX through SerializedName.
     */
    @SerializedName("default")
    private String defaultX;
    private String background_color;
    /**
     * The title reuses ContentBean, so it is a banner with an advlink, not plain text.
     */
    private ContentBean title;
    private List<ContentBean> content;

    public String getDefaultX() {
        return defaultX;
    }

    public String getBackground_color() {
        return background_color;
    }

    public ContentBean getTitle() {
        return title;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {

        private String banner;
        private String advlink;

        public String getBanner() {
            return banner;
        }

        public String getAdvlink() {
            return advlink;
        }
    }
}
