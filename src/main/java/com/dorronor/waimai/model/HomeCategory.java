/*
 * Read-only model of the category tree. items holds the top-level CategoryBean entries, and each
 * entry lists its second-level ChildrensBean entries under childrens. There are only getters, so
 * nothing here sets the fields. The lists are returned as stored and stay null if never filled.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * 外卖商家分类（一级分类及其二级分类）
 */
public class HomeCategory {
    private List<CategoryBean> items;

    public List<CategoryBean> getItems() {
        return items;
    }

    public static class CategoryBean {
        private String cate_id;
        private String title;
        private List<ChildrensBean> childrens;

        public String getCate_id() {
            return cate_id;
        }

        public String getTitle() {
            return title;
        }

        public List<ChildrensBean> getChildrens() {
            return childrens;
        }

        public static class ChildrensBean {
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
}
