/*
 * Read-only model with two lists: hots as plain strings and shops as ShopInfo entries. The getters
 * return the stored lists unchanged, so a list that was never filled comes back as null. In
 * ShopInfo, score and juli_label are strings that can be shown as they are.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * 外卖搜索页的热门搜索词和推荐商家（client/waimai/shop/hotsearch）
 */
public class HotSearchData {
    private List<String> hots;
    private List<ShopInfo> shops;

    public List<String> getHots() {
        return hots;
    }

    public List<ShopInfo> getShops() {
        return shops;
    }

    public static class ShopInfo {
        private String shop_id;
        private String title;
        private String logo;
        private String score;
        private String juli_label;

        public String getShop_id() {
            return shop_id;
        }

        public String getTitle() {
            return title;
        }

        public String getLogo() {
            return logo;
        }

        public String getScore() {
            return score;
        }

        public String getJuli_label() {
            return juli_label;
        }
    }
}
