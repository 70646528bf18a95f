/*
 * Public-field holder for one news entry; counts such as views and comments are kept as strings,
 * not numbers.
 */
package com.dorronor.common.model;

/**
 * 资讯（news/news/getNews）
 */
public class NewsInfoBean {
    public String news_id;
    public String cate_id;
    public String title;
    /** 来源 */
    public String from;
    public String thumb;
    /** 1 视频 */
    public String type;
    public String views;
    public String comments;
}
