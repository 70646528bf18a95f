/*
 * Holds a message listing as public mutable fields: a total count and a list of ItemsEntity
 * records, with every value kept as a String.
 */
package com.dorronor.common.model;

import java.util.List;

public class Data_WaiMai_Msg {

    public String total_count;

    public List<ItemsEntity> items;

    public static class ItemsEntity {
        public String message_id;
        public String clientip;
        public String type;
        public String uid;
        public String title;
        public String dateline;
        public String content;
        public String is_read;
        public String can_id;
        public String order_id;

    }


}
