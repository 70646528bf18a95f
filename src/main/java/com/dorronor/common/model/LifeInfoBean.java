/*
 * Public-field data holder for one local-life post, covering several post kinds in a single shape;
 * the kind text in from decides which of the extra fields matter. Nested holders carry the
 * per-kind attributes, media entries and preview comments, and tags reuse TagInfoBean. There are
 * no methods, so every field is read and written directly, and a field absent from the source
 * stays null.
 */
package com.dorronor.common.model;

import java.util.List;

/**
 * 同城生活信息（life/life/items）：兼职 job、房屋 house、话题 life、微圈 community、二手 second
 */
public class LifeInfoBean {
    public String life_id;
    public String uid;
    /** 信息类别：job / house / life / community / second */
    public String from;
    public String cat_id;
    public String cate_id;
    public String cate_title;
    public String title;
    public String content;
    public String thumb;
    public String face;
    public String nickname;
    public String format_dateline;
    public String addr;
    public String link;
    /** 1 图片 / 2 视频 */
    public String type;
    public String is_top;
    public String is_follow;
    public String is_zan;
    /**
     * Counters such as zan, views and comments are strings, so callers parse them and must cope
     * with empty or non-numeric text.
     */
    public String zan;
    public String views;
    public String comments;
    /** 房屋总价 */
    public String total_money;
    public HongBaoInfoBean hongbao;
    public InherentAttrBean inherent_attr;
    public List<TagInfoBean> tags;
    public List<MediaInfoBean> media;
    public List<CommentInfoBean> comment_items;

    /**
     * 各类别的固有属性
     */
    public static class InherentAttrBean {
        /** 兼职 */
        public String salary;
        public String company;
        /** 房屋 */
        public String apartment;
        public String area;
        /** 二手 */
        public String price;
        /** 微圈报名截止时间 yyyy-MM-dd HH:mm */
        public String end_time;
    }

    public static class MediaInfoBean {
        public String media;
    }

    public static class CommentInfoBean {
        public String nickname;
        public String content;
    }
}
