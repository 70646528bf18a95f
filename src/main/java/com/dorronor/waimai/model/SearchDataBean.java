/*
 * Read-only holder for a search result: a highlight color and a list of shops, each with its
 * activity labels and the products that matched. The only field that can change is each shop's
 * expand flag, which the list screen toggles; every other field has just a getter.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * 外卖搜索结果：匹配的商家及其匹配的商品
 */
public class SearchDataBean {
    /** 关键字高亮颜色 */
    private String color;
    /**
     * Null until filled, like every list in this class, so callers must check before iterating.
     */
    private List<ItemsBean> items;

    public String getColor() {
        return color;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One shop in the results, together with its matching products.
     */
    public static class ItemsBean {
        private String shop_id;
        private String title;
        private String logo;
        /** 类似【满30减5】 */
        private String tips_label;
        /** 营业状态，"0" 休息中 */
        private String yyst;
        private List<HuodongBean> huodong;
        private List<ProductsBean> products;
        /** 商品列表是否展开（界面状态） */
        private transient boolean expand;

        public String getShop_id() {
            return shop_id;
        }

        public String getTitle() {
            return title;
        }

        public String getLogo() {
            return logo;
        }

        public String getTips_label() {
            return tips_label;
        }

        public String getYyst() {
            return yyst;
        }

        public List<HuodongBean> getHuodong() {
            return huodong;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        /**
         * One activity label of a shop, holding only its title.
         */
        public static class HuodongBean {
            private String title;

            public String getTitle() {
                return title;
            }
        }

        /**
         * One matched product. Price, good and sales are kept as strings exactly as received, so
         * any sorting or arithmetic must parse them first.
         */
        public static class ProductsBean {
            private String shop_id;
            private String product_id;
            private String title;
            private String photo;
            private String price;
            private String good;
            private String sales;

            public String getShop_id() {
                return shop_id;
            }

            public String getProduct_id() {
                return product_id;
            }

            public String getTitle() {
                return title;
            }

            public String getPhoto() {
                return photo;
            }

            public String getPrice() {
                return price;
            }

            public String getGood() {
                return good;
            }

            public String getSales() {
                return sales;
            }
        }
    }
}
