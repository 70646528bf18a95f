/*
 * Takes a shop's coupons through the app and checks the ivHasGet mark of each coupon row. It does
 * this on the shop's page, in its coupon list, while logged out and on a repeated take. A helper
 * finds a coupon by its title and walks up to the row holding the mark; the mark's visibility says
 * whether the logged-in user has that coupon.
 */
package com.dorronor.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.activity.Login2Activity;
import com.dorronor.mall.MallStandInTest;
import com.dorronor.waimai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** E9: taking a shop's coupons from its yellow page and its coupon list. */
public class MallCouponTest extends MallStandInTest {

    @Test
    public void aTakenCouponShowsAsTaken() throws Exception {
        login("13800000001", "123456");
        Activity yellowPage = route("willing/shopEnter?shop_id=1");
        View modules = yellowPage.findViewById(R.id.llModule);
        await(() -> find(modules, "老街面馆店铺券") != null);
        // This user starts without the shop coupon but already holds the discount one.
        assertEquals(View.GONE, taken(modules, "老街面馆店铺券"));
        assertEquals(View.VISIBLE, taken(modules, "老街面馆满减券"));

        click(modules, "老街面馆店铺券");
        // The backend's record is awaited first, then the page's mark, since the page updates
        // after the answer.
        await(() -> "1".equals(ask("mall/coupon/items", "{\"shop_id\":\"1\"}").getAsJsonArray("items")
                .get(0).getAsJsonObject().get("receive_status").getAsString()));
        await(() -> find(modules, "老街面馆店铺券") != null && taken(modules, "老街面馆店铺券") == View.VISIBLE);

        // View all opens the shop's coupon list, which shows the same taken mark.
        modules.findViewById(R.id.tvViewAll).performClick();
        Activity coupons = start(started(ShopCouponsActivity.class));
        RecyclerView list = coupons.findViewById(R.id.rvShopCoupons);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, taken(list, "老街面馆店铺券"));
    }

    @Test
    public void aSecondTakeIsRefusedAndTakingNeedsALogin() throws Exception {
        Intent shopCoupons = new Intent(RuntimeEnvironment.getApplication(), ShopCouponsActivity.class)
                .putExtra("shopId", "1");
        Activity loggedOut = start(shopCoupons);
        RecyclerView list = loggedOut.findViewById(R.id.rvShopCoupons);
        await(() -> list.getAdapter().getItemCount() == 2);
        // Taking a coupon while logged out leads to the login screen.
        click(list, "老街面馆店铺券");
        started(Login2Activity.class);

        login("13800000002", "654321");
        Activity coupons = start(shopCoupons);
        RecyclerView mine = coupons.findViewById(R.id.rvShopCoupons);
        await(() -> mine.getAdapter().getItemCount() == 2);
        click(mine, "老街面馆店铺券");
        await(() -> find(mine, "老街面馆店铺券") != null && taken(mine, "老街面馆店铺券") == View.VISIBLE);
        // Clearing the toasts first makes the null check below see only what the second take
        // produced.
        ShadowToast.reset();
        click(mine, "老街面馆店铺券");
        // The refusal message only reaches the json log, and no toast is shown for it.
        await(() -> ShadowLog.getLogsForTag("json").stream().anyMatch(log -> log.msg.contains("您已经领取过该优惠券")));
        assertNull(ShadowToast.getLatestToast());
    }

    /** The "taken" mark of the coupon with this title. */
    private static int taken(View list, String title) {
        // Walks from the title's view up through its parents to the first view holding the mark,
        // which is the coupon's row. The title must sit inside such a row.
        View row = find(list, title);
        while (row.findViewById(R.id.ivHasGet) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.ivHasGet).getVisibility();
    }
}
