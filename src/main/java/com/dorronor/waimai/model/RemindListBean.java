/*
 * Weekdays arrive as the strings "0" to "6". In java.util.Calendar, Sunday is 1, so add one after
 * parsing; for example, "3" becomes 4, which is Wednesday.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * 点餐提醒列表（client/waimai/remind/items）
 */
public class RemindListBean {
    public DataBean data;

    public static class DataBean {
        public List<ItemsBean> items;

        public static class ItemsBean {
            public String remind_id;
            /** "1" 提醒开启 */
            public String status;
            /** 提醒时间 "时:分" */
            public String remind_time;
            /** 提醒的星期：0 周日 … 6 周六 */
            public java.util.List<String> remind_week;
        }
    }
}
