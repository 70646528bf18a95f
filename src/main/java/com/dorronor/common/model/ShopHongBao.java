/*
 * Public-field holder for a red packet popup: title, type, background styling, an optional url and
 * a list of packet entries whose amounts and dates stay raw strings.
 */
package com.dorronor.common.model;

import java.util.List;

/**
 * 红包弹窗数据（店铺红包 / 平台红包）
 */
public class ShopHongBao {
    public String title;
    /** 1、2 店铺红包 / 3 平台红包（点击打开 url） */
    public String type;
    public String background;
    public String background_color;
    public String url;
    public List<ItemsEntity> items;

    public static class ItemsEntity {
        public String title;
        public String amount;
        public String min_amount;
        public String dateline;
    }
}
