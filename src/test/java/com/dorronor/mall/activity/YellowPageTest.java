/*
 * Checks a shop's yellow page, whose rows lead to a call, the takeaway shop, the storefront, the
 * map, a reviews page, a QR code, a collect toggle and a share poster. The QR code is checked by
 * reading the dialog's bitmap pixels and decoding them with ZXing back to the shop's route link.
 * Collecting is checked on both the icon's tag and the shop's collects count from the detail API.
 * The second test builds the page in steps, so a collect tap lands before the shop has loaded.
 */
package com.dorronor.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.mall.MallStandInTest;
import com.dorronor.mall.dialog.ActivityDetailDialog;
import com.dorronor.mall.widget.QRCodeDialog;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.activity.ShopMapActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** E15: a shop's yellow page: its info and modules, call, map, takeaway, storefront, QR code, collect, share poster. */
public class YellowPageTest extends MallStandInTest {

    @Test
    public void yellowPageShowsTheShopAndLeadsOn() throws Exception {
        login("13800000001", "123456");
        Activity activity = route("willing/shopEnter?shop_id=1");
        // Once the phone number shows, the shop's answer has been applied to the page.
        await(() -> "0571-88000001".equals(text(activity, R.id.tvPhone)));
        assertEquals("老街面馆", text(activity, R.id.tvShopTitle));
        assertEquals("满15元起送，配送费3元", text(activity, R.id.tvTakeawayInfo));
        List<String> modules = texts(activity.findViewById(R.id.llModule));
        // Each module title and the first review text must appear somewhere in the module area.
        for (String shown : new String[]{"优惠券", "店铺推荐", "拼团", "砍价", "限时抢购", "用户评价", "套餐分量足，拌面很香"}) {
            assertTrue(shown + " in " + modules, modules.contains(shown));
        }
        click(activity.findViewById(R.id.llModule), "套餐分量足，拌面很香");
        // Tapping the review opens the shop's evaluate page as a web link built on the route base.
        assertEquals(Api.ROUTE_URL + "willing/evaluate?shop_id=1", started(WebActivity.class).getStringExtra("url"));

        activity.findViewById(R.id.rlPhone).performClick();
        // The call row starts an intent whose data is a tel: URI of the shown number, read
        // directly from the application's started activities.
        assertEquals("tel:0571-88000001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.rlTakeaway).performClick();
        assertEquals("1", started(ShopActivity.class).getStringExtra(ShopActivity.SHOP_ID));
        activity.findViewById(R.id.rlSameCity).performClick();
        assertEquals("1", started(MallShopHomeActivity.class).getStringExtra("shopId"));
        activity.findViewById(R.id.rlAddress).performClick();
        Intent map = started(ShopMapActivity.class);
        // The map page is started so its title can be checked.
        assertEquals("商家位置", text(start(map), R.id.tv_title));

        activity.findViewById(R.id.tvQrCode).performClick();
        Dialog qrCode = ShadowDialog.getLatestDialog();
        assertTrue(qrCode instanceof QRCodeDialog && qrCode.isShowing());
        // The dialog holds its code as a BitmapDrawable in its first ImageView.
        Bitmap code = ((BitmapDrawable) find(qrCode.getWindow().getDecorView(), ImageView.class).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // getPixels fills the array row by row with ARGB ints, the form RGBLuminanceSource
        // expects. decode throws a checked exception if no code is found, which fails the test.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals(Api.ROUTE_URL + "willing/shopEnter?shop_id=1", link);
        qrCode.dismiss();

        activity.findViewById(R.id.ivCollect).performClick();
        // The tag turns TRUE once the collect is accepted, and the count rises from 86 to 87. A
        // second tap turns it FALSE and the count returns to 86.
        await(() -> Boolean.TRUE.equals(activity.findViewById(R.id.ivCollect).getTag()));
        assertEquals("87", ask("mall/shop/detail", "{\"shop_id\":\"1\"}").getAsJsonObject("detail").get("collects").getAsString());
        activity.findViewById(R.id.ivCollect).performClick();
        await(() -> Boolean.FALSE.equals(activity.findViewById(R.id.ivCollect).getTag()));
        assertEquals("86", ask("mall/shop/detail", "{\"shop_id\":\"1\"}").getAsJsonObject("detail").get("collects").getAsString());

        activity.findViewById(R.id.ivShare).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ActivityDetailDialog);
        // The share poster shows the shop's street address.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("杭州市上城区解放路 12 号"));
    }

    @Test
    public void collectTappedBeforeTheShopArrivesSendsNothing() throws Exception {
        login("13800000001", "123456");
        JHRoute.route(Api.ROUTE_URL + "willing/shopEnter?shop_id=1");
        // Only create() runs at first, so the page exists but has not loaded the shop.
        // nextStarted() supplies the intent the route call just sent.
        ActivityController<YellowPageActivity> page = Robolectric.buildActivity(YellowPageActivity.class, nextStarted()).create();
        YellowPageActivity activity = page.get();
        assertNull(activity.findViewById(R.id.ivCollect).getTag()); // mall/shop/yellow has not answered yet
        // This tap comes while the tag is still null.
        activity.findViewById(R.id.ivCollect).performClick();
        page.start().resume().visible();
        await(() -> "0571-88000001".equals(text(activity, R.id.tvPhone)));
        // The count still reads 86 after loading, so the early tap sent nothing.
        assertEquals("86", ask("mall/shop/detail", "{\"shop_id\":\"1\"}").getAsJsonObject("detail").get("collects").getAsString());
        activity.findViewById(R.id.ivCollect).performClick();
        // A tap after loading collects as usual, taking the count from 86 to 87.
        await(() -> Boolean.TRUE.equals(activity.findViewById(R.id.ivCollect).getTag()));
        assertEquals("87", ask("mall/shop/detail", "{\"shop_id\":\"1\"}").getAsJsonObject("detail").get("collects").getAsString());
    }
}
