/*
 * Menu item parsed from page configuration: a type string plus parameters whose items list holds
 * more WebJson objects, so menus form a tree of any depth. Code that walks it recursively must
 * stop at a null or empty items list.
 */
package com.dorronor.common.model;

import java.util.List;

/**
 * 网页配置的右上角菜单（onContextMenu）：type 为 text / search / phone / share，
 * 菜单项 items 与本身结构相同
 */
public class WebJson {

    private String type;
    private ParamsBean params;

    public String getType() {
        return type;
    }

    public ParamsBean getParams() {
        return params;
    }

    public static class ParamsBean {
        private String title;
        private String link;
        private List<WebJson> items;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public List<WebJson> getItems() {
            return items;
        }
    }
}
