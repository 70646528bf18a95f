/*
 * Tests the logged-in user's flash-sale orders, group buys and bargains. Each test logs in, opens
 * one of the user's list pages through mine with an activity type, picks a tab by index and acts
 * on a row. It then checks the screen that opens, or reads the changed order back through ask.
 */
package com.dorronor.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dorronor.mall.MallStandInTest;
import com.dorronor.mall.dialog.ActivityDetailDialog;
import com.dorronor.mall.dialog.PickCodeDialog;
import com.dorronor.waimai.R;
import com.dorronor.waimai.dialog.PaymentDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** E10–E12: my flash-sale orders, group buys and bargains, reached from the activity lists' top-right icon. */
public class MyMallOrdersTest extends MallStandInTest {

    /** E10: the tabs of my flash-sale orders and their actions: confirm, cancel, pay, pickup code. */
    @Test
    public void myFlashSaleOrdersAreConfirmedCancelledPaidAndShowTheirCode() throws Exception {
        login("13800000001", "123456");
        Activity mine = mine("qiang", MyQianggouActivity.class);
        // Tab 4 holds orders waiting to be received; confirming must move the pajamas order out of
        // it and into status 5.
        View toReceive = tab(mine, 4);
        await(() -> find(toReceive, "真丝睡衣") != null);
        click(toReceive, "确认收货");
        await(() -> find(toReceive, "真丝睡衣") == null);
        assertEquals("真丝睡衣", first("mall/order/orderlist", "{\"status\":5,\"page\":1,\"from\":\"qiang\"}").get("product_name").getAsString());

        View toPay = tab(mine, 1);
        await(() -> find(toPay, "片儿川限时抢购券") != null);
        // Paying must start MallPayActivity with order 2001 and the voucher's amount of 9.9.
        payButton(toPay).performClick();
        Intent pay = started(MallPayActivity.class);
        assertEquals("2001", pay.getStringExtra("orderId"));
        assertEquals(9.9, pay.getDoubleExtra("orderMoney", 0), 0.001);
        // Cancelling must remove the voucher from the tab and list it under status 0 as 已取消
        // (cancelled).
        click(toPay, "取消订单");
        await(() -> find(toPay, "片儿川限时抢购券") == null);
        assertEquals("已取消", first("mall/order/orderlist", "{\"status\":0,\"page\":1,\"from\":\"qiang\"}").get("status_label").getAsString());

        View toUse = tab(mine, 3);
        await(() -> find(toUse, "查看券码") != null);
        click(toUse, "查看券码");
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(code instanceof PickCodeDialog);
        // The code dialog must show the pickup code as text and also as an image.
        assertEquals("20164403", text(code.getWindow().getDecorView(), R.id.tvPickCode));
        assertNotNull(((ImageView) code.findViewById(R.id.ivPickCode)).getDrawable());
    }

    /** E11: my group buys: a group still forming shares its poster; an unpaid one is cancelled. */
    @Test
    public void myGroupBuysShareTheirGroupAndCancel() throws Exception {
        login("13800000001", "123456");
        Activity mine = mine("tuan", MyPintuanActivity.class);
        View grouping = tab(mine, 2);
        // Tab 2 lists groups still forming, each labelled with how many people are still missing,
        // here one.
        await(() -> find(grouping, "还差1人成团") != null);
        click(grouping, "还差1人成团");
        await(() -> ShadowDialog.getLatestDialog() instanceof ActivityDetailDialog);
        View poster = ShadowDialog.getLatestDialog().findViewById(R.id.cvCard);
        assertTrue(texts(poster).contains("丝绸抱枕"));
        assertTrue(texts(poster).contains("69.00"));
        ShadowDialog.getLatestDialog().dismiss();
        // The group detail page is started directly with order 2008 and must load the pillow's
        // name.
        PindanDetailActivity detail = start(new Intent(mine, PindanDetailActivity.class).putExtra("order_id", "2008"));
        await(() -> "丝绸抱枕".equals(text(detail, R.id.tv_goods_name)));

        View toPay = tab(mine, 1);
        await(() -> find(toPay, "取消订单") != null);
        click(toPay, "取消订单");
        await(() -> find(toPay, "丝绸抱枕") == null);
        // After the cancellation, status 1 of my group buys must be empty.
        assertEquals(0, ask("mall/huodong/pintuan/myPintuan", "{\"status\":1,\"page\":1}").getAsJsonArray("items").size());
    }

    /** E12: my bargains: a running one leads to its page, a finished one is ordered at its price. */
    @Test
    public void myBargainsShowTheirPageAndAFinishedOneIsOrdered() throws Exception {
        login("13800000001", "123456");
        Activity mine = mine("cut", MyBargainActivity.class);
        View running = tab(mine, 1);
        await(() -> find(running, "继续砍价") != null);
        // The row summary reports one cut of 40.00 and two more cuts still needed.
        assertTrue(texts(running).contains("已砍1次，共砍掉40.00元,还需砍2次"));
        click(running, "继续砍价");
        // Continuing must open the bargain's web page for log_id=3.
        assertTrue(started(WebActivity.class).getStringExtra("url").endsWith("h5/mall/cut?log_id=3"));

        View toPay = tab(mine, 2);
        await(() -> find(toPay, "提交订单") != null);
        click(toPay, "提交订单");
        Activity submit = start(started(OrderSubmitActivity.class));
        await(() -> "9.90".equals(text(submit, R.id.tv_order_price)));
        // The order form must charge the bargained price of 9.90 and label it as such.
        assertEquals("9.90(砍成价)", text(submit, R.id.tv_goods_price));
        submit.findViewById(R.id.tv_submit).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        // Submitting only opens the payment dialog, so the state-2 list must still hold two items,
        // each still offering to pay.
        JsonArray toPayNow = ask("mall/huodong/cut/cut_items", "{\"state\":2,\"page\":1}").getAsJsonArray("items");
        assertEquals(2, toPayNow.size());
        toPayNow.forEach(item -> assertEquals("1", item.getAsJsonObject().getAsJsonObject("button").get("pay").getAsString()));
    }

    /**
     * First entry of an api answer's items list; fails if that list is empty.
     */
    private static JsonObject first(String api, String json) {
        return ask(api, json).getAsJsonArray("items").get(0).getAsJsonObject();
    }
}
