/*
 * Searches orders by a goods word from the orders tab, then cancels one result, which stays listed
 * with a new status, and deletes another, which leaves the list. A SearchHistory row for the same
 * word is saved before MainActivity opens, so the search screen starts with that history.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorronor.OrdersTest;
import com.dorronor.waimai.R;
import com.dorronor.waimai.litepal.SearchHistory;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** D3: the orders tab's search finds the orders whose goods or shop match; their buttons act on them. */
@Config(qualifiers = "h2400dp")
public class SearchOrderActivityTest extends OrdersTest {

    @Test
    public void searchShowsTheMatchingOrdersAndActsOnThem() {
        SearchHistory before = new SearchHistory();
        before.setSearchContent("珍珠奶茶");
        before.save();
        MainActivity main = open(MainActivity.class, new Intent());
        ordersTab(main);
        tap(main.findViewById(R.id.iv_search));
        SearchOrderActivity search = open(SearchOrderActivity.class, started(SearchOrderActivity.class));
        ViewGroup list = search.findViewById(R.id.rv_shop);

        ((EditText) search.findViewById(R.id.et_search)).setText("珍珠奶茶");
        tap(search.findViewById(R.id.tv_btn));
        // Each of the three orders containing the word must be among the rows.
        item(list, "珍珠奶茶 x1，柠檬绿茶 x1");
        item(list, "珍珠奶茶 x2");
        item(list, "珍珠奶茶 x1");
        assertEquals(3, list.getChildCount());

        tap(text(item(list, "珍珠奶茶 x1，柠檬绿茶 x1"), "取消订单"));
        confirmTip();
        shows(list, "珍珠奶茶 x1，柠檬绿茶 x1", "订单已取消");
        // The cancelled order keeps its row, and order 1001 now has order_status -1.
        assertEquals(3, list.getChildCount());
        assertEquals("-1", order("1001").get("order_status").getAsString());

        tap(item(list, "珍珠奶茶 x1").findViewById(R.id.tv_delete));
        confirmTip();
        // Deleting removes the row, leaving two.
        await(() -> list.getChildCount() == 2);
        assertNull(text(list, "珍珠奶茶 x1"));
    }
}
