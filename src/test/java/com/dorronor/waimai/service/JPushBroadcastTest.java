/*
 * Sends the broadcasts JPush would send through app.sendBroadcast and checks what each one causes.
 * A registration broadcast makes the app post the registration id with the logged-in uid, read
 * back from standIn's push_bindings snapshot. A received message shows a custom toast, and an
 * opened notification routes to its link_url. A red packet notification starts
 * RedPacketShowActivity, whose dialog opens the packet's link. The After hook clears the
 * registration id in both JPushInterface and Api, since both are static and would carry over into
 * the next test.
 */
package com.dorronor.waimai.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.dorronor.StandInTest;
import com.dorronor.common.model.Data;
import com.dorronor.common.utils.Api;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MessageActivity;
import com.dorronor.waimai.activity.RedPacketShowActivity;
import com.dorronor.waimai.activity.WebViewActivity;
import com.dorronor.waimai.dialog.RedPacketDialog;
import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * F8: what JPush delivers (played by broadcasts, as JPush sends them): the registration binds the device to the
 * account, a message shows at the top, an opened notification follows its link, a red packet shows its dialog.
 */
public class JPushBroadcastTest extends StandInTest {

    /**
     * The broadcasts go through the application context, so the receivers the app registered get
     * them as they would from JPush.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void unregister() {
        // Both ids are static, so they are cleared after each test to keep one test's binding out
        // of the next.
        JPushInterface.setRegistrationID("");
        Api.REGISTRATION_ID = "";
    }

    @Test
    public void pushesBindShowRouteAndOpenRedPackets() throws Exception {
        Data user = login("13800000001", "123456");
        // The id is set here, not in the intent: push() passes no id, and the second test sends a
        // bare intent, yet both bind it, so the receiver takes the id from JPushInterface.
        JPushInterface.setRegistrationID("1a0018970a8b5c2d3e4");
        app.sendBroadcast(push(JPushInterface.ACTION_REGISTRATION_ID, null, null, null));
        // The binding request is asynchronous. Waiting for exactly one entry also shows the
        // broadcast bound the device once, not twice.
        await(() -> standIn.snapshot("push_bindings").size() == 1);
        JsonObject binding = standIn.snapshot("push_bindings").get(0).getAsJsonObject();
        assertEquals("1a0018970a8b5c2d3e4", binding.get("registration_id").getAsString());
        assertEquals(user.uid, binding.get("uid").getAsString());

        // The custom JSON of type "order" links to the message centre route, which should open
        // MessageActivity.
        String order = "{\"type\":\"order\",\"link_url\":\"" + Api.ROUTE_URL + "waimai/ucenter/msg/index\"}";
        app.sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "订单已送达", "您的订单已送达，欢迎评价", order));
        // Idling the main looper shows the posted toast before its custom view's title is read.
        ShadowLooper.idleMainLooper();
        assertEquals("订单已送达", text(ShadowToast.getLatestToast().getView(), R.id.tv_title));
        // Opening the same push, rather than receiving it, follows link_url instead of showing the
        // toast.
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "订单已送达", "您的订单已送达，欢迎评价", order));
        started(MessageActivity.class);

        String link = Api.ROUTE_URL + "h5/hongbao";
        // A received notification of type hongbao starts RedPacketShowActivity on its own;
        // nextStarted gives that intent, and open() launches it so the dialog can appear.
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "红包到账", "送您一个红包",
                "{\"type\":\"hongbao\",\"background\":\"" + Api.ROUTE_URL + "attachs/hongbao/bg.png\",\"background_color\":\"FF5A5F\","
                        + "\"link_url\":\"" + link + "\",\"items\":[{\"title\":\"新人红包\",\"amount\":\"5\",\"min_amount\":\"20\",\"dateline\":\"1893456000\"}]}"));
        open(RedPacketShowActivity.class, nextStarted());
        // The dialog must be both the latest one and showing, since it can be created before it is
        // shown.
        await(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("立即查看", text(dialog.getWindow().getDecorView(), R.id.tvGetRedPacket));
        dialog.findViewById(R.id.tvGetRedPacket).performClick();
        // The dialog button opens the packet's link_url unchanged in WebViewActivity.
        Intent page = started(WebViewActivity.class);
        assertEquals(link, page.getStringExtra(WebViewActivity.URL));
    }

    @Test
    public void aRegistrationBroadcastWithoutExtrasBindsTheDevice() throws Exception {
        login("13800000001", "123456");
        JPushInterface.setRegistrationID("1a0018970a8b5c2d3e4");
        // A registration broadcast carrying no extras at all still binds the device, unlike the
        // first test, whose intent carries the keys with null values.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID));
        await(() -> standIn.snapshot("push_bindings").size() == 1);
        assertEquals("1a0018970a8b5c2d3e4", standIn.snapshot("push_bindings").get(0).getAsJsonObject().get("registration_id").getAsString());
    }

    /** A broadcast as JPush sends it, with its title, text and custom JSON. */
    private static Intent push(String action, String title, String alert, String extra) {
        // putExtra with a null value still adds the key, so push(action, null, null, null) gives
        // an intent whose keys are present but null, not a bare intent.
        return new Intent(action).putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(JPushInterface.EXTRA_ALERT, alert).putExtra(JPushInterface.EXTRA_EXTRA, extra);
    }
}
