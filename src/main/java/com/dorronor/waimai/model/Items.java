/*
 * Two public string fields, title and images, with no logic.
 */
package com.dorronor.waimai.model;

/**
 * 图片加标题的展示条目
 */
public class Items {
    public String title;
    public String images;
}
