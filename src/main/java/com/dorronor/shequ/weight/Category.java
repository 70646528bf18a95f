/*
 * List row that holds a section title; type() hands the row to the TypeFactory, which returns its
 * view type.
 */
package com.dorronor.shequ.weight;

/**
 * 列表中的分类标题条目
 */
public class Category implements Visitable {

    public String title;

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }
}
