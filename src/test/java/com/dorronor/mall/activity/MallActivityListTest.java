/*
 * Opens each of the three activity lists with route and checks what it shows and what it opens.
 * The flash-sale list is checked for its title and then sorted by sales. The group-buy list is
 * narrowed through its type filter popup, and the bargain list through its cate_id parameter.
 * Tapping a good must start its detail page with the product id, and the bargain list's top-right
 * icon must open the user's bargains.
 */
package com.dorronor.mall.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.mall.MallStandInTest;
import com.dorronor.waimai.R;

import org.junit.Test;

/** E3: the flash-sale, group-buy and bargain lists behind willing/list?type=: running ones, filtered, sorted. */
public class MallActivityListTest extends MallStandInTest {

    @Test
    public void listsShowTheRunningActivityGoodsFilteredAndOpenTheirDetail() {
        Activity rushBuy = route("willing/list?type=qiang");
        assertEquals("抢购商品", text(rushBuy, R.id.tvTitle));
        RecyclerView rushGoods = rushBuy.findViewById(R.id.rvProducts);
        // Two flash-sale goods are expected: before sorting the voucher comes first, and sorting
        // by sales puts the pajamas on top.
        await(() -> rushGoods.getAdapter().getItemCount() == 2);
        assertEquals("片儿川限时抢购券", texts(rushGoods).get(0));
        rushBuy.findViewById(R.id.llSales).performClick();
        await(() -> "真丝睡衣".equals(texts(rushGoods).get(0)));

        Activity groupBuy = route("willing/list?type=tuan");
        RecyclerView groupGoods = groupBuy.findViewById(R.id.rvProducts);
        // Before filtering, both the silk pillow and the group-buy voucher are listed.
        await(() -> texts(groupGoods).contains("丝绸抱枕") && texts(groupGoods).contains("招牌大排面两人拼团券"));
        groupBuy.findViewById(R.id.llFilter).performClick();
        // Choosing 电子券 (electronic vouchers) and confirming must leave only the voucher.
        click(popup(groupBuy, R.id.rvProductType), "电子券");
        groupBuy.findViewById(R.id.tv_sure).performClick();
        await(() -> groupGoods.getAdapter().getItemCount() == 1);
        click(groupGoods, "招牌大排面两人拼团券");
        assertEquals("4", started(PintuanGoodsDetailsActivity.class).getStringExtra("productId"));

        // cate_id=4 in the route itself narrows the bargain list to a single good.
        Activity bargain = route("willing/list?type=cut&cate_id=4");
        RecyclerView bargainGoods = bargain.findViewById(R.id.rvProducts);
        await(() -> bargainGoods.getAdapter().getItemCount() == 1);
        click(bargainGoods, "手绘丝巾体验课");
        assertEquals("10", started(BargainGoodsDetailsActivity.class).getStringExtra("productId"));
        bargain.findViewById(R.id.iv_dd).performClick();
        started(MyBargainActivity.class);
    }
}
