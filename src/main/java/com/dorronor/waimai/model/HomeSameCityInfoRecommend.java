/*
 * Model made of public fields for a home page block. The top level holds style strings, title
 * holds an optional header, and items holds entries with media, tags, a hongbao and comments. The
 * JSON key default is a Java keyword, so Gson maps it to defaultX through @SerializedName. Every
 * flag and count is a String, so checks compare text such as "1", not numbers.
 */
package com.dorronor.waimai.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页同城信息推荐模块
 */
public class HomeSameCityInfoRecommend {
    /** 列表样式："1" 图文，"2" 单图，其他为纯文字 */
    @SerializedName("default")
    public String defaultX;
    /** "last_two" 时显示每条信息的最后两条评论 */
    public String comment;
    public TitleBean title;
    public List<ItemsBean> items;

    public static class TitleBean {
        /** "show" 时显示头图 */
        public String style;
        public String photo;
        public String advlink;
    }

    public static class ItemsBean {
        public String life_id;
        /** 信息类型："1" 图片，"2" 视频 */
        public String type;
        public String cate_title;
        public String content;
        public String nickname;
        public String face;
        public String format_dateline;
        public String addr;
        public String link;
        /**
         * views, zan and comments are text, so adding one to a count means parsing it first.
         */
        public String views;
        public String zan;
        /** "0" 未赞 */
        public String is_zan;
        public String comments;
        /** "1" 带红包 */
        public String hongbao_status;
        public HongbaoBean hongbao;
        public List<TagsBean> tags;
        public List<MediaBean> media;
        public List<CommentItemsBean> comment_items;

        /**
         * The only accessor in the class; every other field is read directly.
         */
        public List<MediaBean> getMedia() {
            return media;
        }

        public static class HongbaoBean {
            public String title;
            public String hongbao_amount;
        }

        public static class TagsBean {
            public String tag_id;
            public String title;
            public String color;
        }

        public static class MediaBean {
            /** 图片或视频地址 */
            public String media;
        }

        public static class CommentItemsBean {
            public String nickname;
            public String content;
        }
    }
}
