package com.dorronor.waimai.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorronor.StandInTest;
import com.dorronor.waimai.R;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the takeaway jobs' tests: a shop's page and its goods. */
public abstract class WaimaiJobTest extends StandInTest {

    /** Opens the shop's page and waits for its name. */
    protected static ShopActivity openShop(String shopId) {
        ShopActivity shop = open(ShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)
                .putExtra(ShopActivity.SHOP_ID, shopId));
        // The name is filled once the shop loads, so an empty name means the shop is not loaded
        // yet.
        await(() -> shop.tvShopName.getText().length() > 0);
        return shop;
    }

    /** The goods row of the shop's goods list (ShopGoodsFragment) with that name. */
    protected static View goodsRow(ShopActivity shop, String name) {
        ListView list = shop.findViewById(R.id.right_listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built from the adapter without a recycled view, so goods off screen are
            // found too.
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.tv_product_name);
            // Rows without a product name view are passed over.
            if (title != null && name.equals(title.getText().toString())) {
                return row;
            }
        }
        // If no row has that name, the test fails here.
        throw new AssertionError("no goods " + name);
    }
}
