/*
 * One review shown on a product page: reviewer, avatar, time, score, text, variant name and photo
 * list.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 商品详情里的最新评价
 */
public class CommentBean {

    private String comment_id;
    private String nickname;
    private String face;
    /**
     * dateline is the only numeric field here, a long, while score stays a String.
     */
    private long dateline;
    private String score;
    private String content;
    private String stock_name;
    /**
     * Null when the review has no photos field; treat that the same as an empty list.
     */
    private List<String> photos;

    public String getComment_id() {
        return comment_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFace() {
        return face;
    }

    public long getDateline() {
        return dateline;
    }

    public String getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public String getStock_name() {
        return stock_name;
    }

    public List<String> getPhotos() {
        return photos;
    }
}
