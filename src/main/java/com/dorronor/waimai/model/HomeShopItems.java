/*
 * Groups the home shop data into a list of category entries, a ShopHongBao and a list of
 * ShopItems, each with plain accessors.
 */
package com.dorronor.waimai.model;

import com.dorronor.common.model.ShopHongBao;

import java.util.List;

public class HomeShopItems {
    private List<CateBean> cate_items;
    private ShopHongBao hongbao;
    private List<ShopItems> items;

    public void setCate_items(List<CateBean> cate_items) {
        this.cate_items = cate_items;
    }

    public List<CateBean> getCate_items() {
        return cate_items;
    }

    public ShopHongBao getHongbao() {
        return hongbao;
    }

    public void setHongbao(ShopHongBao hongbao) {
        this.hongbao = hongbao;
    }

    public List<ShopItems> getItems() {
        return items;
    }

    public void setItems(List<ShopItems> items) {
        this.items = items;
    }

    /**
     * Category entry with a title and a cate_id, both strings.
     */
    public static class CateBean {
        public String title;
        public String cate_id;
    }
}
