/*
 * Tests the mall shop list opened by willing/shopList. With a fixed location, the distance sort
 * must order the shops and show their distances. The popularity sort and the category filter must
 * then reorder and narrow the list. Sorting by distance again must keep the chosen category, and
 * tapping a shop must open its yellow page with its id.
 */
package com.dorronor.mall.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.utils.Api;
import com.dorronor.mall.MallStandInTest;
import com.dorronor.waimai.R;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** E13: willing/shopList opens the mall's shops: by distance, by popularity, by category; a shop opens its yellow page. */
public class MallShopListTest extends MallStandInTest {

    @Test
    public void shopsAreSortedFilteredPagedAndOpenTheirYellowPage() {
        // A fixed position close to the noodle shop makes the distances exact: 73m and 2.3km.
        Api.LAT = 30.2595;
        Api.LON = 120.1715;
        Activity activity = route("willing/shopList?cate_id=0");
        RecyclerView shops = activity.findViewById(R.id.rvShopList);
        await(() -> shops.getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.llFilter).performClick();
        await(() -> titles(shops).equals(Arrays.asList("老街面馆", "西湖丝绸坊")));
        assertEquals(Arrays.asList("73m", "2.3km"), distances(shops));

        activity.findViewById(R.id.llSort).performClick();
        click(popup(activity, R.id.rv_sort), "按人气");
        await(() -> titles(shops).equals(Arrays.asList("西湖丝绸坊", "老街面馆")));

        activity.findViewById(R.id.llCategory).performClick();
        click(popup(activity, R.id.rv_sort), "美食");
        await(() -> titles(shops).equals(Arrays.asList("老街面馆")));
        activity.findViewById(R.id.llFilter).performClick(); // nearby first, still in 美食
        // Waits a full two seconds rather than for a condition, because the expected list is
        // already showing; a late answer that dropped the category would otherwise go unnoticed.
        Instant answered = Instant.now().plusSeconds(2);
        await(() -> Instant.now().isAfter(answered));
        assertEquals(Arrays.asList("老街面馆"), titles(shops));

        click(shops, "老街面馆");
        assertEquals("1", started(YellowPageActivity.class).getStringExtra("shopId"));
    }

    private static List<String> distances(RecyclerView shops) {
        List<String> texts = texts(shops);
        // Keeps texts such as 73m or 2.3km, meaning digits and dots followed by m or km.
        texts.removeIf(text -> !text.matches("[\\d.]+k?m"));
        return texts;
    }

    private static List<String> titles(RecyclerView shops) {
        List<String> texts = texts(shops);
        // retainAll keeps the two shop titles in their on-screen order.
        texts.retainAll(Arrays.asList("老街面馆", "西湖丝绸坊"));
        return texts;
    }
}
