/*
 * One message record with order, shop, staff and uid ids, dateline and dateline_label strings, and
 * a nested ContentBean body.
 */
package com.dorronor.waimai.model;

public class MessageItemBean {
    public String order_id;
    public String dateline;
    public String type;
    public String msg_id;
    public ContentBean content;
    public String staff_id;
    public String shop_id;
    public String headimg;
    public String order_from;
    public String uid;
    public String dateline_label;
}
