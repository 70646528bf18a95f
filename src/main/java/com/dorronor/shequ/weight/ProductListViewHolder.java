/*
 * Shows a ProductList inside its row as a nested two-column grid; the holder builds the grid once
 * and reuses it on each bind.
 */
package com.dorronor.shequ.weight;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.waimai.R;

/**
 * 商品组条目：用 {@link ProductsAdapter} 两列展示 {@link ProductList} 的商品
 */
class ProductListViewHolder extends BetterViewHolder<ProductList> {

    private final ProductsAdapter adapter = new ProductsAdapter();

    public ProductListViewHolder(View itemView) {
        super(itemView);
        RecyclerView rvList = itemView.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
        // With nested scrolling off, the outer list does all the scrolling and the grid only lays
        // out its items.
        rvList.setNestedScrollingEnabled(false);
        rvList.setAdapter(adapter);
    }

    @Override
    public void bindItem(ProductList item) {
        // Each bind swaps the data of the reused adapter and redraws the whole grid.
        adapter.setData(item.products);
        adapter.notifyDataSetChanged();
    }
}
