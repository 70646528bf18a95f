/*
 * A product category, holding its id and title as strings.
 */
package com.dorronor.mall.model;

/**
 * 商品分类
 */
public class CateInfoBean {

    private String cate_id;
    private String title;

    public String getCate_id() {
        return cate_id;
    }

    public String getTitle() {
        return title;
    }
}
