/*
 * Wraps one photo string behind a getter, with no setter.
 */
package com.dorronor.mall.model;

/**
 * 商品图片
 */
public class PhotoInfoBean {

    private String photo;

    public String getPhoto() {
        return photo;
    }
}
