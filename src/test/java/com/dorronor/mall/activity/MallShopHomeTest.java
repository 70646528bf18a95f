/*
 * Opens a mall shop's storefront by shop id and checks its header counts, its category tabs, the
 * goods of the shown tab, search inside the shop and the share dialog. Each tapped goods starts
 * the goods detail with its product id. The share link is built from the route base and the shop
 * id.
 */
package com.dorronor.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorronor.common.utils.Api;
import com.dorronor.mall.MallStandInTest;
import com.dorronor.waimai.R;
import com.dorronor.waimai.dialog.ShareDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** E14: a mall shop's storefront: header, a tab per shop category with its goods, search in the shop, share. */
public class MallShopHomeTest extends MallStandInTest {

    @Test
    public void storefrontShowsItsCategoriesGoodsSearchAndShare() {
        MallShopHomeActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MallShopHomeActivity.class)
                .putExtra("shopId", "101"));
        await(() -> "西湖丝绸坊".equals(text(activity, R.id.tvShopLabel)));
        assertEquals("2261人气", text(activity, R.id.tvHots));
        assertEquals("140关注", text(activity, R.id.tvViews));
        // The second page of the pager is titled with the category 家居服.
        assertEquals("家居服", ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getPageTitle(1));

        settle();
        RecyclerView goods = activity.findViewById(R.id.rvShopItems);
        // The shown tab holds two goods.
        await(() -> goods.getAdapter().getItemCount() == 2);
        click(goods, "杭绣团扇");
        assertEquals("12", started(QiangGouGoodsDetailActivity.class).getStringExtra("productId"));

        activity.findViewById(R.id.rlSearchBar).performClick();
        MallShopInsideSearchActivity search = start(started(MallShopInsideSearchActivity.class));
        ((EditText) search.findViewById(R.id.etSearch)).setText("真丝");
        search.findViewById(R.id.tvSearch).performClick();
        RecyclerView found = search.findViewById(R.id.rvProducts);
        // Searching inside shop 101 for the same word finds three goods, matching the three silk
        // goods the mall search listed for this shop.
        await(() -> found.getAdapter().getItemCount() == 3);
        click(found, "真丝睡衣");
        assertEquals("8", started(QiangGouGoodsDetailActivity.class).getStringExtra("productId"));

        activity.findViewById(R.id.ivShare).performClick();
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        // The shared link is the route base plus the shop's route with shop_id 101.
        assertEquals(Api.ROUTE_URL + "willing/shop?shop_id=101", share.getItem().getUrl());
        click(share.findViewById(R.id.rl_share), "微信好友");
        // Picking a share target closes the dialog.
        assertFalse(share.isShowing());
    }
}
