/*
 * A generic wrapper for responses whose items field is a list of T.
 */
package com.dorronor.mall.model;

import java.util.List;

/**
 * 列表数据 {items: [...]}
 */
public class BaseItems<T> {

    private List<T> items;

    public List<T> getItems() {
        return items;
    }
}
