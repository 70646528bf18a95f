/*
 * Checks the combined order list of ContainerActivity's order page, with user 1 logged in, against
 * orders of several kinds that standIn holds. Each test finds an order by its goods text, taps a
 * button on it, then confirms the result in the list, in what standIn now holds, or in the intent
 * of the screen the app starts. Robolectric records screen starts without running them, so each
 * started list is opened from its intent with open(). A 6000dp-tall screen lets many orders lay
 * out at once; mall orders span pages, so scrolledTo loads more by pulling up.
 */
package com.dorronor.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.OrdersTest;
import com.dorronor.common.activity.CommonOrderListActivity;
import com.dorronor.mall.activity.MallPayActivity;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.mall.dialog.ActivityDetailDialog;
import com.dorronor.mall.dialog.PickCodeDialog;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ContainerActivity;
import com.dorronor.waimai.activity.ToPayNewActivity;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** D2: all my orders in one list; takeaway, errand and mall buttons act on them; each kind's own list opens from it. */
@Config(qualifiers = "h6000dp")
public class CommonOrderListFragmentTest extends OrdersTest {

    /**
     * Gives the field of errand order 3003 as JSON text, so a string keeps its quotes; enough for
     * contains checks.
     */
    private static String errand(String field) {
        return ask("client/paotui/order/detail", "{\"order_id\":\"3003\"}").getAsJsonObject("detail").get(field).toString();
    }

    private ContainerActivity all;
    private RecyclerView list;

    @Before
    public void openAllOrders() {
        all = open(ContainerActivity.class, ContainerActivity.buildIntent(RuntimeEnvironment.getApplication(), "order"));
        // rvList is the combined list that every lookup below searches.
        list = all.findViewById(R.id.rvList);
    }

    @Test
    public void allOrdersActOnTakeawayAndErrandOrdersAndOpenEachKindsList() {
        tap(text(item(list, "片儿川 x1，卤蛋 x1"), "催单"));
        confirmTip();
        // The reminder is confirmed in standIn: cui_time of order 1004 stops being 0.
        await(() -> !"0".equals(order("1004").get("cui_time").getAsString()));

        tap(text(item(list, "文件 "), "立即支付"));
        // started() fails unless the next start is ToPayNewActivity; 3002 and 9.0 are the expected
        // errand order id and amount.
        Intent pay = started(ToPayNewActivity.class);
        assertEquals("3002", pay.getStringExtra(ToPayNewActivity.ORDER_ID));
        assertEquals(9.0, pay.getDoubleExtra(ToPayNewActivity.MONEY, 0), 0.001);
        tap(text(item(list, "文件 "), "取消订单"));
        // tv_positive of the latest dialog confirms the cancel; the item then offers 再来一单.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));
        shows(list, "文件 ", "再来一单");

        tap(text(item(list, "感冒药 1 盒 "), "催单"));
        shows(list, "感冒药 1 盒 ", "已催单，骑手正在加快配送");
        assertTrue(errand("log").contains("已催单"));

        tap(item(list, "珍珠奶茶 x3").findViewById(R.id.v_bg));
        // The dine-in list is opened here from the recorded intent, since the tap only records the
        // start.
        CommonOrderListActivity dinein = open(CommonOrderListActivity.class, started(CommonOrderListActivity.class));
        ViewGroup dineinList = dinein.findViewById(com.wohou.waimai.R.id.content_view);
        shows(dineinList, "珍珠奶茶 x3", "用餐中");
        tap(item(dineinList, "葱油拌面 x1，片儿川 x1"));
        // A dine-in order opens a web page whose url ends with that order's detail path.
        assertTrue(started(WebActivity.class).getStringExtra("url").endsWith("h5/dinein/order/detail-4001"));

        tap(item(list, "葱油拌面 x2").findViewById(R.id.v_bg));
        CommonOrderListActivity takeaway = open(CommonOrderListActivity.class, started(CommonOrderListActivity.class));
        shows(takeaway.findViewById(com.wohou.waimai.R.id.content_view), "葱油拌面 x2", "待商家接单");
    }

    @Test
    public void allOrdersActOnMallOrdersAndOpenTheMallList() {
        tap(text(scrolledTo("真丝睡衣"), "确认收货"));
        reloaded("真丝睡衣", "待评价");
        tap(text(scrolledTo("真丝眼罩"), "删除订单"));
        // Deleting takes the item out of the list rather than changing its status.
        await(() -> itemOrNull(list, "真丝眼罩") == null);
        // Status 5 asks standIn for orders awaiting comment; only 真丝睡衣, just received, should be
        // there.
        JsonArray toComment = ask("mall/order/orderlist", "{\"status\":5,\"page\":1}").getAsJsonArray("items");
        assertEquals(1, toComment.size());
        assertEquals("真丝睡衣", toComment.get(0).getAsJsonObject().get("product_name").getAsString());

        View bargain = scrolledTo("手工卤味礼盒");
        // its buttons: 取消订单, then 去支付 with the time left to pay
        tap(((ViewGroup) bargain.findViewById(R.id.ll_bottom_container)).getChildAt(1));
        assertEquals("2014", started(MallPayActivity.class).getStringExtra("orderId"));
        tap(text(bargain, "取消订单"));
        reloaded("手工卤味礼盒", "已取消");

        tap(text(scrolledTo("双人招牌面套餐券"), "查看券码"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PickCodeDialog);
        assertEquals("20038810", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvPickCode));
        ShadowDialog.getLatestDialog().dismiss();
        // The group-buy order is found by its button's own text.
        tap(text(scrolledTo("还差1人成团"), "还差1人成团"));
        await(() -> ShadowDialog.getLatestDialog() instanceof ActivityDetailDialog);
        assertEquals("丝绸抱枕", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_goods_name));

        tap(scrolledTo("双人招牌面套餐券").findViewById(R.id.v_bg));
        CommonOrderListActivity mall = open(CommonOrderListActivity.class, started(CommonOrderListActivity.class));
        shows(find(mall.getWindow().getDecorView(), RecyclerView.class), "丝绸抱枕", "待付款");
    }

    /** Waits until the list has reloaded after an action, then scrolls to the item: it shows the text. */
    private void reloaded(String item, String text) {
        // During a reload the item can be missing for a moment; the wait ends once it is gone or
        // already shows the text, and scrolledTo then finds it again for the check.
        await(() -> itemOrNull(list, item) == null || text(itemOrNull(list, item), text) != null);
        assertTrue(text(scrolledTo(item), text) != null);
    }

    /** Scrolls down the list to an item with this text, pulling its end up (上拉加载更多) for the next page; gives it back. */
    private View scrolledTo(String text) {
        list.scrollToPosition(0);
        // At most five pages: each pass scrolls 500 px at a time until the item shows or the list
        // ends; if it is still absent, it pulls up and waits for more items. An item on the third
        // page is found after two pull-ups.
        for (int page = 0; page < 5; page++) {
            ShadowLooper.idleMainLooper();
            while (itemOrNull(list, text) == null && list.canScrollVertically(1)) {
                list.scrollBy(0, 500);
            }
            if (itemOrNull(list, text) != null) {
                break;
            }
            // The count before the pull-up lets the wait see the next page arrive; if none comes,
            // await fails after 30 s.
            int shown = list.getAdapter().getItemCount();
            pullUp(list);
            await(() -> list.getAdapter().getItemCount() > shown);
        }
        // item() waits once more, failing the test if five pages did not reach the item.
        return item(list, text);
    }
}
