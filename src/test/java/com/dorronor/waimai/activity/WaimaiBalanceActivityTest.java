/*
 * Follows the balance from the mine tab: an errand order paid from the balance before the app
 * opens shows up on the balance page as a -9.00 line. A 100 top-up through a gateway then creates
 * a pending trade without changing the balance. The fourth bottom-bar button is taken to be the
 * mine tab.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.dorronor.OrdersTest;
import com.dorronor.waimai.R;
import com.dorronor.waimai.home.widget.AppBottomBar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The mine page's balance: the record of the balance lists each payment; a top-up goes through a gateway, unpaid. */
@Config(qualifiers = "h2400dp")
public class WaimaiBalanceActivityTest extends OrdersTest {

    @Test
    public void balancePageListsThePaymentAndTopUpEndsUnpaid() {
        // Paying errand 3002's 9.00 from the starting 100.00 is what makes the mine tab show
        // 91.00.
        ask("client/payment/order", "{\"order_id\":\"3002\",\"code\":\"money\"}");
        MainActivity main = open(MainActivity.class, new Intent());
        AppBottomBar bar = main.findViewById(R.id.appbar_bottom);
        // Tapping child 3 needs all four bar buttons present.
        await(() -> bar.getChildCount() == 4);
        tap(bar.getChildAt(3));
        await(() -> "91.00".equals(text(main, R.id.tvBalance)));
        tap(main.findViewById(R.id.llBalance));
        WaimaiBalanceActivity balance = open(WaimaiBalanceActivity.class, started(WaimaiBalanceActivity.class));
        View root = balance.getWindow().getDecorView();
        shown(root, "91");
        shown(root, "支付跑腿订单 3002");
        shown(root, "-9.00");
        shown(root, "余额充值");

        tap(balance.findViewById(R.id.tv_recharge));
        RechargeActivity recharge = open(RechargeActivity.class, started(RechargeActivity.class));
        // Clicking the 100元 cell at position 1 fills the amount field with 100, which the next
        // assertion checks.
        recharge.gridview.performItemClick(shown(recharge.getWindow().getDecorView(), "100元"), 1, 1);
        assertEquals("100", recharge.etRecharge.getText().toString());
        tap(recharge.llWeXinPay);
        tap(recharge.mtvchongzhi);
        await(() -> "暂不支持微信支付，请选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());
        // Row 0 of payment_trades must be this top-up: amount 100.00 at status 0, while the
        // balance stays 91.00.
        JsonObject trade = standIn.snapshot("payment_trades").get(0).getAsJsonObject();
        assertEquals("100.00", trade.get("amount").getAsString());
        assertEquals("0", trade.get("status").getAsString());
        assertEquals("91.00", ask("client/member/info", "{}").get("money").getAsString());
    }
}
