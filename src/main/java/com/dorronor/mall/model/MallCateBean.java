/*
 * Wraps a list of category items, each a cate_id and title pair kept as strings; getItems returns
 * the stored list directly, null if none was filled.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 商城分类 (mall/cate/items)
 */
public class MallCateBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private String cate_id;
        private String title;

        public String getCate_id() {
            return cate_id;
        }

        public String getTitle() {
            return title;
        }
    }
}
