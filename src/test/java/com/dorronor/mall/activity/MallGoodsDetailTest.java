/*
 * Follows goods detail screens, opened by link, for each sale kind and checks what their actions
 * do. For a flash sale this covers collect, the share poster, buy, the reminder and the purchase
 * limit. A normal goods is checked for its spec choice, a group-buy join ends in an order, and a
 * bargain needs a delivery address. Each step checks the screen's views or the Intent it started.
 * Where the backend keeps state, the test reads it back with ask. Two users log in across the
 * tests.
 */
package com.dorronor.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorronor.common.utils.Api;
import com.dorronor.mall.MallStandInTest;
import com.dorronor.mall.dialog.ActivityDetailDialog;
import com.dorronor.mall.dialog.SelectAddressDialog;
import com.dorronor.mall.dialog.SpecificationsDialog;
import com.dorronor.waimai.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** E4–E6: a goods' detail (normal, flash sale, group buy, bargain) and the ways it leads to an order. */
public class MallGoodsDetailTest extends MallStandInTest {

    /** E4: a running flash sale shows its price and stock; collect, share poster, "buy" opens the order page. */
    @Test
    public void aFlashSaleIsCollectedSharedAndBought() throws Exception {
        login("13800000002", "654321");
        Activity detail = route("willing/qProduct?product_id=3");
        // The price is filled in after the detail loads, so it is awaited. The stock comes from
        // the same answer.
        await(() -> "9.90".equals(text(detail, R.id.tvPrice)));
        assertEquals("库存60件", text(detail, R.id.tvStock));

        detail.findViewById(R.id.tvCollection).performClick();
        await(() -> detail.findViewById(R.id.tvCollection).isSelected());
        // The collect tap is kept by the backend: the product detail now reports is_collect 1.
        assertEquals("1", ask("mall/product/detail", "{\"product_id\":\"3\"}").get("is_collect").getAsString());

        detail.findViewById(R.id.ivShare).performClick();
        // Share opens an ActivityDetailDialog whose poster card shows the goods' title. It is
        // dismissed before going on.
        await(() -> ShadowDialog.getLatestDialog() instanceof ActivityDetailDialog);
        assertTrue(texts(ShadowDialog.getLatestDialog().findViewById(R.id.cvCard)).contains("片儿川限时抢购券"));
        ShadowDialog.getLatestDialog().dismiss();

        click(detail.findViewById(R.id.llActionContainer), "立即抢购");
        Intent order = started(OrderSubmitActivity.class);
        assertEquals("3", order.getStringExtra("productId"));
        // Buying starts the order page with one item and the sale's limit of 2.
        assertEquals(1, order.getIntExtra("number", 0));
        assertEquals(2, order.getIntExtra("limitCount", 0));
    }

    /** Refusals: a flash sale not started only offers a reminder, a sold-out spec can't be chosen, the limit is kept. */
    @Test
    public void notStartedSoldOutAndLimitReachedAreRefused() throws Exception {
        login("13800000001", "123456");
        // Product 6 has not started, so only the reminder button is offered, at a price of 30.00.
        Activity later = route("willing/qProduct?product_id=6");
        View actions = later.findViewById(R.id.llActionContainer);
        await(() -> find(actions, "开抢提醒") != null);
        assertEquals("30.00", text(later, R.id.tvPrice));
        assertNull(find(actions, "立即抢购"));
        click(actions, "开抢提醒");
        await(() -> find(actions, "取消提醒") != null);
        // Setting the reminder flips the button to cancel, and the backend reports is_warn 1.
        assertEquals("1", ask("mall/product/detail", "{\"product_id\":\"6\"}").get("is_warn").getAsString());

        Activity gift = route("willing/product?product_id=2");
        await(() -> find(gift.findViewById(R.id.llActionContainer), "立即购买") != null);
        click(gift.findViewById(R.id.llActionContainer), "立即购买");
        Dialog specs = ShadowDialog.getLatestDialog();
        assertTrue(specs instanceof SpecificationsDialog);
        // With 微辣 chosen, the 4 包 option is disabled as sold out, while 8 包 stays choosable.
        click(specs.findViewById(R.id.rvList), "微辣");
        assertFalse(find(specs.findViewById(R.id.rvList), "4 包").isEnabled());
        assertTrue(find(specs.findViewById(R.id.rvList), "8 包").isEnabled());

        Activity bought = route("willing/qProduct?product_id=3");
        await(() -> find(bought.findViewById(R.id.llActionContainer), "立即抢购") != null);
        click(bought.findViewById(R.id.llActionContainer), "立即抢购");
        // For this user, product 3 is at its limit. Buying shows a toast and starts no screen, as
        // the empty started-activity queue shows.
        assertEquals("已达到限购数量", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** E5: joining one of a group-buy goods' open groups leads to an unpaid order in that group. */
    @Test
    public void joiningAnOpenGroupOrdersInIt() throws Exception {
        login("13800000001", "123456");
        Activity detail = route("willing/tProduct?product_id=4");
        View groups = detail.findViewById(R.id.llPintuanContainer);
        // One open group lacks one member. The tip says one person is already in it and it can be
        // joined directly.
        await(() -> find(groups, "还差1人成团") != null);
        assertEquals("1人正在拼单，可直接参与", text(detail, R.id.tvPintuanTip));
        groups.findViewById(R.id.btJoinTeam).performClick();
        // Joining asks for confirmation in a dialog. Confirming starts the order page with that
        // group's id.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_join).performClick();
        Intent join = started(OrderSubmitActivity.class);
        assertEquals("2", join.getStringExtra("groupId"));

        Activity submit = start(join);
        // The order page prices the goods at the group-buy price of 15.00, for both the goods and
        // the total.
        await(() -> "15.00".equals(text(submit, R.id.tv_order_price)));
        assertEquals("15.00(拼团价)", text(submit, R.id.tv_goods_price));
        submit.findViewById(R.id.tv_submit).performClick();
        // Submitting leaves an unpaid order, after which the user's group-buy list with status 1
        // holds two entries.
        await(() -> ask("mall/huodong/pintuan/myPintuan", "{\"status\":1,\"page\":1}").getAsJsonArray("items").size() == 2);
        // the group is no longer offered to its new member; to others it still has its one paid member
        assertEquals(0, ask("mall/product/detail", "{\"product_id\":\"4\"}").getAsJsonObject("pintuan")
                .getAsJsonArray("groups").size());
        // An empty token makes the next request as a logged-out user.
        Api.TOKEN = "";
        assertEquals("1", ask("mall/product/detail", "{\"product_id\":\"4\"}").getAsJsonObject("pintuan")
                .getAsJsonArray("groups").get(0).getAsJsonObject().get("count").getAsString());
    }

    /** E6: bargaining for goods to deliver: choose the address, the bargain opens and its page shows. */
    @Test
    public void bargainingForGoodsToDeliverAsksTheAddressAndOpensTheBargain() throws Exception {
        login("13800000001", "123456");
        Activity detail = route("willing/bProduct?product_id=5");
        View actions = detail.findViewById(R.id.llActionContainer);
        await(() -> find(actions, "我要砍价") != null);
        click(actions, "我要砍价");
        await(() -> ShadowDialog.getLatestDialog() instanceof SelectAddressDialog);
        Dialog addresses = ShadowDialog.getLatestDialog();
        // Picking a saved address and confirming opens the bargain, which closes the detail.
        click(addresses.findViewById(R.id.rv_address), "小明");
        addresses.findViewById(R.id.bt_confirm).performClick();
        await(detail::isFinishing);
        // The first running bargain is the one just opened, and the web page started is its
        // cut_detail link.
        JsonArray running = ask("mall/huodong/cut/cut_items", "{\"state\":1,\"page\":1}").getAsJsonArray("items");
        JsonElement opened = running.get(0);
        assertEquals("手工卤味礼盒", opened.getAsJsonObject().get("product_name").getAsString());
        assertEquals(opened.getAsJsonObject().getAsJsonObject("link_urls").get("cut_detail").getAsString(),
                started(WebActivity.class).getStringExtra("url"));
    }
}
