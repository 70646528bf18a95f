/*
 * Serializable, with only public String fields. dateline is in seconds, so multiply it by 1000
 * before using Java's millisecond Date; for example, 60 seconds becomes 60000 ms.
 */
package com.dorronor.waimai.model;

import java.io.Serializable;

/**
 * 一条消息：系统/订单消息（client/member/msg/msg）或订单对话的会话（client/waimai/msg/getmsgstatic）
 */
public class MessageBean implements Serializable {
    public String message_id;
    public String order_id;
    public String title;
    public String content;
    /** 时间戳（秒） */
    public String dateline;
    /** "1" 已读 */
    public String is_read;
    public String shop_title;
    public String shop_logo;
    public String content_format;
    public String dateline_label;
}
