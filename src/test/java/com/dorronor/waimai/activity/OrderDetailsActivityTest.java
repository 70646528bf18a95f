/*
 * Opens order details by route link and by ORDER_ID extra, and checks the shown text, the
 * pickup-code popup, the contacts sheet, confirming pickup, and the shop link. assertNull on text
 * checks that a label is missing. The Google map test sets the static MyApplication.MAP to
 * Api.GOOGLE and puts Api.GAODE back in finally, since the value outlives the test.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dorronor.OrdersTest;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.R;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** D4: an order's link opens its detail: status, shop, goods, fees, pickup code, contacts and its buttons. */
public class OrderDetailsActivityTest extends OrdersTest {

    @Test
    public void orderLinkShowsTheOrderAndItsButtonsAct() {
        // The order id 1010 comes from the detail-1010.html part of the link.
        JHRoute.route(Api.ROUTE_URL + "waimai/ucenter/order/detail-1010.html");
        OrderDetailsActivity detail = open(OrderDetailsActivity.class, started(OrderDetailsActivity.class));
        View root = detail.getWindow().getDecorView();

        shown(root, "待自提");
        shown(root, "一杯茶");
        shown(root, "柠檬绿茶");
        shown(root, "x2");
        shown(root, "1010");
        shown(root, "自提");
        shown(root, "免配送费");

        tap(detail.findViewById(R.id.iv_saoma));
        PopupWindow code = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The scan icon shows a popup, taken from the application's shadow, that holds pickup code
        // 8866.
        shown(code.getContentView(), "8866");
        code.dismiss();

        tap(detail.findViewById(R.id.iv_call));
        Dialog contacts = ShadowDialog.getLatestDialog();
        assertTrue(contacts instanceof QMUIBottomSheet && contacts.isShowing());
        RecyclerView sheet = find(contacts.getWindow().getDecorView(), RecyclerView.class);
        // The sheet lists two contacts.
        assertEquals(2, sheet.getAdapter().getItemCount());
        contacts.dismiss();

        tap(shown(root, "确认自提"));
        confirmTip();
        // After confirming, both the page and the backend show order 1010 as done.
        shown(root, "已完成，待评价");
        assertEquals("1", order("1010").get("spend_status").getAsString());
        tap(detail.findViewById(R.id.ll_shop_name));
        // Order 1010 belongs to shop 2.
        assertEquals("2", started(ShopActivity.class).getStringExtra(ShopActivity.SHOP_ID));

        // 在线联系 only once the shop took the order: the app can't chat before
        View paid = open(OrderDetailsActivity.class, new Intent().putExtra(OrderDetailsActivity.ORDER_ID, "1003"))
                .getWindow().getDecorView();
        // Order 1003 is opened by extra and offers 催单.
        shown(paid, "催单");
        assertNull(text(paid, "在线联系"));
    }

    @Test
    public void withGoogleMapsTheGoogleDetailShowsTheOrder() {
        // The finally below resets the field even when an assert fails, so later tests keep the
        // default map.
        MyApplication.MAP = Api.GOOGLE;
        try {
            OrderDetailsGMSActivity detail = open(OrderDetailsGMSActivity.class,
                    new Intent().putExtra(OrderDetailsActivity.ORDER_ID, "1004"));
            // Order 1004 is out for delivery.
            shown(detail.getWindow().getDecorView(), "配送中");
            shown(detail.getWindow().getDecorView(), "片儿川");
            tap(detail.findViewById(R.id.ll_shop_name));
            assertEquals("1", started(ShopActivity.class).getStringExtra(ShopActivity.SHOP_ID));
        } finally {
            MyApplication.MAP = Api.GAODE;
        }
    }
}
