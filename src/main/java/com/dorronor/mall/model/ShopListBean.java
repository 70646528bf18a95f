/*
 * Pairs a list of categories, reusing MallShopCategoryBean.ItemsBean, with a list of shop entries.
 * The two lists are independent, and nothing ties a shop to a position in the category list.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 商城商家列表 (mall/shop/items)
 */
public class ShopListBean {

    /**
     * cate_items uses the nested class of MallShopCategoryBean, so changing that class's fields
     * changes what this list holds.
     */
    private List<MallShopCategoryBean.ItemsBean> cate_items;
    private List<ItemsBean> items;

    public List<MallShopCategoryBean.ItemsBean> getCate_items() {
        return cate_items;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private String shop_id;
        private String title;
        private String logo;
        private String is_new;
        private String avg_score;
        private String views;
        private String yy_time;
        private String juli_label;
        private String have_waimai;
        /**
         * tags is a list of strings that may be null; check it before iterating.
         */
        private List<String> tags;

        public String getShop_id() {
            return shop_id;
        }

        public String getTitle() {
            return title;
        }

        public String getLogo() {
            return logo;
        }

        public String getIs_new() {
            return is_new;
        }

        public String getAvg_score() {
            return avg_score;
        }

        public String getViews() {
            return views;
        }

        public String getYy_time() {
            return yy_time;
        }

        public String getJuli_label() {
            return juli_label;
        }

        public String getHave_waimai() {
            return have_waimai;
        }

        public List<String> getTags() {
            return tags;
        }
    }
}
