/*
 * Serializable address record in which every field, including lat and lng, is a string.
 */
package com.dorronor.common.model;

import java.io.Serializable;

/**
 * 地址（收货地址 client/member/addr/index、自提点 client/waimai/order/ziti_addr）
 */
public class AddressBean implements Serializable {
    public String addr_id;
    public String contact;
    public String mobile;
    public String addr;
    public String house;
    public String lat;
    public String lng;
}
