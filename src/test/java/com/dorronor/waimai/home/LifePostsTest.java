/*
 * Opens the same-city post pages (micro pages "2" and "4") through openMicroPage and checks each
 * tap twice: on screen, and in the backend data that post() reads back through ask. row() climbs
 * from a matched text to the RecyclerView item that holds it, so buttons in the same post can be
 * found. The like test logs in before opening the page; the logged-out test does not, and expects
 * a login screen and no change on the backend.
 */
package com.dorronor.waimai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.activity.Login2Activity;
import com.dorronor.common.dialog.HpSelectCateDialog;
import com.dorronor.mall.activity.MallActivity;
import com.dorronor.waimai.R;
import com.dorronor.waimai.dialog.ShareDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** B5 same-city posts: tabs, sub-category picker, like, follow, share. */
public class LifePostsTest extends HomeScreens {

    /**
     * A post shown on page "2" whose like count starts at 12; the liking tests assert against it.
     */
    private static final String TOPIC = "西湖边的桂花开了";

    /** The post of the stand-in's first page of "life" posts with this content. */
    private static JsonObject post(String content) {
        // Reads the backend's data directly rather than the screen, so the assertions see what the
        // app actually stored. Only page 1 of the "life" items is searched, so the post must be on
        // it.
        for (JsonElement item : ask("life/life/items", "{\"from\":\"life\",\"page\":1}").getAsJsonArray("items")) {
            if (content.equals(item.getAsJsonObject().get("content").getAsString())) {
                return item.getAsJsonObject();
            }
        }
        // No post matches, so the test fails with the content as its message.
        throw new AssertionError(content);
    }

    /**
     * Walks up the parents of the view showing the text until the parent is a RecyclerView, giving
     * the list item that contains it. The text must sit inside a RecyclerView item for the walk to
     * stop there.
     */
    private static View row(View root, String content) {
        View view = text(root, content);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void likingAndFollowingAPosterChangesThemForTheUser() throws Exception {
        login("13800000001", "123456");
        MallActivity page = openMicroPage("2");
        View root = page.getWindow().getDecorView();
        await(() -> text(root, TOPIC) != null);
        // The like count reads "12" before any click.
        TextView likes = row(root, TOPIC).findViewById(R.id.tv_good_count);
        assertEquals("12", likes.getText().toString());

        // One tap should raise the count by one, from 12 to 13, and the backend should store zan
        // 13 and is_zan 1 for this user.
        likes.performClick();
        await(() -> "13".contentEquals(row(root, TOPIC).<TextView>findViewById(R.id.tv_good_count).getText()));
        assertEquals("13", post(TOPIC).get("zan").getAsString());
        assertEquals("1", post(TOPIC).get("is_zan").getAsString());

        row(root, TOPIC).findViewById(R.id.tv_focus).performClick();
        // Once the poster is followed, the follow button is hidden and the backend's is_follow
        // becomes "1".
        await(() -> row(root, TOPIC).findViewById(R.id.tv_focus).getVisibility() == View.GONE);
        assertEquals("1", post(TOPIC).get("is_follow").getAsString());

        row(root, TOPIC).findViewById(R.id.tv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void theTabsOrderThePosts() {
        MallActivity page = openMicroPage("2");
        View root = page.getWindow().getDecorView();
        await(() -> text(root, TOPIC) != null);
        RecyclerView list = page.findViewById(R.id.rvList);
        // Under the default tab the item at 1 is the bike-repair question; after tapping "热门推荐" a
        // different post takes that place, showing that the tab reordered the list.
        assertEquals("请问文三路附近哪里可以修自行车？", text(row(list, 1), R.id.tv_title));
        text(root, "热门推荐").performClick();
        await(() -> "解放路新开的面馆真不错，片儿川推荐！".equals(text(row(list, 1), R.id.tv_title)));
    }

    @Test
    public void likingWhileLoggedOutAsksToLogIn() {
        MallActivity page = openMicroPage("2");
        View root = page.getWindow().getDecorView();
        await(() -> text(root, TOPIC) != null);
        // Logged out, tapping the like count starts Login2Activity instead of liking, so the
        // stored count stays at 12.
        row(root, TOPIC).findViewById(R.id.tv_good_count).performClick();
        started(Login2Activity.class);
        assertEquals("12", post(TOPIC).get("zan").getAsString());
    }

    @Test
    public void pickedSubCategoriesFilterTheSecondHandPosts() {
        MallActivity page = openMicroPage("4");
        View root = page.getWindow().getDecorView();
        await(() -> text(root, "小冰箱低价出") != null);
        // The picker row is found by the app's own hp_select_category string, so a change to that
        // label moves the test with it.
        row(root, page.getString(R.string.hp_select_category)).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof HpSelectCateDialog);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        await(() -> text(dialog, "手机数码") != null);
        row(dialog, "手机数码").performClick();
        dialog.findViewById(R.id.btConfirm).performClick();

        // Confirming the dialog adds the picked sub-category to the page. Tapping it hides the
        // fridge post and keeps the phone post.
        await(() -> text(root, "手机数码") != null);
        row(root, "手机数码").performClick();
        await(() -> text(root, "小冰箱低价出") == null);
        assertTrue(text(root, "九成新手机转让") != null);
    }
}
