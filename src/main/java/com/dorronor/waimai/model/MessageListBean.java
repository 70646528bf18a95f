/*
 * List wrapper holding a total_count string and a list of items; total_count stays text, so
 * callers must parse it before any numeric use.
 */
package com.dorronor.waimai.model;

import java.util.List;

public class MessageListBean {

    /**
     * total_count : 2
     * items : [{"msg_id":"3","order_id":"30153135860818724","type":"3","uid":"33","staff_id":"0","content":{"msg_type":"1","content":"\u60a8\u7684\u8ba2\u5355#2017080813112410063\uff0c\u5df2\u5546\u5bb6\u63a5\u5355"},"shop_id":"40","order_from":"0","dateline":"2017-08-08 13:11"},{"msg_id":"2","order_id":"30153135860818724","type":"3","uid":"33","staff_id":"0","content":{"msg_type":"1","content":"\u60a8\u7684\u8ba2\u5355#2017080813112410063\uff0c\u5df2\u5546\u5bb6\u63a5\u5355"},"shop_id":"40","order_from":"0","dateline":"2017-08-08 13:05"}]
     */
    public String total_count;
    /**
     * Each element in the sample above carries msg_id, order_id, type, uid, staff_id, a nested
     * content object with msg_type and content, shop_id, order_from and dateline.
     */
    public List<MessageBean> items;

}
