/*
 * Two fields: the open string and a single GonggaoBean that holds a title and a link.
 */
package com.dorronor.waimai.model;

/**
 * 首页公告模块（gonggao）
 */
public class HomeGonggaoBean {
    /** "1" 显示公告 */
    public String open;
    public GonggaoBean gonggao;

    public static class GonggaoBean {
        public String title;
        public String link;
    }
}
