/*
 * Browses the mall by category. The productList link lists all categories and their goods, picking
 * a category narrows the goods, and each goods opens the detail screen matching its sale kind with
 * its product id. The second test opens a micro-page and checks that its 销量 tab puts the best
 * seller first.
 */
package com.dorronor.mall.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.mall.MallStandInTest;
import com.dorronor.waimai.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * E1: the link willing/productList opens all mall categories; a category shows its goods; a goods opens its detail.
 * The goods module of a page sorts them.
 */
public class MallCategoryBrowseTest extends MallStandInTest {

    @Test
    public void categoriesShowTheirGoodsAndGoodsOpenTheDetailOfTheirKind() {
        Activity activity = route("willing/productList");
        RecyclerView categories = activity.findViewById(R.id.rvCategory);
        RecyclerView goods = activity.findViewById(R.id.rvProducts);
        // Before a category is picked, all six goods are shown.
        await(() -> goods.getAdapter().getItemCount() == 6);
        assertEquals(Arrays.asList("美食", "服饰", "家居", "休闲娱乐"), texts(categories));

        click(categories, "家居");
        await(() -> goods.getAdapter().getItemCount() == 2);
        // 丝绸抱枕 is a group-buy goods, so it opens the group-buy detail. 真丝睡衣 below opens the
        // flash-sale detail instead.
        click(goods, "丝绸抱枕");
        Intent groupBuy = started(PintuanGoodsDetailsActivity.class);
        assertEquals("9", groupBuy.getStringExtra("productId"));

        click(categories, "服饰");
        await(() -> texts(goods).contains("真丝睡衣"));
        click(goods, "真丝睡衣");
        assertEquals("8", started(QiangGouGoodsDetailActivity.class).getStringExtra("productId"));
    }

    /** The mall page's goods module: its 销量 tab lists the best sellers first. */
    @Test
    public void theSalesTabListsTheBestSellersFirst() {
        Activity mall = route("waimai/micropage/detail-1");
        // The goods list exists only once the page's modules load, so its presence is awaited
        // along with its content.
        await(() -> mall.findViewById(R.id.rvShopGoods) != null && texts(mall.findViewById(R.id.rvShopGoods)).contains("葱油拌面礼盒"));
        RecyclerView goods = mall.findViewById(R.id.rvShopGoods);
        mall.findViewById(R.id.llSales).performClick();
        List<String> bestFirst = Arrays.asList("片儿川限时抢购券", "葱油拌面礼盒");
        await(() -> {
            List<String> titles = texts(goods);
            // retainAll keeps only the two known titles in their shown order, so other goods don't
            // matter. If 葱油拌面礼盒 were shown first, the reduced list would be in the wrong order and
            // the wait would go on.
            titles.retainAll(bestFirst);
            return titles.equals(bestFirst);
        });
    }
}
