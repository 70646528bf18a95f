/*
 * Tests the cashier screen for unpaid order 1001, reached as a user would from the orders tab's
 * pay button. cashier() opens it and waits until the balance option is selected, which the tests
 * take as the balance having loaded. One test pays from the balance and follows the order into its
 * detail page and a chargeback. The other shows that a gateway choice and a balance too small for
 * the order both leave it unpaid, then probes the payment endpoint's refusals for a paid, a
 * missing and a cancelled order.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorronor.OrdersTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** C7: an unpaid order's "去支付" opens the cashier, which pays it from the balance or hands it to a gateway. */
@Config(qualifiers = "h2400dp")
public class ToPayNewActivityTest extends OrdersTest {

    /** The cashier of order 1001 as the orders tab opens it, with the balance loaded. */
    private static ToPayNewActivity cashier() {
        MainActivity main = open(MainActivity.class, new Intent());
        tap(item(ordersTab(main), "珍珠奶茶 x1，柠檬绿茶 x1").findViewWithTag("topay"));
        ToPayNewActivity cashier = open(ToPayNewActivity.class, started(ToPayNewActivity.class));
        await(() -> cashier.ivMoney.isSelected());
        return cashier;
    }

    private static String balance() {
        return ask("client/member/info", "{}").get("money").getAsString();
    }

    @Test
    public void balancePaysTheOrderAndTheDetailShowsItPaid() {
        ToPayNewActivity cashier = cashier();
        assertEquals("24", cashier.tvPaymentAmount.getText().toString());
        // The pattern allows 09 or 10 minutes remaining, so a clock tick between opening the
        // cashier and this check does not fail it.
        assertTrue(cashier.tvTime.getText().toString().matches("支付剩余时间 (09|10):\\d\\d"));
        tap(cashier.btConfirm);
        await(cashier::isFinishing);

        OrderDetailsActivity detail = open(OrderDetailsActivity.class, started(OrderDetailsActivity.class));
        shown(detail.getWindow().getDecorView(), "待商家接单");
        assertEquals("1", order("1001").get("pay_status").getAsString());
        // Paying 24 from the starting 100.00 leaves 76.00; the chargeback below restores the full
        // 100.00.
        assertEquals("76.00", balance());

        // cancelled before the shop takes it, the order's payment goes back to the balance
        ask("client/waimai/order/chargeback", "{\"order_id\":\"1001\"}");
        assertEquals("100.00", balance());
    }

    @Test
    public void gatewayAndTooSmallBalanceLeaveTheOrderUnpaid() throws Exception {
        ToPayNewActivity cashier = cashier();
        tap(cashier.clAli);
        tap(cashier.btConfirm);
        await(() -> "暂不支持支付宝支付，请选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cashier.isFinishing());
        // The gateway attempt still records one payment_trades row, yet the cashier stays open and
        // the order unpaid.
        assertEquals(1, standIn.snapshot("payment_trades").size());

        // meanwhile another phone of the user pays an errand of 98 from the balance
        String errand = ask("client/paotui/order/create", "{\"from\":\"song\",\"m_addr\":\"解放路 1 号\","
                + "\"m_mobile\":\"13800000001\",\"s_addr\":\"文三路 9 号\",\"s_mobile\":\"13800000003\",\"xiaofei\":90}")
                .get("order_id").getAsString();
        // Paid straight through the endpoint rather than through the open cashier, this errand of
        // 98 cuts the balance from 100.00 to 2.00.
        ask("client/payment/order", "{\"order_id\":\"" + errand + "\",\"code\":\"money\"}");
        tap(cashier.clMoney);
        tap(cashier.btConfirm);
        // With 2.00 left against the order's 24, the payment is refused and order 1001 keeps
        // pay_status 0.
        await(() -> "余额不足，请选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", order("1001").get("pay_status").getAsString());
        assertEquals("2.00", balance());

        // Each refusal names its reason: order 1002 is already paid, 1012 does not exist and 1008
        // is cancelled, the last checked with a gateway code.
        assertEquals("订单已支付，请勿重复支付", refusal("client/payment/order", "{\"order_id\":\"1002\",\"code\":\"money\"}"));
        assertEquals("订单不存在", refusal("client/payment/order", "{\"order_id\":\"1012\",\"code\":\"money\"}"));
        assertEquals("订单已取消", refusal("client/payment/order", "{\"order_id\":\"1008\",\"code\":\"alipay\"}"));
    }
}
