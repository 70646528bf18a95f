/*
 * Drives the takeaway search screen through its hot-word tags, a keyword search, the saved
 * history, a tap on a found goods and clearing the history, then checks that an empty keyword
 * searches nothing. Each test opens NewSearchActivity with a plain intent and waits for its four
 * hot-word tags before acting.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.waimai.R;
import com.dorronor.waimai.litepal.SearchHistory;
import com.zhy.view.flowlayout.TagView;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;

/** C2: the takeaway search shows hot words and history, finds shops by name or goods, opens the goods' shop. */
public class ShopSearchTest extends WaimaiJobTest {

    @Test
    public void hotWordsKeywordResultsHistoryAndGoods() {
        NewSearchActivity search = open(NewSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewSearchActivity.class));
        await(() -> search.tflHotSearch.getChildCount() == 4);
        // getChildAt(1) is the second tag; tag() reads its label.
        assertEquals("奶茶", tag(search.tflHotSearch.getChildAt(1)));

        search.etSearch.setText("面");
        tap(search.tvBtn);
        // The list already has a row 0 before any result arrives (the empty-keyword test finds no
        // shop name in it), so the wait is on the shop-name view, not on the row.
        await(() -> row(search.rvShop, 0).findViewById(R.id.tv_shop_name) != null);
        assertEquals(1, search.rvShop.getAdapter().getItemCount());
        View shop = row(search.rvShop, 0);
        assertEquals("老街面馆", text(shop, R.id.tv_shop_name));
        // Each shop row nests its own RecyclerView of that shop's matching goods.
        RecyclerView goods = shop.findViewById(R.id.rv_products);
        assertEquals("葱油拌面", text(row(goods, 0), R.id.tv_product_name));
        assertEquals("月售320", text(row(goods, 0), R.id.tv_saled));
        // One search with "面" stores exactly one SearchHistory row through LitePal, and the
        // history tags then show one entry.
        assertEquals(1, DataSupport.where("searchContent=?", "面").find(SearchHistory.class).size());
        await(() -> search.tflHistorySearch.getChildCount() == 1);

        tap(row(goods, 0));
        Intent opened = nextStarted();
        // The tapped goods opens its shop with both its shop id and its product id.
        assertEquals("1", opened.getStringExtra(ShopActivity.SHOP_ID));
        assertEquals("1", opened.getStringExtra(ShopActivity.PRODUCT_ID));

        tap(search.ivClean);
        // Cleaning hides the whole history section and also empties the table.
        await(() -> search.rlHistorySearch.getVisibility() == View.GONE);
        assertTrue(DataSupport.findAll(SearchHistory.class).isEmpty());
    }

    @Test
    public void emptyKeywordSearchesNothing() {
        NewSearchActivity search = open(NewSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewSearchActivity.class));
        await(() -> search.tflHotSearch.getChildCount() == 4);
        search.etSearch.setText("");
        tap(search.tvBtn);
        // After the tap the button still reads 取消, and no shop row or history record appears.
        assertEquals("取消", search.tvBtn.getText().toString());
        assertEquals(null, row(search.rvShop, 0).findViewById(R.id.tv_shop_name));
        assertTrue(DataSupport.findAll(SearchHistory.class).isEmpty());
        // The server also rejects an empty title on its own, answering error "400".
        assertEquals("400", answer("client/waimai/shop/search", "{\"title\":\"\"}").get("error").getAsString());
    }

    private static String tag(View tagView) {
        // A TagView wraps the tag's TextView as its first child.
        return ((TextView) ((TagView) tagView).getChildAt(0)).getText().toString();
    }
}
