/*
 * Read-only holder for the delivery staff member of an order, with private fields and getters
 * only. Coordinates are strings, and a staff_id of "0" marks that no one is assigned, so check it
 * before showing name or mobile.
 */
package com.dorronor.common.model;

/**
 * 订单的配送员
 */
public class StaffModel {

    /** 0 未分配配送员 */
    private String staff_id;
    private String name;
    private String mobile;
    private String face;
    private String lat;
    private String lng;
    /** 打赏链接 */
    private String link;

    public String getStaff_id() {
        return staff_id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFace() {
        return face;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLink() {
        return link;
    }
}
