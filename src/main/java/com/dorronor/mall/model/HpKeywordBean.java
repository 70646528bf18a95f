/*
 * Holds a keyword module's two color strings and a list of entries that each carry one keyword
 * string; there are getters but no setters, so nothing in the class changes a value once it is
 * filled.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 首页热门搜索关键字模块 (module "keyword")
 */
public class HpKeywordBean {

    private String background_color;
    private String color;
    private List<ContentBean> content;

    public String getBackground_color() {
        return background_color;
    }

    public String getColor() {
        return color;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {

        private String keyword;

        public String getKeyword() {
            return keyword;
        }
    }
}
