/*
 * Pays an unpaid flash-sale order from the account balance through the mall cashier page, opened
 * from the to-pay tab of my flash-sale orders. After payment, the balance and the paid list are
 * read back from the APIs. The same intent then starts a second cashier, which shows that the
 * server refuses a repeat payment and the balance does not move.
 */
package com.dorronor.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dorronor.mall.MallStandInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** E8: an unpaid flash-sale order's "去支付" opens the mall cashier, which pays it from the balance. */
public class MallPayActivityTest extends MallStandInTest {

    @Test
    public void balancePaysTheMallOrderAndPayingItAgainIsRefused() throws Exception {
        login("13800000001", "123456");
        View toPay = tab(mine("qiang", MyQianggouActivity.class), 1);
        await(() -> find(toPay, "片儿川限时抢购券") != null);
        payButton(toPay).performClick();
        Intent intent = started(MallPayActivity.class);
        MallPayActivity pay = start(intent);
        // The balance option is selected once the page has loaded the order, so the confirm tap
        // below pays from the balance.
        await(() -> pay.getIvMoney().isSelected());
        assertEquals("9.9", pay.getTvPaymentAmount().getText().toString());
        // The countdown must show a time under 30 minutes in mm:ss form, e.g. "支付剩余时间 14:59".
        assertTrue(pay.getTvTime().getText().toString().matches("支付剩余时间 [0-2]\\d:\\d\\d"));
        pay.getBtConfirm().performClick();
        await(pay::isFinishing);
        // After 9.9 is taken, the balance reads 90.10 and order 2001 heads the status 3 flash-sale
        // list.
        assertEquals("90.10", ask("client/member/info", "{}").get("money").getAsString());
        assertEquals("2001", ask("mall/order/orderlist", "{\"status\":3,\"page\":1,\"from\":\"qiang\"}")
                .getAsJsonArray("items").get(0).getAsJsonObject().get("order_id").getAsString());

        // the list still shows it until it is refreshed: paying it again is refused with the server's message
        MallPayActivity again = start(intent);
        await(() -> again.getIvMoney().isSelected());
        again.getBtConfirm().performClick();
        await(() -> "订单已支付，请勿重复支付".equals(ShadowToast.getTextOfLatestToast()));
        // When the payment is refused, the page stays open and the balance is still 90.10.
        assertFalse(again.isFinishing());
        assertEquals("90.10", ask("client/member/info", "{}").get("money").getAsString());
    }
}
