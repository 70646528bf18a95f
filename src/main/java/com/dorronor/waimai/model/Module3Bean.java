/*
 * content lists title and photo pairs, read through getters. color needs a leading "#" before it
 * goes to Android's Color.parseColor; for example, "ff0000" becomes "#ff0000".
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * 首页分类导航模块：文字颜色和分类入口
 */
public class Module3Bean {
    /** 文字颜色（不带 #） */
    private String color;
    private List<ContentBean> content;

    public String getColor() {
        return color;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String title;
        private String photo;

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
