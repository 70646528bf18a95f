/*
 * Tests a shop page's cart with goods added in several ways: plainly, by specification, and from
 * the goods detail and advert pages. It also covers the in-store search, a market-type shop, an
 * advert page rebuilt while open, and a first-order discount. Cart contents are checked through
 * SaveCommodityUtils.getGoodsNum, using the shop id and a key such as 1:0, and through the count
 * and cost shown on the shop page.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.utils.SaveCommodityUtils;
import com.dorronor.waimai.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** C3: a shop's page puts goods, goods of a specification, and goods of its detail and advert pages in the cart. */
public class ShopCartTest extends WaimaiJobTest {

    @Test
    public void goodsAndSpecificationsGoIntoTheCart() {
        ShopActivity shop = openShop("1");
        assertEquals("老街面馆", shop.tvShopName.getText().toString());

        tap(goodsRow(shop, "葱油拌面").findViewById(R.id.tv_add));
        await(() -> "1".equals(shop.tvCount.getText().toString()));
        // The plain noodle must be stored under key 1:0, and the cost must show 13.
        assertEquals(1, SaveCommodityUtils.getGoodsNum("1", "1:0"));
        assertEquals("13", shop.tvCost.getText().toString());

        tap(goodsRow(shop, "牛肉面").findViewById(R.id.tv_specification));
        Intent spec = nextStarted();
        GuigeDialogActivity dialog = open(GuigeDialogActivity.class, spec);
        TagFlowLayout specs = dialog.findViewById(R.id.tfl_spec);
        tap(specs.getChildAt(1)); // 大份
        tap(dialog.findViewById(R.id.addShopCart));
        // The large portion must be stored under its own key, and the dialog's price must update
        // to 26.00.
        assertEquals(1, SaveCommodityUtils.getGoodsNum("1", "6:62"));
        assertEquals("26.00", text(dialog, R.id.mTvPrice));
        // The shop page's count must rise to 2 after the dialog's addition.
        await(() -> "2".equals(shop.tvCount.getText().toString()));
    }

    @Test
    public void goodsDetailAdvertAndMarketShop() {
        ShopActivity shop = openShop("1");
        tap(goodsRow(shop, "片儿川"));
        ShopDetailActivity detail = open(ShopDetailActivity.class, nextStarted());
        await(() -> "片儿川".equals(detail.tvCommTitle.getText().toString()));
        assertEquals("老街面馆", detail.tvShopName.getText().toString());
        tap(detail.tvAdd);
        assertEquals(1, SaveCommodityUtils.getGoodsNum("1", "2:0"));
        // the call permission's request is interrupted (no answer): no call, but the missing-permission notice
        tap(detail.findViewById(R.id.iv_shop_call));
        // Answers with the request code the activity actually used, so the empty result reaches
        // its handler.
        detail.onRequestPermissionsResult(shadowOf(detail).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        RecyclerView adverts = shop.findViewById(R.id.rvAd);
        tap(row(adverts, 0));
        ShopAdActivity advert = open(ShopAdActivity.class, nextStarted());
        await(() -> "招牌面特惠".equals(advert.titleTv.getText().toString()));
        assertEquals(3, advert.contentView.getAdapter().getItemCount()); // the advert picture and its two goods

        tap(shop.ivMore);
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().getItem(0)); // 搜索
        InStoreSearchActivity inStore = open(InStoreSearchActivity.class, nextStarted());
        ((EditText) inStore.findViewById(R.id.et_search_keyword)).setText("牛");
        tap(inStore.findViewById(R.id.tv_search_action));
        RecyclerView found = inStore.findViewById(R.id.rv_search_result);
        // Searching 牛 must find exactly one good, the beef noodle.
        assertEquals(1, found.getAdapter().getItemCount());

        ShopActivity market = openShop("3");
        // Shop 3 must be a market shop, with two goods and two categories expected.
        assertTrue(market.isMarketType());
        await(() -> market.getGoodsList().size() == 2);
        assertEquals("红富士苹果 500g", market.getGoodsList().get(0).name);
        RecyclerView categories = market.findViewById(R.id.rvCategory);
        await(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);
    }

    /** Turned while open, the advert page still offers the shop's goods to make up the minimum (凑一凑). */
    @Test
    public void theAdvertPageKeepsTheShopsGoodsWhenTurned() {
        ShopActivity shop = openShop("1");
        tap(goodsRow(shop, "卤蛋").findViewById(R.id.tv_add)); // 2.5 of the 15 the shop starts at
        tap(row(shop.findViewById(R.id.rvAd), 0));
        // recreate destroys and rebuilds the activity as a configuration change would; the rebuilt
        // page must still offer the make-up tip and list goods.
        ShopAdActivity turned = Robolectric.buildActivity(ShopAdActivity.class, nextStarted()).setup().recreate().get();
        await(() -> turned.tvBottomTip.getText().toString().contains("去凑单"));
        tap(turned.tvBottomTip);
        assertTrue(((RecyclerView) turned.findViewById(R.id.rv_minato)).getAdapter().getItemCount() > 0);
    }

    /** A user's first order at a shop without full reductions: the cart takes off the first-order discount. */
    @Test
    public void aFirstOrderTakesOffItsDiscount() throws Exception {
        // This user orders at shop 2 for the first time, and that shop has no full reductions.
        login("13800000003", "112233");
        ShopActivity shop = openShop("2");
        for (int i = 0; i < 3; i++) {
            tap(goodsRow(shop, "柠檬绿茶").findViewById(R.id.tv_add));
        }
        // Three teas with 2 off cost 28, so they total 30 before the discount.
        await(() -> "已减2元".equals(shop.tvBottomTip.getText().toString()));
        assertEquals("28", shop.tvCost.getText().toString());
    }
}
