/*
 * Drives a refund request from the orders tab of MainActivity through ApplyForRefundActivity and
 * back to the list, on a screen configured 2400dp tall. The row's state and the server's order
 * record are both checked after the result is handed back.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.dorronor.OrdersTest;
import com.dorronor.waimai.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** D5: a refund asked from the orders tab with a reason turns the order to refunding; no reason is refused. */
@Config(qualifiers = "h2400dp")
public class ApplyForRefundActivityTest extends OrdersTest {

    @Test
    public void refundWithAReasonTurnsTheOrderToRefundingAndNoReasonIsRefused() {
        MainActivity main = open(MainActivity.class, new Intent());
        ViewGroup list = ordersTab(main);
        // The refund button in the bubble-tea order's row is found by its tag "refundorder".
        tap(item(list, "珍珠奶茶 x2").findViewWithTag("refundorder"));
        Intent request = started(ApplyForRefundActivity.class);
        ApplyForRefundActivity refund = open(ApplyForRefundActivity.class, request);

        tap(refund.findViewById(R.id.tv_refund_submit));
        // With no reason chosen, submit only shows a toast and leaves the page open.
        assertEquals("请选择或填写退款理由", ShadowToast.getTextOfLatestToast());
        assertFalse(refund.isFinishing());

        tap(shown(refund.getWindow().getDecorView(), "商品质量有问题"));
        tap(refund.findViewById(R.id.tv_refund_submit));
        assertTrue(refund.isFinishing());
        // Only after the result is passed back must the list show the order as refunding.
        shadowOf(main).receiveResult(request, shadowOf(refund).getResultCode(), shadowOf(refund).getResultIntent());
        shows(list, "珍珠奶茶 x2", "退款申请中");
        // Order 1003's refund field on the server reads "0" once the request is pending.
        assertEquals("0", order("1003").get("refund").getAsString());
    }
}
