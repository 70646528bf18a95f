/*
 * Tests the mall search screen from hot words to results. After a search for 真丝, the screen must
 * list the matching shop with its goods and add the word to the history. The category sort, the
 * sales sort and the filter must then reorder or narrow those goods. Tapping a good or a shop must
 * start its page with the right id, the word must be counted in the hot-search answer, and
 * clearing the history must hide that section. A second test checks that an empty word is refused.
 */
package com.dorronor.mall.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.mall.MallStandInTest;
import com.dorronor.waimai.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** E2: the mall search box: hot words, history, results by shop with sort and filter, goods and shop taps. */
public class MallSearchTest extends MallStandInTest {

    @Test
    public void searchShowsShopsWithTheirGoodsSortedAndFilteredAndKeepsTheWord() {
        MallSearchActivity activity = start(MallSearchActivity.buildIntent(RuntimeEnvironment.getApplication(), null));
        View hot = activity.findViewById(R.id.tflHotSearch);
        // The hot words must appear in exactly this order before any search.
        await(() -> texts(hot).equals(Arrays.asList("套餐", "礼盒", "围巾")));

        ((EditText) activity.findViewById(R.id.etSearch)).setText("真丝");
        activity.findViewById(R.id.tvSearch).performClick();
        RecyclerView results = activity.findViewById(R.id.rvProducts);
        await(() -> texts(results).contains("西湖丝绸坊"));
        // Results are grouped by shop: one row for the single matching shop, with its goods inside
        // that row.
        assertEquals(1, results.getAdapter().getItemCount());
        await(() -> texts(activity.findViewById(R.id.tflHistorySearch)).contains("真丝"));

        activity.findViewById(R.id.llCategory).performClick();
        click(popup(activity, R.id.rv_sort), "价格从低到高");
        // Price ascending puts the eye mask first; sorting by sales then gives the opposite order.
        await(() -> goods(results).equals(Arrays.asList("真丝眼罩", "真丝长围巾", "真丝睡衣")));
        activity.findViewById(R.id.llSales).performClick();
        await(() -> goods(results).equals(Arrays.asList("真丝睡衣", "真丝长围巾", "真丝眼罩")));

        activity.findViewById(R.id.llFilter).performClick();
        click(popup(activity, R.id.rvProductsCate), "服饰");
        activity.findViewById(R.id.tv_sure).performClick();
        // The 服饰 (clothing) category drops the eye mask and keeps the other two in sales order.
        await(() -> goods(results).equals(Arrays.asList("真丝长围巾", "真丝睡衣")));

        click(results, "真丝睡衣");
        assertEquals("8", started(QiangGouGoodsDetailActivity.class).getStringExtra("productId"));
        click(results, "西湖丝绸坊");
        assertEquals("101", started(YellowPageActivity.class).getStringExtra("shopId"));
        // The searched word now appears third of four in the mall/product/hotSearch answer.
        assertEquals("[\"套餐\",\"礼盒\",\"真丝\",\"围巾\"]", ask("mall/product/hotSearch", "").get("items").toString());

        activity.findViewById(R.id.ivClean).performClick();
        await(() -> activity.findViewById(R.id.rlHistorySearch).getVisibility() == View.GONE);
    }

    @Test
    public void anEmptyWordIsNotSearched() {
        MallSearchActivity activity = start(MallSearchActivity.buildIntent(RuntimeEnvironment.getApplication(), null));
        activity.findViewById(R.id.tvSearch).performClick();
        assertEquals("搜索词不能为空", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the result list must stay empty.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rvProducts)).getAdapter().getItemCount());
        await(() -> activity.findViewById(R.id.rlHistorySearch).getVisibility() == View.GONE);
    }

    /** The goods titles of the shops found, in order. */
    private static List<String> goods(RecyclerView results) {
        // texts gathers every text in the rows; retainAll keeps only the three known goods titles
        // in their order, dropping shop names and other labels.
        List<String> texts = texts(results);
        texts.retainAll(Arrays.asList("真丝眼罩", "真丝长围巾", "真丝睡衣"));
        return texts;
    }
}
