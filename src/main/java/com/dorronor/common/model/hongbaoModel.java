/*
 * Read-only share content for a red packet: title, description, image url and link, all private
 * with getters only.
 */
package com.dorronor.common.model;

/**
 * 订单完成后可分享的红包（分享内容）
 */
public class hongbaoModel {

    private String title;
    private String desc;
    private String imgUrl;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }
}
