/*
 * Lets each item kind name its view type and build its holder.
 */
package com.dorronor.shequ.weight;

import android.view.View;

public interface TypeFactory {

    //View构建
    BetterViewHolder onCreateViewHolder(View view, int type);

    //ItemViewType
    int type(Category category);

    int type(ProductList productList);

}
