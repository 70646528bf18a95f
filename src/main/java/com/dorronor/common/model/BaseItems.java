/*
 * Generic holder whose only field, items, is a public list of T.
 */
package com.dorronor.common.model;

import java.util.List;

/**
 * 列表数据 {"items":[...]}
 */
public class BaseItems<T> {
    public List<T> items;
}
