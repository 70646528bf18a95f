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

        public String getShop_id() {
            return shop_id;
        }
    }
}
