/*
 * Drives the mall checkout page through the app's own screens. buy() opens a goods' detail by
 * route, picks specification values in its dialog and starts the order page that the confirm
 * button launches. The first test checks how the shown total follows the quantity and a chosen
 * coupon. It then submits and reads the created order back from the order list API, matching it
 * against the payment sheet and the detail link. The second test checks three refusals: no
 * delivery address, a coupon that is not usable, and a flash sale's per-person limit.
 */
package com.dorronor.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorronor.mall.MallStandInTest;
import com.dorronor.waimai.R;
import com.dorronor.waimai.dialog.PaymentDialog;
import com.dorronor.waimai.mine.activity.ReceiveAddressActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** E7: submitting a mall order from a goods' "buy": quantity, coupon, remark, then the payment sheet. */
public class MallOrderSubmitTest extends MallStandInTest {

    @Test
    public void anOrderIsPricedWithItsCouponAndCreatedUnpaid() throws Exception {
        login("13800000001", "123456");
        // Goods 2 is bought with two specification values. The receiver line shows a name and this
        // account's phone, so an address is already set and the address tip of the second test
        // does not apply.
        Activity submit = buy("2", "原味", "8 包");
        await(() -> "63.00".equals(text(submit, R.id.tv_order_price)));
        assertEquals("收货人：小明  13800000001", text(submit, R.id.tv_person_info));
        // At one item, at 63.00, no coupon qualifies, so the coupon field shows only its hint.
        assertEquals("暂无可用", ((TextView) submit.findViewById(R.id.tv_coupon_price)).getHint().toString());

        submit.findViewById(R.id.iv_add).performClick();
        await(() -> "118.00".equals(text(submit, R.id.tv_order_price)));
        // Raising the quantity to two takes the total from 63.00 to 118.00, which is enough for
        // one coupon: the hint now counts one usable coupon.
        assertEquals("1张可用", ((TextView) submit.findViewById(R.id.tv_coupon_price)).getHint().toString());
        submit.findViewById(R.id.tv_coupon_price).performClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rv_coupons), "老街面馆满减券");
        // 118.00 minus the coupon's 15.00 gives 103.00, and the coupon row shows the discount as a
        // negative amount.
        await(() -> "103.00".equals(text(submit, R.id.tv_order_price)));
        assertEquals("-15.00", text(submit, R.id.tv_coupon_price));

        ((EditText) submit.findViewById(R.id.et_mark)).setText("礼盒请包好");
        submit.findViewById(R.id.tv_submit).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        // The new order is first in the status 1 list. Its need_pay must equal the discounted
        // 103.00, and its id must match the one the payment sheet carries.
        JsonObject order = ask("mall/order/orderlist", "{\"status\":1,\"page\":1}").getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("葱油拌面礼盒", order.get("product_name").getAsString());
        assertEquals("原味 8 包", order.get("stock_name").getAsString());
        assertEquals("103.00", order.get("need_pay").getAsString());
        assertEquals(order.get("order_id").getAsString(), ((PaymentDialog) ShadowDialog.getLatestDialog()).getOrderId());

        // Closing the payment sheet without paying opens the order's detail as a web page, using
        // the link the order list reports.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(order.getAsJsonObject("link_urls").get("order_detail").getAsString(),
                started(WebActivity.class).getStringExtra("url"));
    }

    /** Refusals: goods to deliver need an address, a coupon needs its order amount, a flash sale keeps its limit. */
    @Test
    public void noAddressACouponBelowItsAmountAndMoreThanTheLimitAreRefused() throws Exception {
        login("13800000002", "654321");
        // Goods 7 needs one specification value. This account shows the address tip, so submitting
        // opens the address picker instead of creating an order.
        Activity scarf = buy("7", "湖蓝");
        await(() -> "199.00".equals(text(scarf, R.id.tv_order_price)));
        assertEquals(View.VISIBLE, scarf.findViewById(R.id.tv_address_tip).getVisibility());
        scarf.findViewById(R.id.tv_submit).performClick();
        started(ReceiveAddressActivity.class);
        // The create API refuses the same order by itself when no addr_id is sent, so the rule
        // holds even without the page's check.
        assertEquals("请选择收货地址", refusal("mall/order/create", "{\"product_id\":\"7\",\"stock_id\":\"5\",\"number\":1,\"order_pei_type\":1}"));

        login("13800000001", "123456");
        // One item of goods 2 with coupon_id 2 is refused by the server with its not-usable
        // message.
        assertEquals("该优惠券不可用", refusal("mall/order/create",
                "{\"product_id\":\"2\",\"stock_id\":\"2\",\"number\":1,\"order_pei_type\":1,\"addr_id\":\"1\",\"coupon_id\":\"2\"}"));

        login("13800000002", "654321");
        Activity flashSale = route("willing/qProduct?product_id=3");
        await(() -> find(flashSale.findViewById(R.id.llActionContainer), "立即抢购") != null);
        click(flashSale.findViewById(R.id.llActionContainer), "立即抢购");
        // For flash-sale goods 3 the buy button starts the order page directly, with no
        // specification dialog in between.
        Activity submit = start(started(OrderSubmitActivity.class));
        // an in-store goods loads twice (the first answer sets its delivery type): the second load's dialog closes
        await(() -> "9.90".equals(text(submit, R.id.tv_order_price)) && !ShadowDialog.getLatestDialog().isShowing());
        submit.findViewById(R.id.iv_add).performClick();
        await(() -> "19.80".equals(text(submit, R.id.tv_order_price)));
        submit.findViewById(R.id.iv_add).performClick();
        // Each item is 9.90, so two come to 19.80. A third tap would go over the limit of two: the
        // add button turns off, a toast names the limit, and the count stays at 2.
        await(() -> !submit.findViewById(R.id.iv_add).isEnabled());
        assertEquals("超出限购数量，每人限购2件", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(submit, R.id.tv_count));
    }

    /** Opens a goods' detail, buys it with the specification values given, and starts the order page it opens. */
    private Activity buy(String productId, String... values) {
        Activity detail = route("willing/product?product_id=" + productId);
        View actions = detail.findViewById(R.id.llActionContainer);
        await(() -> find(actions, "立即购买") != null);
        click(actions, "立即购买");
        Dialog specs = ShadowDialog.getLatestDialog();
        for (String value : values) {
            click(specs.findViewById(R.id.rvList), value);
        }
        specs.findViewById(R.id.btConfirm).performClick();
        assertFalse(specs.isShowing());
        return start(started(OrderSubmitActivity.class));
    }
}
