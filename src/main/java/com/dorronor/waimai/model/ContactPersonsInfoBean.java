/*
 * Response shape with error at the top and the participants under data.items. Items splits them
 * into shop, staff and kefu_mobile. Shop and Staff each hold only an id plus one display string.
 */
package com.dorronor.waimai.model;

/**
 * 订单对话的参与人员信息（client/waimai/msg/getmsgdetail）
 */
public class ContactPersonsInfoBean {

    public String error;
    public Data data;

    public static class Data {
        public Items items;
    }

    public static class Items {
        /** 平台客服电话 */
        public String kefu_mobile;
        /** 商家（对话页标题显示 title） */
        public Shop shop;
        /** 配送骑手，staff_id 为空或 "0" 表示还没有骑手 */
        public Staff staff;
    }

    public static class Shop {
        public String shop_id;
        public String title;
    }

    public static class Staff {
        public String staff_id;
        public String name;
    }
}
