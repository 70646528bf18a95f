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
        /** 配送骑手，staff_id 为空或 "0" 表示还没有骑手 */
        public Staff staff;
    }

    public static class Staff {
        public String staff_id;
    }
}
