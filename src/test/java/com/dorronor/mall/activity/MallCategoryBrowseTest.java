package com.dorronor.mall.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.mall.MallStandInTest;
import com.dorronor.waimai.R;

import java.util.Arrays;

import org.junit.Test;

/** E1: the link willing/productList opens all mall categories; a category shows its goods; a goods opens its detail. */
public class MallCategoryBrowseTest extends MallStandInTest {

    @Test
    public void categoriesShowTheirGoodsAndGoodsOpenTheDetailOfTheirKind() {
        Activity activity = route("willing/productList");
        RecyclerView categories = activity.findViewById(R.id.rvCategory);
        RecyclerView goods = activity.findViewById(R.id.rvProducts);
        await(() -> goods.getAdapter().getItemCount() == 6);
        assertEquals(Arrays.asList("美食", "服饰", "家居", "休闲娱乐"), texts(categories));

        click(categories, "家居");
        await(() -> goods.getAdapter().getItemCount() == 2);
        click(goods, "丝绸抱枕");
        Intent groupBuy = started(PintuanGoodsDetailsActivity.class);
        assertEquals("9", groupBuy.getStringExtra("productId"));

        click(categories, "服饰");
        await(() -> texts(goods).contains("真丝睡衣"));
        click(goods, "真丝睡衣");
        assertEquals("8", started(QiangGouGoodsDetailActivity.class).getStringExtra("productId"));
    }
}
