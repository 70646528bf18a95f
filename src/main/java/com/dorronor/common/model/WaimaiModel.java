/*
 * Read-only holder for the shop attached to an order: id, title, logo, two phone numbers and
 * coordinates, all private strings with getters and no setters.
 */
package com.dorronor.common.model;

/**
 * 订单的商家
 */
public class WaimaiModel {

    private String shop_id;
    private String title;
    private String logo;
    private String phone;
    private String spare_phone;
    private String lat;
    private String lng;

    public String getShop_id() {
        return shop_id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getPhone() {
        return phone;
    }

    public String getSpare_phone() {
        return spare_phone;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
