/*
 * Walks the orders tab through each order button, finding orders by their goods summary. Hurrying,
 * confirming delivery, cancelling, asking for customer service and deleting each change both the
 * list and the order's stored fields, while paying, ordering again, tapping the shop name or
 * tapping the row start a screen with the matching extras. Every confirming button goes through
 * confirmTip before its effect is checked. A second test shows the tab sending a logged-out user
 * to the login page.
 */
package com.dorronor.waimai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.dorronor.OrdersTest;
import com.dorronor.common.model.ProductModle;
import com.dorronor.common.utils.Auth;
import com.dorronor.common.activity.Login2Activity;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.OrderDetailsActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.activity.ToPayNewActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** D1: the orders tab lists the user's takeaway orders; each order's buttons act on it in the stand-in. */
@Config(qualifiers = "h2400dp")
public class WaimaiOrderWithTitleFragmentTest extends OrdersTest {

    @Test
    public void orderButtonsChangeTheOrdersAndTheListShowsIt() {
        MainActivity main = open(MainActivity.class, new Intent());
        ViewGroup list = ordersTab(main);

        tap(text(item(list, "片儿川 x1，卤蛋 x1"), "催单"));
        confirmTip();
        await(() -> !"0".equals(order("1004").get("cui_time").getAsString()));
        // After a hurry the button must go away and 确认送达 appear instead; both are awaited together
        // since the list changes after the stored cui_time does.
        await(() -> text(item(list, "片儿川 x1，卤蛋 x1"), "催单") == null && text(list, "确认送达") != null);

        tap(text(item(list, "片儿川 x1，卤蛋 x1"), "确认送达"));
        confirmTip();
        shows(list, "片儿川 x1，卤蛋 x1", "已完成，待评价");
        // Confirming delivery moves order 1004 to status 8, shown as 已完成，待评价.
        assertEquals("8", order("1004").get("order_status").getAsString());

        tap(text(item(list, "葱油拌面 x2"), "取消订单"));
        confirmTip();
        shows(list, "葱油拌面 x2", "已退款");
        // Cancelling order 1002 refunds it, leaving status -1.
        assertEquals("-1", order("1002").get("order_status").getAsString());

        tap(text(item(list, "葱油拌面 x1"), "申请客服介入"));
        confirmTip();
        shows(list, "葱油拌面 x1", "客服介入处理中");

        tap(item(list, "珍珠奶茶 x1").findViewById(R.id.tv_delete));
        confirmTip();
        await(() -> text(list, "珍珠奶茶 x1") == null);
        // Deleting 1008 drops it from the first page of the order index while 1001 remains; 1008
        // is matched with its quotes so a longer value containing those digits cannot satisfy the
        // check.
        assertTrue(ask("client/waimai/order/index", "{\"page\":1}").toString().contains("1001"));
        assertFalse(ask("client/waimai/order/index", "{\"page\":1}").toString().contains("\"1008\""));

        tap(item(list, "珍珠奶茶 x1，柠檬绿茶 x1").findViewWithTag("topay"));
        Intent pay = started(ToPayNewActivity.class);
        assertEquals("1001", pay.getStringExtra(ToPayNewActivity.ORDER_ID));
        // The pay button passes the amount as a double, compared within 0.001.
        assertEquals(24.0, pay.getDoubleExtra(ToPayNewActivity.MONEY, 0), 0.001);

        tap(text(item(list, "葱油拌面 x1，卤蛋 x2"), "再来一单"));
        Intent again = started(ShopActivity.class);
        assertEquals("1", again.getStringExtra(ShopActivity.SHOP_ID));
        @SuppressWarnings("unchecked")
        ArrayList<ProductModle> goods = (ArrayList<ProductModle>) again.getSerializableExtra(ShopActivity.ORDER_AGAIN);
        assertEquals("3", goods.get(1).getProduct_id());
        assertEquals(2, goods.get(1).getProduct_number());

        tap(item(list, "珍珠奶茶 x2").findViewById(R.id.tv_shop_name));
        assertEquals("2", started(ShopActivity.class).getStringExtra(ShopActivity.SHOP_ID));
        // A tap on the shop name opens that shop, while a tap elsewhere on the row opens the
        // order's detail.
        tap(item(list, "珍珠奶茶 x2"));
        assertEquals("1003", started(OrderDetailsActivity.class).getStringExtra(OrderDetailsActivity.ORDER_ID));
    }

    @Test
    public void loggedOutTheOrdersTabAsksToLogIn() {
        Auth.signOut();
        MainActivity main = open(MainActivity.class, new Intent());
        // Opening the tab is all it takes; the check is that Login2Activity starts instead of an
        // order list.
        ordersTab(main);
        started(Login2Activity.class);
    }
}
