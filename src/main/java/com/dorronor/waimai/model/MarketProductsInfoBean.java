/*
 * Model made of public fields that holds a category's ids, title and shop_id, the same four fields
 * CateNodeInfo stores, plus the raw product detail entries.
 */
package com.dorronor.waimai.model;

import com.dorronor.common.model.Data_WaiMai_ShopDetail;

import java.util.List;

/**
 * 超市模式按分类加载商品（client/waimai/shop/loadproduct）返回的一个二级分类及其商品
 */
public class MarketProductsInfoBean {
    public String cate_id;
    public String parent_id;
    public String title;
    public String shop_id;
    public List<Data_WaiMai_ShopDetail.DetailEntity> products;
}
