/*
 * A generic wrapper for responses whose items field is a single T.
 */
package com.dorronor.mall.model;

/**
 * 单个对象数据 {items: {...}}
 */
public class BaseItems2<T> {

    private T items;

    public T getItems() {
        return items;
    }
}
