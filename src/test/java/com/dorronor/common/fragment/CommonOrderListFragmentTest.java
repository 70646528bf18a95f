package com.dorronor.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.dorronor.OrdersTest;
import com.dorronor.common.activity.CommonOrderListActivity;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ContainerActivity;
import com.dorronor.waimai.activity.ToPayNewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** D2: all my orders in one list; takeaway and errand buttons act on them; each kind's own list opens from it. */
@Config(qualifiers = "h6000dp")
public class CommonOrderListFragmentTest extends OrdersTest {

    private static String errand(String field) {
        return ask("client/paotui/order/detail", "{\"order_id\":\"3003\"}").getAsJsonObject("detail").get(field).toString();
    }

    @Test
    public void allOrdersActOnTakeawayAndErrandOrdersAndOpenEachKindsList() {
        ContainerActivity all = open(ContainerActivity.class,
                ContainerActivity.buildIntent(RuntimeEnvironment.getApplication(), "order"));
        ViewGroup list = all.findViewById(R.id.rvList);

        tap(text(item(list, "片儿川 x1，卤蛋 x1"), "催单"));
        confirmTip();
        await(() -> !"0".equals(order("1004").get("cui_time").getAsString()));

        tap(text(item(list, "文件 "), "立即支付"));
        Intent pay = started(all, ToPayNewActivity.class);
        assertEquals("3002", pay.getStringExtra(ToPayNewActivity.ORDER_ID));
        assertEquals(9.0, pay.getDoubleExtra(ToPayNewActivity.MONEY, 0), 0.001);
        tap(text(item(list, "文件 "), "取消订单"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));
        shows(list, "文件 ", "再来一单");

        tap(text(item(list, "感冒药 1 盒 "), "催单"));
        shows(list, "感冒药 1 盒 ", "已催单，骑手正在加快配送");
        assertTrue(errand("log").contains("已催单"));

        tap(item(list, "珍珠奶茶 x3").findViewById(R.id.v_bg));
        CommonOrderListActivity dinein = open(CommonOrderListActivity.class, started(all, CommonOrderListActivity.class));
        ViewGroup dineinList = dinein.findViewById(com.wohou.waimai.R.id.content_view);
        shows(dineinList, "珍珠奶茶 x3", "用餐中");
        tap(item(dineinList, "葱油拌面 x1，片儿川 x1"));
        assertTrue(started(dinein, WebActivity.class).getStringExtra("url").endsWith("h5/dinein/order/detail-4001"));

        tap(item(list, "葱油拌面 x2").findViewById(R.id.v_bg));
        CommonOrderListActivity takeaway = open(CommonOrderListActivity.class, started(all, CommonOrderListActivity.class));
        shows(takeaway.findViewById(com.wohou.waimai.R.id.content_view), "葱油拌面 x2", "待商家接单");
    }
}
