/*
 * Covers ordering from shop 2's cart through ConfirmOrderActivity to the ToPayNewActivity cashier,
 * plus pickup ordering and the minimum-order refusal. Goods added on ShopActivity rows are kept by
 * SaveCommodityUtils per shop id and item key, and the floating cart and the cart tab read them
 * back. The confirmation page prices the order, and preinfo answers from the server are checked
 * afterwards. Each test logs in first, and the address, pickup point and red packet pages hand
 * their results back by hand with receiveResult.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.mine.activity.ReceiveAddressActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** C6: the cart tab leads through the shop to the order's confirmation, which creates an unpaid order. */
public class ConfirmOrderTest extends WaimaiJobTest {

    /** Two bubble teas of 一杯茶 in the cart, through its shop page; answers that page. */
    private static ShopActivity twoTeas() {
        ShopActivity shop = openShop("2");
        tap(goodsRow(shop, "珍珠奶茶").findViewById(R.id.tv_add));
        tap(goodsRow(shop, "珍珠奶茶").findViewById(R.id.tv_add));
        // The cart keeps the count under shop 2 and the key 4:0, so two taps give 2.
        assertEquals(2, SaveCommodityUtils.getGoodsNum("2", "4:0"));
        return shop;
    }

    private static ConfirmOrderActivity confirm(ShopActivity shop) {
        // tvSubmit is shown only once the cart reaches the shop's minimum; the last test hides it
        // by dropping to one tea.
        await(() -> shop.tvSubmit.getVisibility() == View.VISIBLE);
        tap(shop.tvSubmit);
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, nextStarted());
        // The shop name shows once the confirmation data has loaded.
        await(() -> "一杯茶".equals(confirm.tvShopName.getText().toString()));
        return confirm;
    }

    @Test
    public void cartTabToConfirmationCreatesTheOrderAndOpensTheCashier() throws Exception {
        login("13800000001", "123456");
        // Finishing the shop page leaves the cart in storage, where the later views still find it.
        twoTeas().finish();
        ShopCartActivity floatingCart = open(ShopCartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopCartActivity.class));
        RecyclerView floatingList = floatingCart.findViewById(R.id.rv_shop_car);
        await(() -> floatingList.getAdapter() != null && floatingList.getAdapter().getItemCount() == 1);
        assertEquals("一杯茶", text(row(floatingList, 0), R.id.tv_shop_car_shop_name));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bottomBar = main.findViewById(R.id.appbar_bottom);
        await(() -> bottomBar.getChildCount() > 1);
        // The bottom bar's second child is the cart tab, available only after the bar has been
        // filled.
        tap(bottomBar.getChildAt(1));
        RecyclerView carts = main.findViewById(R.id.rv_shop_car);
        await(() -> carts.getAdapter() != null && carts.getAdapter().getItemCount() == 1);
        View cart = row(carts, 0);
        assertEquals("一杯茶", text(cart, R.id.tv_shop_car_shop_name));
        // 共2件 counts items: the two teas fall under one shop row.
        assertEquals("共2件", text(cart, R.id.tv_shop_car_count));
        tap(cart.findViewById(R.id.tv_shop_car_settle));

        // Settle opens the shop page again, and confirm() goes on from there.
        ShopActivity shop = open(ShopActivity.class, nextStarted());
        ConfirmOrderActivity confirm = confirm(shop);
        // 2 x 11 + packing 2 + delivery 2 - shop coupon 3 - red packet 5
        await(() -> confirm.tvTobePaid.getText().toString().contains("18"));
        assertTrue(confirm.tvAddress.getText().toString().startsWith("杭州市上城区解放路 20 号"));
        // The red packet is shown as the negative amount -5.
        assertEquals("-5", confirm.tvRed.getText().toString());
        tap(confirm.clAddress);
        Intent choosing = nextStarted();
        ReceiveAddressActivity addresses = open(ReceiveAddressActivity.class, choosing);
        RecyclerView list = addresses.findViewById(R.id.rv_address);
        await(() -> list.getAdapter().getItemCount() == 2);
        // Picking row 1 must replace the default address with the second one.
        tap(row(list, 1));
        shadowOf(confirm).receiveResult(choosing, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        await(() -> confirm.tvAddress.getText().toString().startsWith("杭州市西湖区文三路 100 号"));

        tap(confirm.tvToPay);
        Intent pay = started(ToPayNewActivity.class);
        assertEquals(18.0, pay.getDoubleExtra(ToPayNewActivity.MONEY, 0), 0.001);
        // The id of the newly created order, used below to label the red packet check.
        String orderId = pay.getStringExtra(ToPayNewActivity.ORDER_ID);
        ToPayNewActivity cashier = open(ToPayNewActivity.class, pay);
        assertEquals("18", cashier.tvPaymentAmount.getText().toString());
        // Creating the order empties shop 2's cart.
        assertEquals(0, SaveCommodityUtils.getShopCartCommCount("2"));

        JsonObject after = ask("client/waimai/order/preinfo", "{\"shop_id\":\"2\",\"products\":\"4:0:1&\"}");
        // A fresh preinfo must no longer offer red packet 1 or any coupon, since the created order
        // used them.
        for (JsonElement red : after.getAsJsonArray("hongbaos")) {
            assertFalse("red packet 1 is used by order " + orderId,
                    "1".equals(red.getAsJsonObject().get("hongbao_id").getAsString()));
        }
        assertEquals(0, after.getAsJsonArray("coupons").size());
    }

    @Test
    public void pickupPointAndNoRedPacket() throws Exception {
        login("13800000001", "123456");
        ShopActivity shop = openShop("1");
        tap(goodsRow(shop, "葱油拌面").findViewById(R.id.tv_add));
        tap(goodsRow(shop, "葱油拌面").findViewById(R.id.tv_add));
        // tvZiti shows after the two noodles are added; tapping it opens the confirmation for
        // pickup.
        await(() -> shop.tvZiti.getVisibility() == View.VISIBLE);
        tap(shop.tvZiti);
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, nextStarted());
        await(() -> confirm.tvShopAddress.getText().toString().startsWith("杭州市上城区解放路 12 号"));

        tap(confirm.clShopAddress);
        Intent choosing = nextStarted();
        SelectZiTiAddressActivity points = open(SelectZiTiAddressActivity.class, choosing);
        RecyclerView list = points.findViewById(R.id.rvList);
        await(() -> list.getAdapter().getItemCount() == 2);
        // Row 1 and then btnConfirm make the second pickup point replace the default one.
        tap(row(list, 1));
        tap(points.findViewById(R.id.btnConfirm));
        shadowOf(confirm).receiveResult(choosing, Activity.RESULT_OK, shadowOf(points).getResultIntent());
        await(() -> confirm.tvShopAddress.getText().toString().startsWith("杭州市上城区湖滨路 5 号"));

        // The total is read with the red packet applied; after choosing none it must be 5 higher,
        // the packet's value.
        double withRedPacket = toPay(confirm);
        tap(confirm.llRed);
        Intent reds = nextStarted();
        RedEnvelopOrCouponsListActivity choice = open(RedEnvelopOrCouponsListActivity.class, reds);
        tap(row(choice.findViewById(R.id.rv_list), 0)); // 不使用红包
        shadowOf(confirm).receiveResult(reds, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        await(() -> toPay(confirm) == withRedPacket + 5);

        tap(confirm.tvToPay);
        Intent pay = nextStarted();
        assertEquals(withRedPacket + 5, pay.getDoubleExtra(ToPayNewActivity.MONEY, 0), 0.001);
        JsonObject after = ask("client/waimai/order/preinfo", "{\"shop_id\":\"1\",\"products\":\"1:0:2&\"}");
        assertEquals("1", after.get("hongbao_id").getAsString()); // still unused
    }

    private static double toPay(ConfirmOrderActivity confirm) {
        // The text is 待支付 followed by the amount; the label is removed, the rest is trimmed and
        // parsed, so text without a number throws NumberFormatException.
        return Double.parseDouble(confirm.tvTobePaid.getText().toString().replace("待支付", "").trim());
    }

    @Test
    public void noAddressOrTooLittleRefusesToOrder() throws Exception {
        // User two has no saved address, so the confirmation starts with an empty address.
        login("13800000002", "654321");
        ShopActivity shop = twoTeas();
        ConfirmOrderActivity confirm = confirm(shop);
        assertEquals("", confirm.tvAddress.getText().toString());
        tap(confirm.tvToPay);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // The refused order starts no activity.
        assertNull(shadowOf(confirm).getNextStartedActivity());

        tap(goodsRow(shop, "珍珠奶茶").findViewById(R.id.tv_minus));
        // One tea drops the cart below the minimum, which hides tvSubmit and shows the shortfall
        // in tvTips.
        await(() -> shop.tvSubmit.getVisibility() == View.GONE);
        assertEquals("差¥6起送", shop.tvTips.getText().toString()); // the original price 13 and packing 1 count
        // The server refuses a one-tea create request too, so the minimum holds even without the
        // app's check.
        assertEquals("未达到起送价", refusal("client/waimai/order/create", "{\"shop_id\":\"2\",\"products\":\"4:0:1&\",\"is_ziti\":0}"));
    }
}
