/*
 * Opens the message screen by its route link as a logged-in user, reads one notification and then
 * all of them, and checks read state both by each row's dot and on the backend through unread. The
 * chat list is filled by hand through WechatMsgAdapter.addData, so the chat tap is tested without
 * any chat from the backend.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.StandInTest;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.waimai.R;
import com.dorronor.waimai.adapter.WechatMsgAdapter;
import com.dorronor.waimai.model.MessageBean;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** F1: the notifications from the message link, read one by one and all at once; an order chat opens its chat page. */
public class MessageActivityTest extends StandInTest {

    @Test
    public void notificationsAreReadAndChatsOpen() throws Exception {
        login("13800000001", "123456");
        JHRoute.route(Api.ROUTE_URL + "waimai/ucenter/msg/index");
        MessageActivity activity = open(MessageActivity.class, nextStarted());
        RecyclerView list = activity.findViewById(R.id.rvMessage);
        // Three notifications; the newest, in row 0, starts unread with its dot shown.
        await(() -> list.getAdapter().getItemCount() == 3);
        View newest = row(list, 0);
        assertEquals("下午茶第二杯半价", text(newest, R.id.tvTitle));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.vPoint).getVisibility());

        newest.performClick();
        MessageDetailActivity detailActivity = open(MessageDetailActivity.class, nextStarted());
        assertEquals("一杯茶全场饮品第二杯半价，本周有效。", text(detailActivity, R.id.tvMessage));
        // Opening the newest marks it read, which leaves only message "2" unread.
        await(() -> unread().equals(List.of("2")));

        activity.findViewById(R.id.tv_right_title).performClick();
        // The right title button marks all as read; the wait needs both an empty backend list and
        // row 1's dot gone.
        await(() -> unread().isEmpty() && row(list, 1).findViewById(R.id.vPoint).getVisibility() == View.GONE);

        RecyclerView chats = activity.findViewById(R.id.rvChatMessage);
        MessageBean chat = new MessageBean();
        chat.order_id = "1001";
        chat.shop_title = "老街面馆";
        ((WechatMsgAdapter) chats.getAdapter()).addData(Collections.singletonList(chat));
        // notifyDataSetChanged makes sure row 0 is bound before it is tapped.
        chats.getAdapter().notifyDataSetChanged();
        row(chats, 0).performClick();
        Intent chatPage = started(ContactDialogueActivity.class);
        // The chat page receives the order id of the tapped message.
        assertEquals("1001", chatPage.getStringExtra(ContactDialogueActivity.PARAMS_ORDERID));
    }

    /** The ids of the user's unread notifications, as the stand-in lists them. */
    private static List<String> unread() {
        List<String> ids = new ArrayList<>();
        // Only page 1 is read, and an item counts as unread when its is_read is "0".
        for (JsonElement item : ask("client/member/msg/msg", "{\"page\":1}").getAsJsonArray("items")) {
            if ("0".equals(item.getAsJsonObject().get("is_read").getAsString())) {
                ids.add(item.getAsJsonObject().get("message_id").getAsString());
            }
        }
        return ids;
    }
}
