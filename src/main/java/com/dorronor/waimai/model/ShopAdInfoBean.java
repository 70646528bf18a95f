/*
 * Read-only holder for a shop ad page: header photo, title and ad items. It has no setters or
 * constructor, so its fields are filled only by reflection and may be null.
 */
package com.dorronor.waimai.model;

import com.dorronor.common.model.Data_WaiMai_ShopDetail;

import java.util.List;

/**
 * 店铺广告页（client/waimai/shop/adv）：头图、标题和广告商品
 */
public class ShopAdInfoBean {
    private String title;
    private String photo;
    private List<Data_WaiMai_ShopDetail.DetailEntity> items;

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public List<Data_WaiMai_ShopDetail.DetailEntity> getItems() {
        return items;
    }
}
