/*
 * Home-page barrage entries, each with a title, photo and preformatted time.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 首页弹幕 (下单记录)
 */
public class HpBarrageItemBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private String title;
        private String photo;
        /**
         * format_time arrives already formatted, so it is shown as received.
         */
        private String format_time;

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public String getFormat_time() {
            return format_time;
        }
    }
}
