/*
 * Plain category record pairing an id string with its display title.
 */
package com.dorronor.common.model;

/**
 * 资讯分类
 */
public class CateInfoBean {
    public String cate_id;
    public String title;
}
