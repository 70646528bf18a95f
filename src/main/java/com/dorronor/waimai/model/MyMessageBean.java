/*
 * Three groups use two shapes. Order and other messages are MsgGroupBean lists, and the notice
 * group holds one MessageBean. The unread counts are strings.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * 消息中心概览（client/member/msg/index）：订单消息、其他消息和公告
 */
public class MyMessageBean {
    public MsgGroupBean order_msg;
    public MsgGroupBean other_msg;
    public NoticeMsgBean notice_msg;

    public static class MsgGroupBean {
        /** 未读数 */
        public String read_count;
        /** 最新的消息在前 */
        public List<MessageBean> msg;
    }

    public static class NoticeMsgBean {
        /** 未读数 */
        public String read_count;
        /** 最新一条公告 */
        public MessageBean msg;
    }
}
