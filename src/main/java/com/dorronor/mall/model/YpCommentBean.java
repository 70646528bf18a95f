/*
 * Maps the comment module of the yellow page config: a title, the shop_id and a list of comment
 * items. Each item carries the nickname and face, dateline, score, content, reply, zan and photos,
 * all as strings except the photo list.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 黄页评价模块 (config "comment")
 */
public class YpCommentBean {

    private String title;
    /**
     * Repeated in each item as shop_id; nothing here checks that the two agree.
     */
    private String shop_id;
    private List<ItemsBean> items;

    public String getTitle() {
        return title;
    }

    public String getShop_id() {
        return shop_id;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private String shop_id;
        private String nickname;
        private String face;
        private String dateline;
        private String score;
        private String title;
        private String stock_name;
        private String content;
        private String reply;
        private String zan;
        /**
         * Null when the comment JSON has no photos key, which a layout must treat as no photos.
         */
        private List<String> photos;

        public String getShop_id() {
            return shop_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getFace() {
            return face;
        }

        public String getDateline() {
            return dateline;
        }

        public String getScore() {
            return score;
        }

        public String getTitle() {
            return title;
        }

        public String getStock_name() {
            return stock_name;
        }

        public String getContent() {
            return content;
        }

        public String getReply() {
            return reply;
        }

        public String getZan() {
            return zan;
        }

        public List<String> getPhotos() {
            return photos;
        }
    }
}
