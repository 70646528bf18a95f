/*
 * Covers the home tab: its modules and where their taps lead, choosing the location from saved
 * addresses when there is no permission or locating fails, the privacy dialog before and after
 * agreeing, the platform red packets, and the login page's agreement links. The tests start the
 * app through HomeScreens and read views by their text, where text() gives null for text that is
 * not shown, so checks and waits use assertNotNull or != null. The Hawk flag showPrivacyProtocol
 * decides whether the privacy dialog or the red-packet dialog comes first.
 */
package com.dorronor.waimai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorronor.common.activity.Login2Activity;
import com.dorronor.common.dialog.PrivacyProtocolDialog;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.Utils;
import com.dorronor.mall.activity.IndexActivity;
import com.dorronor.mall.activity.MallShopListActivity;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.LiveActivity;
import com.dorronor.waimai.activity.NewBusinessListActivity;
import com.dorronor.waimai.activity.NewSearchActivity;
import com.dorronor.waimai.activity.WebViewActivity;
import com.dorronor.waimai.dialog.RedPacketDialog;
import com.dorronor.waimai.home.activity.ReceivingAddressActivity;
import com.dorronor.waimai.home.fragment.NewHomeFragment;
import com.orhanobut.hawk.Hawk;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * B1 browse the home page, B2 choose the location by hand, A8 the privacy policy and the login pages' agreement links,
 * B3 the platform red packets; the category grid's ways to the mall's categories (E1), shops (E13) and lives (F2).
 */
public class HomePageTest extends HomeScreens {

    @Test
    public void theHomePageShowsItsModulesAndRoutesTheirTaps() {
        // startAppLocated gives a located home tab; the latitude must be exactly 30.2601 (delta
        // 0).
        NewHomeFragment home = startAppLocated();
        View page = home.getView();
        assertEquals(30.2601, Api.LAT, 0);
        assertNotNull(text(page, "搜索商家、商品名称"));
        assertNotNull(text(page, "社保卡线上补办流程"));
        assertNotNull(text(page, "西湖边的桂花开了"));

        ((View) text(page, "美食").getParent()).performClick();
        // Tapping the parent of the 美食 label, the clickable cell, starts the business list for
        // cate_id "1".
        Intent category = started(NewBusinessListActivity.class);
        assertEquals("1", category.getStringExtra("cate_id"));

        text(page, "奶茶").performClick();
        Intent search = started(NewSearchActivity.class);
        // A hot word in the search bar opens the search already filled with it.
        assertEquals("奶茶", search.getStringExtra("keyword"));

        text(page, "社保卡线上补办流程").performClick();
        Intent news = started(WebActivity.class);
        assertEquals(Api.BASE_URL + "h5/news/detail-13", news.getStringExtra("url"));

        // the grid's last entries: the mall's categories, its shops and the live streams
        ViewPager grid = page.findViewById(R.id.vpCategory);
        // Every page the ViewPager holds is laid out before tapping, so entries on pages other
        // than the current one can be tapped.
        for (int i = 0; i < grid.getChildCount(); i++) {
            layOut(grid.getChildAt(i));
        }
        tap((View) text(page, "全部分类").getParent());
        started(IndexActivity.class);
        tap((View) text(page, "商城店铺").getParent());
        // cateId "0" asks for the shops of all categories; mall/shop/items treats "" and "0"
        // alike.
        assertEquals("0", started(MallShopListActivity.class).getStringExtra("cateId"));
        tap((View) text(page, "直播").getParent());
        started(LiveActivity.class);

        // the shop module's tab 自提 keeps the shops the user can pick up from
        tap(page.findViewById(R.id.tv_tab_2));
        // After switching to the 自提 tab, 一杯茶 drops out of the list while 老街面馆 stays.
        await(() -> shopDistance(home, "一杯茶") == null && shopDistance(home, "老街面馆") != null);
    }

    @Test
    public void withoutTheLocationPermissionOrWhereLocatingFailsTheUserPicksOneOfTheirAddresses() throws Exception {
        login("13800000001", "123456");
        NewHomeFragment home = startApp();
        // Logged in without the location permission, the home tab asks through an AlertDialog; its
        // positive button leads to the address page.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickMyAddress(1);

        // The chosen address (position 1) sets Api.LAT, Api.LON and Api.address, and the shop
        // distances are then measured from it (218m to 一杯茶).
        assertEquals(30.2795, Api.LAT, 0);
        assertEquals(120.1302, Api.LON, 0);
        await(() -> text(home.getView(), "杭州市西湖区文三路 100 号公司前台") != null);
        assertEquals("杭州市西湖区文三路 100 号公司前台", Api.address);
        assertNotNull(text(home.getView(), "美食"));
        await(() -> "218m".equals(shopDistance(home, "一杯茶")));

        // with the permission, AMap answers with an error: the home tab's own panel offers 手动定位
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A second start, now with both location permissions, goes through locating, which here
        // fails.
        NewHomeFragment located = startApp();
        View failed = located.getView().findViewById(R.id.location_failed);
        await(() -> {
            // Each poll moves the clock on one second so delayed work comes due, until the failure
            // panel shows.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            return failed.isShown();
        });
        // The panel's tv_locate opens the address page again; the first saved address puts 一杯茶 at
        // 4.6km.
        located.getView().findViewById(R.id.tv_locate).performClick();
        pickMyAddress(0);
        await(() -> "4.6km".equals(shopDistance(located, "一杯茶")));
    }

    /** Picks one of the user's saved addresses on the address page the home tab started, and hands it back. */
    private void pickMyAddress(int position) {
        Intent pick = started(ReceivingAddressActivity.class);
        // The address page is opened with the very intent the home tab started, then expected to
        // list the user's two saved addresses.
        ReceivingAddressActivity addresses = open(ReceivingAddressActivity.class, pick);
        RecyclerView mine = addresses.findViewById(R.id.rv_my_address);
        await(() -> mine.getChildCount() == 2);
        mine.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_item).performClick();
        // Tapping an address ends the page with its result.
        assertTrue(addresses.isFinishing());
        // The result is handed back to the main activity with the original intent, so it reaches
        // the home tab as the answer to its request.
        shadowOf(main).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
    }

    /** The distance the home shop module shows for a shop, or null while it does not list it. */
    private static String shopDistance(NewHomeFragment home, String shop) {
        RecyclerView shops = home.getView().findViewById(R.id.rvShops);
        // Missing views or adapter count as "not listed", so await() can poll before the shop
        // module exists.
        for (int i = 0; shops != null && shops.getAdapter() != null && i < shops.getAdapter().getItemCount(); i++) {
            View row = row(shops, i);
            if (shop.equals(text(row, R.id.tv_title))) {
                return text(row, R.id.tv_distance);
            }
        }
        return null;
    }

    @Test
    public void agreeingToThePrivacyPolicyThenOffersThePlatformRedPackets() {
        startAppLocated();
        // On a fresh start the privacy dialog shows with the intro text the server returns for
        // magic/privacy_policy.
        await(() -> ShadowDialog.getLatestDialog() instanceof PrivacyProtocolDialog);
        PrivacyProtocolDialog privacy = (PrivacyProtocolDialog) ShadowDialog.getLatestDialog();
        assertNotNull(text(privacy.getWindow().getDecorView(), ask("magic/privacy_policy", "").get("intro").getAsString()));

        privacy.findViewById(R.id.tvProtocol).performClick();
        Intent policy = started(WebActivity.class);
        assertEquals(Api.BASE_URL + "h5/privacy_policy", policy.getStringExtra("url"));

        privacy.findViewById(R.id.tvAgree).performClick();
        // Agreeing stores false under showPrivacyProtocol (read with default true), and the
        // red-packet dialog then follows with both packets.
        assertFalse(Hawk.get("showPrivacyProtocol", true));
        await(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog && ShadowDialog.getLatestDialog().isShowing());
        RedPacketDialog redPacket = (RedPacketDialog) ShadowDialog.getLatestDialog();
        assertNotNull(text(redPacket.getWindow().getDecorView(), "平台通用红包"));
        assertNotNull(text(redPacket.getWindow().getDecorView(), "下午茶红包"));

        redPacket.findViewById(R.id.tvGetRedPacket).performClick();
        // Without a login, taking the packets opens the login page.
        started(Login2Activity.class);
    }

    @Test
    public void disagreeingWithThePrivacyPolicyClosesTheApp() {
        startAppLocated();
        await(() -> ShadowDialog.getLatestDialog() instanceof PrivacyProtocolDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDisagree).performClick();
        // Disagreeing finishes the main activity without storing the flag, so the dialog comes
        // again on the next start.
        assertTrue(main.isFinishing());
        assertTrue(Hawk.get("showPrivacyProtocol", true));
    }

    @Test
    public void aLoggedInUserGetsThePlatformRedPacketsPage() throws Exception {
        login("13800000001", "123456");
        // Storing the agreement up front skips the privacy dialog, so the red-packet dialog shows
        // directly.
        Hawk.put("showPrivacyProtocol", false);
        NewHomeFragment home = startAppLocated();
        await(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGetRedPacket).performClick();
        Intent page = started(WebViewActivity.class);
        assertEquals(Api.BASE_URL + "h5/hongbao", page.getStringExtra(WebViewActivity.URL));
        // the offered packet not held yet (下午茶红包) is now theirs, and nothing is offered again
        assertEquals("3", ask("client/member/info", "{}").get("hongbao_count").getAsString());
        assertEquals(0, ask("client/waimai/index/getTjHongbao", "").getAsJsonObject("hongbao").getAsJsonArray("items").size());

        // The home tab's fixed red-packet icon opens the same page, this time in WebActivity.
        home.getView().findViewById(R.id.iv_home_hongbao).performClick();
        Intent fixbox = started(WebActivity.class);
        assertEquals(Api.BASE_URL + "h5/hongbao", fixbox.getStringExtra("url"));
    }

    @Test
    public void theLoginPagesLinkTheUserAgreementAndThePrivacyPolicy() throws Exception {
        // Clearing both links makes the wait below prove that the login page fetched them itself.
        Api.protocol = null;
        Api.privacy_policy = null;
        Login2Activity login = open(Login2Activity.class, Utils.getLoginIntent(RuntimeEnvironment.getApplication()));
        await(() -> Api.protocol != null);
        TextView links = login.findViewById(R.id.tvProtocol);
        // The spans come in text order: the user agreement first, then the privacy policy.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);

        spans[0].onClick(links);
        String protocol = nextStarted().getStringExtra("url");
        assertEquals(Api.BASE_URL + "h5/protocol", protocol);
        // The agreement URL is fetched to check the server actually serves that page.
        try (InputStream served = new URL(protocol).openStream()) {
            assertTrue(new String(served.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>用户协议</h1>"));
        }
        spans[1].onClick(links);
        assertEquals(Api.BASE_URL + "h5/privacy_policy", nextStarted().getStringExtra("url"));
    }
}
