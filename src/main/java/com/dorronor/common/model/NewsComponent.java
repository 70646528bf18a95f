/*
 * Public-field holder that pairs a category list with a first page of news entries.
 */
package com.dorronor.common.model;

import java.util.List;

/**
 * 首页资讯模块（news）：分类和第一页资讯
 */
public class NewsComponent {
    public List<CateInfoBean> cate_items;
    public List<NewsInfoBean> news_items;
}
