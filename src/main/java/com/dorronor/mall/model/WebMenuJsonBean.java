/*
 * Maps the JSON a web page sends for its top menu: a title, icon and page, plus menu items that
 * each name a function_name and a params string. Params stay a raw String here and are not parsed
 * any further.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 网页顶部菜单 (js appNativeGetWebTopInfo)
 */
public class WebMenuJsonBean {

    private String title;
    private String icon;
    private String page;
    private List<ItemsBean> items;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getPage() {
        return page;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One menu entry; the outer items list is null when the JSON has no items key.
     */
    public static class ItemsBean {

        private String title;
        private String icon;
        private String function_name;
        private String params;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getFunction_name() {
            return function_name;
        }

        public String getParams() {
            return params;
        }
    }
}
