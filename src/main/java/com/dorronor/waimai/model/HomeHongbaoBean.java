/*
 * Holds the open string and a list of ContentBean entries. Each entry pairs banner with advlink,
 * both as plain strings.
 */
package com.dorronor.waimai.model;

import java.util.List;

/**
 * 首页悬浮红包模块（fixbox）
 */
public class HomeHongbaoBean {
    /** "1" 显示悬浮红包 */
    public String open;
    public List<ContentBean> content;

    public static class ContentBean {
        public String banner;
        public String advlink;
    }
}
