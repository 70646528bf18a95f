/*
 * Opens the live screen from its route link, then checks following, switching tabs and a shop's
 * live home against what the backend lists for the same user. open routes the link, opens
 * LiveActivity from the intent this starts, and takes the list inside LivePageFragment. list looks
 * a fragment up by class among those the activity's fragment manager holds, so it can only be
 * called once that page is attached. followedLives asks the backend for the followed lives, so
 * each follow tap is checked in the data as well as on screen.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.StandInTest;
import com.dorronor.common.activity.Login2Activity;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.waimai.R;
import com.dorronor.waimai.fragment.LiveAttentionListFragment;
import com.dorronor.waimai.fragment.LivePageFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** F2 and F3: the live streams from the live link, following shops, and a shop's live home. */
public class LiveActivityTest extends StandInTest {

    /**
     * Set by open; list searches this activity's fragments.
     */
    private LiveActivity activity;
    private RecyclerView lives;

    @Test
    public void livesByTabAndFollowedShops() throws Exception {
        login("13800000001", "123456");
        open();
        row(lives, 0).findViewById(R.id.iv_liveMainImage).performClick();
        // The cover tap goes toward WeChat, and a toast asks for WeChat to be installed.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        row(lives, 0).findViewById(R.id.mTvAttention).performClick();
        await(() -> "已关注".equals(text(row(lives, 0), R.id.mTvAttention)));
        // After following the first live's shop, the backend lists four lives from followed shops.
        assertEquals(4, followedLives());

        activity.findViewById(R.id.tv_replay).performClick();
        // The replay tab loads two past lives, with a different title in row 0.
        await(() -> lives.getAdapter().getItemCount() == 2 && "片儿川的做法".equals(text(row(lives, 0), R.id.tv_liveTitle)));

        activity.findViewById(R.id.mTvTabAttention).performClick();
        ShadowLooper.idleMainLooper();
        // list is called only after the looper idles, because it throws when
        // LiveAttentionListFragment is not yet among the fragments.
        RecyclerView followed = list(LiveAttentionListFragment.class);
        await(() -> followed.getAdapter().getItemCount() == 4);
        assertEquals("新品奶茶试饮", text(row(followed, 0), R.id.tv_liveTitle));
        row(followed, 0).findViewById(R.id.mTvAttention).performClick();
        // Unfollowing from the followed tab cuts the followed lives from four to two, both on the
        // backend and in the list.
        await(() -> followedLives() == 2 && followed.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aShopsLiveHomeFollowsAndOpensGoodsAndTheShop() throws Exception {
        login("13800000001", "123456");
        open();
        row(lives, 0).findViewById(R.id.mTvShopName).performClick();
        // The intent started by the shop-name tap is opened to build the shop's live home.
        LiveReplayActivity home = open(LiveReplayActivity.class, nextStarted());
        RecyclerView list = home.findViewById(R.id.mRvReplayList);
        // Row 0 is the shop header and row 2 a replay with its goods; row 1 is not checked here.
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("老街面馆", text(row(list, 0), R.id.mShopName));
        assertEquals("0人已关注", text(row(list, 0), R.id.mShopSubDesc));
        row(list, 0).findViewById(R.id.mShopSubBtn).performClick();
        // Following moves the header's count from 0 to 1 and relabels its button.
        await(() -> "1人已关注".equals(text(row(list, 0), R.id.mShopSubDesc)));
        assertEquals("已关注", text(row(list, 0), R.id.mShopSubBtn));

        View replay = row(list, 2);
        assertEquals("片儿川的做法", text(replay, R.id.tv_liveTitle));
        View goods = row(replay.findViewById(R.id.rv_goods), 0);
        assertEquals("片儿川", text(goods, R.id.tv_name));
        goods.performClick();
        // A goods tap passes both the shop id and the product id; the shop-name tap below passes
        // only the shop id.
        Intent product = started(ShopActivity.class);
        assertEquals("1", product.getStringExtra(ShopActivity.SHOP_ID));
        assertEquals("2", product.getStringExtra(ShopActivity.PRODUCT_ID));

        row(list, 0).findViewById(R.id.mShopName).performClick();
        Intent shop = started(ShopActivity.class);
        assertEquals("1", shop.getStringExtra(ShopActivity.SHOP_ID));
    }

    @Test
    public void followWhileLoggedOutAsksToLogInFirst() {
        open();
        row(lives, 0).findViewById(R.id.mTvAttention).performClick();
        // Logged out, the follow tap shows a login toast and starts Login2Activity instead of
        // following.
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        started(Login2Activity.class);
        assertEquals("关注", text(row(lives, 0), R.id.mTvAttention));
        JsonObject shop = answer("client/live/index/shop", "{\"shop_id\":\"1\"}").getAsJsonObject("data").getAsJsonObject("shop");
        // A sub_count of 0 shows the follow never reached the backend.
        assertEquals("0", shop.get("sub_count").getAsString());
    }

    /** Opens the live streams by their link and waits for the one on air now. */
    private void open() {
        // JHRoute starts LiveActivity, and nextStarted takes that intent.
        JHRoute.route(Api.ROUTE_URL + "life/live/pages/index/index");
        activity = open(LiveActivity.class, nextStarted());
        lives = list(LivePageFragment.class);
        // At first only the live on air now is listed.
        await(() -> lives.getAdapter().getItemCount() == 1 && "招牌面现场制作".equals(text(row(lives, 0), R.id.tv_liveTitle)));
    }

    private RecyclerView list(Class<? extends Fragment> page) {
        // Returns mRvList from the first attached fragment of the given class and throws
        // AssertionError when there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.requireView().findViewById(R.id.mRvList);
            }
        }
        throw new AssertionError(page + " is not shown");
    }

    /** How many lives the stand-in lists for the shops the user follows. */
    private static int followedLives() {
        // Only page 1 is counted.
        return ask("client/live/subscribe/index", "{\"page\":1}").getAsJsonArray("items").size();
    }
}
