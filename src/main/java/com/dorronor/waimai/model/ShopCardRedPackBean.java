/*
 * Wraps error and message strings around a VipRedPacketBean payload, all public.
 */
package com.dorronor.waimai.model;

public class ShopCardRedPackBean {
    public ShopCardRedPackBean(){

    }
    public String error;
    public String message;
    public VipRedPacketBean data;
}
