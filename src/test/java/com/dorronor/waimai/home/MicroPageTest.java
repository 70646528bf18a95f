/*
 * Opens decorated micro pages by id: page 1 shows its notice, search box, order barrage, share
 * button and a notice linking to page 4, while id 99 ends in the 页面不存在 toast. openMicroPage comes
 * from HomeScreens, and the barrage text is checked against mall/index/getBarrage.
 */
package com.dorronor.waimai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorronor.mall.activity.MallActivity;
import com.dorronor.mall.activity.MallSearchActivity;
import com.dorronor.waimai.R;
import com.dorronor.waimai.dialog.ShareDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** B4 browse a decorated micro page. */
public class MicroPageTest extends HomeScreens {

    @Test
    public void aMicroPageLinkOpensTheDecoratedPage() {
        MallActivity page = openMicroPage("1");
        View root = page.getWindow().getDecorView();
        // The page is built after a request, so the test waits for the notice before checking the
        // rest.
        await(() -> text(root, "商城新人专享：首单满 30 减 5") != null);
        assertNotNull(text(root, "搜索商品"));
        JsonArray orders = ask("mall/index/getBarrage", "").getAsJsonArray("items");
        TextView barrage = page.findViewById(R.id.tvBarrage);
        for (int i = 0; i < 2; i++) { // one order a time, ten seconds each
            JsonObject order = orders.get(i).getAsJsonObject();
            // Each barrage line is the order's title, a space, its format_time and 下了单›, shown in
            // the server's order; idling the looper ten seconds moves to the next line.
            assertEquals(order.get("title").getAsString() + " " + order.get("format_time").getAsString() + "下了单›",
                    barrage.getText().toString());
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        }

        page.findViewById(R.id.rlSearchBox).performClick();
        started(MallSearchActivity.class);

        page.findViewById(R.id.ivShare).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        text(root, "商城新人专享：首单满 30 减 5").performClick();
        Intent notice = started(MallActivity.class);
        // The notice opens another MallActivity with pageId "4".
        assertEquals("4", notice.getStringExtra("pageId"));
    }

    @Test
    public void aMissingMicroPageIsReported() {
        openMicroPage("99");
        await(() -> "页面不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
