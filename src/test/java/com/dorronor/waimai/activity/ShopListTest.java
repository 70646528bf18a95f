/*
 * Drives the takeaway shop list end to end: routing a category link opens NewBusinessListActivity,
 * whose nearby list is read back as titles, then the sort and filter pop-ups reorder and narrow
 * it, and tapping a row starts ShopActivity. Each step waits for the list to reach its expected
 * contents before asserting. The titles helper reads rows in adapter order, so every assertion
 * checks order as well as membership.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** C1: a category link opens the takeaway shop list, which sorts and filters by the pop-ups and opens a shop. */
public class ShopListTest extends WaimaiJobTest {

    @Test
    public void categoryLinkListsItsShopsSortsAndOpensOne() {
        JHRoute.route(Api.ROUTE_URL + "waimai/shoplist/index-2.html");
        NewBusinessListActivity drinks = open(NewBusinessListActivity.class, nextStarted());
        await(() -> titles(drinks.rvNearby).size() > 0);
        assertEquals(Arrays.asList("一杯茶"), titles(drinks.rvNearby));

        JHRoute.route(Api.ROUTE_URL + "waimai/shoplist/index.html");
        NewBusinessListActivity all = open(NewBusinessListActivity.class, nextStarted());
        await(() -> titles(all.rvNearby).size() == 3);
        assertEquals(Arrays.asList("老街面馆", "一杯茶", "鲜果超市"), titles(all.rvNearby));

        tap(all.llSort);
        RecyclerView sorts = all.mSortPopWin.findViewById(R.id.rv_sort);
        tap(row(sorts, 2).findViewById(R.id.rl_root_item)); // 评分最高
        // The list holds three shops both before and after sorting, so waiting on size alone would
        // pass at once; the first title turning into 鲜果超市 is what shows the new order has arrived.
        await(() -> titles(all.rvNearby).size() == 3 && "鲜果超市".equals(titles(all.rvNearby).get(0)));
        assertEquals(Arrays.asList("鲜果超市", "老街面馆", "一杯茶"), titles(all.rvNearby));
        assertEquals("评分最高", all.tvFloatingSort.getText().toString());

        tap(all.llFilter);
        RecyclerView deliveries = all.mFilterPopWin.findViewById(R.id.rv_delivery);
        tap(row(deliveries, 2).findViewById(R.id.rl_item)); // 到店自取
        tap(all.mFilterPopWin.findViewById(R.id.tv_sure));
        await(() -> titles(all.rvNearby).size() == 2);
        assertEquals(Arrays.asList("鲜果超市", "老街面馆"), titles(all.rvNearby));

        tap(row(all.rvNearby, 0).findViewById(R.id.cl_item));
        Intent shop = started(ShopActivity.class);
        // Row 0 after filtering is 鲜果超市, the top-rated shop kept by the 到店自取 filter, so the shop
        // page opens with its id, 3.
        assertEquals("3", shop.getStringExtra(ShopActivity.SHOP_ID));
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows of adapter view type 19 get no entry in the result; every other row is read by
            // its tv_title.
            if (list.getAdapter().getItemViewType(i) != 19) {
                titles.add(text(row(list, i), R.id.tv_title));
            }
        }
        return titles;
    }
}
