/*
 * Maps each item kind to its layout resource id and builds the matching holder for that same id,
 * so the view type and the layout stay one value.
 */
package com.dorronor.shequ.weight;

import android.view.View;

import com.dorronor.waimai.R;

public class ListTypeFactory implements TypeFactory {

    //多布局
    @Override
    public BetterViewHolder onCreateViewHolder(View view, int type) {
        BetterViewHolder viewHolder = null;
        // Each case must match an id returned by one of the type overloads below.
        switch (type) {
            case R.layout.layout_item_list:
                viewHolder = new ProductListViewHolder(view);
                break;
            case R.layout.layout_list_item_category:
                viewHolder = new CategoryViewHolder(view);
                break;
        }
        // Any type without a case returns null.
        return viewHolder;
    }

    //多itemView类型
    @Override
    public int type(Category category) {
        return R.layout.layout_list_item_category;
    }

    @Override
    public int type(ProductList productList) {
        return R.layout.layout_item_list;
    }
}
