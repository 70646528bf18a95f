/*
 * Holds a plain list of search word strings, returned as stored.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 商城热门搜索词
 */
public class MallHotSearchBean {

    private List<String> items;

    public List<String> getItems() {
        return items;
    }
}
