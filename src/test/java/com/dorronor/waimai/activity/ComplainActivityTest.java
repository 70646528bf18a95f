/*
 * Complains about the rider of order 1004 from its detail page through ComplainActivity, checking
 * the refused empty complaint and the stored one via the order's complaint flag.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dorronor.OrdersTest;
import com.dorronor.waimai.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** D7: from an order's detail, complain about its rider; an empty complaint is refused. */
public class ComplainActivityTest extends OrdersTest {

    @Test
    public void complaintAboutTheRiderIsKeptAndAnEmptyOneRefused() {
        OrderDetailsActivity detail = open(OrderDetailsActivity.class,
                new Intent().putExtra(OrderDetailsActivity.ORDER_ID, "1004"));
        // The status 配送中 must show before the complain icon is used, so the order data has loaded.
        shown(detail.getWindow().getDecorView(), "配送中");
        tap(detail.findViewById(R.id.iv_complain));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_complain_staff));
        Intent intent = started(ComplainActivity.class);
        // The rider's id from order 1004 travels to the complaint page as the staffid extra.
        assertEquals("11", intent.getStringExtra("staffid"));
        ComplainActivity complain = open(ComplainActivity.class, intent);

        tap(complain.findViewById(R.id.submit_bt));
        assertEquals("请填写投诉内容", ShadowToast.getTextOfLatestToast());
        // After the refused empty submit the flag is still "0", so nothing reached the server.
        assertEquals("0", order("1004").get("complaint").getAsString());

        ((EditText) complain.findViewById(R.id.content)).setText("骑手送错了楼栋");
        tap(complain.findViewById(R.id.submit_bt));
        await(complain::isFinishing);
        assertEquals("1", order("1004").get("complaint").getAsString());
        // The page must still show the 投诉骑手 title.
        assertTrue(shown(complain.getWindow().getDecorView(), "投诉骑手") != null);
    }
}
