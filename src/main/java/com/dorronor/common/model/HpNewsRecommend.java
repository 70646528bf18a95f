/*
 * Read-only holder for a recommended-news block: a title image, an ad link and a list of title and
 * link pairs. Every field is private with a getter and no setter or constructor, so a value stays
 * null unless a reflective deserializer fills it.
 */
package com.dorronor.common.model;

import java.util.List;

/**
 * 首页新闻推荐模块（newstuijian）
 */
public class HpNewsRecommend {

    private TitleBean title;
    private String advlink;
    /**
     * Never assigned in this class, so it is null when the block has no items and must be checked
     * before iterating.
     */
    private List<NewsInfoBean> items;

    public TitleBean getTitle() {
        return title;
    }

    public String getAdvlink() {
        return advlink;
    }

    public List<NewsInfoBean> getItems() {
        return items;
    }

    public static class TitleBean {
        private String photo;

        public String getPhoto() {
            return photo;
        }
    }

    public static class NewsInfoBean {
        private String title;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }
}
