/*
 * Opens shop 1's coupon card from ShopActivity and checks taking a coupon and a member red packet
 * for one user, and the membership offer for another. openCard taps the shop's coupon area and
 * opens the intent that tap started. shopDetail reads shop 1's detail from the backend, so what
 * was taken is checked by its status fields.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.waimai.R;
import com.dorronor.waimai.dialog.VipRedPacketDialog;
import com.dorronor.waimai.dialog.VipTipDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** C4: the shop card takes the shop's coupons and a member's VIP red packet, or offers the membership. */
public class ShopCardTest extends WaimaiJobTest {

    private static ShopActivityCardActivity openCard(String shopId) {
        ShopActivity shop = openShop(shopId);
        tap(shop.clCoupons);
        return open(ShopActivityCardActivity.class, nextStarted());
    }

    private static JsonObject shopDetail() {
        return ask("client/waimai/shop/detail", "{\"shop_id\":\"1\"}").getAsJsonObject("detail");
    }

    @Test
    public void takesCouponsAndAMembersRedPacket() throws Exception {
        login("13800000001", "123456");
        ShopActivityCardActivity card = openCard("1");
        RecyclerView coupons = card.findViewById(R.id.rv_quan);
        assertEquals(2, coupons.getAdapter().getItemCount());
        tap(row(coupons, 0).findViewById(R.id.mTvCouponGet));
        // Taking card row 0 sets the status of backend item 1, so the card's order differs from
        // the backend's.
        await(() -> "1".equals(shopDetail().getAsJsonObject("shop_coupon").getAsJsonArray("items")
                .get(1).getAsJsonObject().get("status").getAsString()));
        tap(card.findViewById(R.id.mIvclose));
        // Closing the card leaves isGetCouponSuccess true in its result.
        assertTrue(shadowOf(card).getResultIntent().getBooleanExtra("isGetCouponSuccess", false));

        tap(card.findViewById(R.id.mTvRedPackGet));
        // A member is shown VipRedPacketDialog; a non-member, in the next test, gets VipTipDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof VipRedPacketDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(row(dialog.findViewById(R.id.rv_red_packet), 0).findViewById(R.id.tv_get));
        await(() -> !dialog.isShowing());
        // Taking the packet closes the dialog and sets member_hongbao status to "1".
        assertEquals("1", shopDetail().getAsJsonObject("member_hongbao").get("status").getAsString());
    }

    @Test
    public void notAMemberIsOfferedTheMembership() throws Exception {
        login("13800000002", "654321");
        ShopActivityCardActivity card = openCard("1");
        tap(card.findViewById(R.id.mTvRedPackGet));
        await(() -> ShadowDialog.getLatestDialog() instanceof VipTipDialog);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_open));
        Intent web = nextStarted();
        // The open button starts a web page for the shop's red packet package.
        assertTrue(web.getStringExtra("url").endsWith("h5/hongbao/package-1"));
        // This user's upgrade request is answered with error 400.
        assertEquals("400", answer("client/member/hongbaopackage/upgradeHb", "{\"shop_id\":\"1\",\"hongbao_id\":\"1\"}")
                .get("error").getAsString());
    }
}
