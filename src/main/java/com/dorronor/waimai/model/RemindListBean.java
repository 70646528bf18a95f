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
        }
    }
}
