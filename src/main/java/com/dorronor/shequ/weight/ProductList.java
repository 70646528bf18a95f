/*
 * List row that holds a product group; type() hands the row to the TypeFactory, which returns its
 * view type.
 */
package com.dorronor.shequ.weight;

import java.util.List;

/**
 * 列表中的一组商品条目（两列展示）
 */
public class ProductList implements Visitable {

    public List<Product> products;

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }
}
