/*
 * Builds a group order from shop 1's cart: diners are added, one is removed and another renamed,
 * one picks goods through the shop page, and settling lists each diner's goods on the confirm
 * screen. pick opens the shop page from the diner row and feeds its result intent back to
 * MultiPersonOrderingActivity with receiveResult, as a finished shop page would. The second test
 * checks that backing out with no goods closes the screen once confirmed.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.waimai.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** C5: several diners order together: add, rename and remove diners, each picks goods, then settle. */
public class MultiPersonOrderingTest extends WaimaiJobTest {

    /** The diner at the position picks the goods in the shop page and comes back with them. */
    private static void pick(MultiPersonOrderingActivity multi, int position, String goods) {
        RecyclerView diners = multi.findViewById(R.id.rv_persons);
        tap(row(diners, position).findViewById(R.id.tv_modify));
        // The intent is kept so receiveResult can answer this same request.
        Intent shopIntent = nextStarted();
        ShopActivity shop = open(ShopActivity.class, shopIntent);
        // A shown shop name means the shop has loaded and its goods rows exist.
        await(() -> shop.tvShopName.getText().length() > 0);
        tap(goodsRow(shop, goods).findViewById(R.id.tv_add));
        await(() -> "1".equals(shop.tvCount.getText().toString()));
        // Tapping tvSelected leaves the chosen goods in the shop's result intent, which is read
        // next.
        tap(shop.tvSelected);
        shadowOf(multi).receiveResult(shopIntent, Activity.RESULT_OK, shadowOf(shop).getResultIntent());
    }

    @Test
    public void dinersPickTheirGoodsAndSettleTogether() throws Exception {
        login("13800000001", "123456");
        ShopActivity shop = openShop("1");
        tap(goodsRow(shop, "片儿川").findViewById(R.id.tv_add));
        await(() -> "1".equals(shop.tvCount.getText().toString()));
        tap(shop.llBottom);
        tap(shop.findViewById(R.id.fl_mutil_person_ordering));
        MultiPersonOrderingActivity multi = open(MultiPersonOrderingActivity.class, nextStarted());
        RecyclerView diners = multi.findViewById(R.id.rv_persons);
        // The first diner starts with the 片儿川 already in the cart, as the confirm screen shows
        // later.
        assertEquals(1, diners.getAdapter().getItemCount());
        assertEquals("订餐人1", text(row(diners, 0), R.id.tv_name));

        tap(multi.findViewById(R.id.fl_add_ordering_person));
        tap(multi.findViewById(R.id.fl_add_ordering_person));
        // New diners go to the top, so after two taps 订餐人3 is row 0.
        assertEquals(3, diners.getAdapter().getItemCount());
        assertEquals("订餐人3", text(row(diners, 0), R.id.tv_name)); // the newest first
        tap(row(diners, 0).findViewById(R.id.tv_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));
        assertEquals(2, diners.getAdapter().getItemCount());

        // With 订餐人3 deleted, row 0 is 订餐人2, and the rename turns it into 小红.
        tap(row(diners, 0).findViewById(R.id.iv_editor));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_content)).setText("小红");
        tap(rename.findViewById(R.id.tip_positive));
        assertEquals("小红", text(row(diners, 0), R.id.tv_name));

        pick(multi, 0, "葱油拌面");
        // The total covers the goods of both diners.
        assertEquals("34", text(multi, R.id.tv_total_price));

        tap(multi.findViewById(R.id.tv_settlement));
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, nextStarted());
        // Four children, a name label then a row of goods for each diner; 订餐人1 comes first here,
        // though 小红 is row 0 on the group screen.
        await(() -> confirm.llAllcomm.getChildCount() == 4);
        LinearLayout goods = confirm.llAllcomm;
        assertEquals("订餐人1", ((TextView) goods.getChildAt(0)).getText().toString());
        assertTrue(((TextView) ((LinearLayout) goods.getChildAt(1)).getChildAt(0)).getText().toString().startsWith("片儿川"));
        assertEquals("小红", ((TextView) goods.getChildAt(2)).getText().toString());
        assertTrue(((TextView) ((LinearLayout) goods.getChildAt(3)).getChildAt(0)).getText().toString().startsWith("葱油拌面"));

        tap(confirm.tvToPay);
        Intent pay = started(ToPayNewActivity.class);
        // The pay screen gets a positive amount.
        assertTrue(pay.getDoubleExtra(ToPayNewActivity.MONEY, 0) > 0);
    }

    @Test
    public void leavingWithoutGoodsClosesTheScreen() {
        ShopActivity shop = openShop("1");
        // tvPindan opens the group screen straight from the shop, with an empty cart and no login.
        tap(shop.tvPindan);
        MultiPersonOrderingActivity multi = open(MultiPersonOrderingActivity.class, nextStarted());
        multi.onBackPressed();
        // A back press asks first, and only confirming with tv_positive closes the screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));
        assertTrue(multi.isFinishing());
    }
}
