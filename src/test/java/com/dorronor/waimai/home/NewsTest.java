/*
 * Micro page "3" is a news list. Its first load holds 10 items, pulling up at the bottom loads the
 * rest for 13 in all, and the food category tab narrows the list to a single item.
 */
package com.dorronor.waimai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.mall.activity.MallActivity;
import com.dorronor.waimai.R;

import org.junit.Test;

/** B6 read news: the paged list and its category tabs. */
public class NewsTest extends HomeScreens {

    @Test
    public void theNewsListPagesAndItsTabsShowTheirCategory() {
        MallActivity page = openMicroPage("3");
        View root = page.getWindow().getDecorView();
        await(() -> text(root, "社保卡线上补办流程") != null);
        RecyclerView list = page.findViewById(R.id.rvList);
        assertEquals(10, list.getAdapter().getItemCount());

        // Scrolls in 1000-pixel steps until the list cannot go further down, capped at 50 steps,
        // so that pullUp starts from the bottom.
        for (int i = 0; i < 50 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 1000);
        }
        pullUp(list);
        // 13 is the 10 items of the first load plus the 3 left on the next page.
        await(() -> list.getAdapter().getItemCount() == 13);

        text(root, "美食资讯").performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertNotNull(text(root, "老街面馆上新秋季限定面"));
    }
}
