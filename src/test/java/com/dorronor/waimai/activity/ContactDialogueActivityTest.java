/*
 * Tests the chat for order 1004, opened from its detail page and from the messages tab: history,
 * text, quick phrases, a picture, a voice message and polling. A MediaRecorder shadow writes a
 * short header to the output file on start, so a recorded voice message has bytes to upload.
 * MyMsgLooperService is built by hand and registered for bindService so that the chat's polling
 * runs in the test. Each send is checked against the server's list from messages(), whose last
 * item's content object carries the text, type or URL.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.OrdersTest;
import com.dorronor.waimai.R;
import com.dorronor.waimai.service.MyMsgLooperService;
import com.dorronor.waimai.widget.MySpeakButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSystemClock;

/** D8: chat about an order from its detail: history, text, quick phrases, a picture, a voice message, polling. */
@Config(shadows = ContactDialogueActivityTest.RecordingMediaRecorder.class)
public class ContactDialogueActivityTest extends OrdersTest {

    /** Robolectric's recorder, which also writes what it "records" to its output file. */
    @Implements(MediaRecorder.class)
    public static class RecordingMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            // super.start() goes first so the shadow's own state is set; getOutputPath is the path
            // the app gave setOutputFile.
            super.start();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes());
            } catch (IOException e) {
                // A failed write fails the test at once rather than leaving an empty voice file.
                throw new IllegalStateException(e);
            }
        }
    }

    private static JsonArray messages() {
        // First page of ten; last() takes its final item as the newest message, so these checks
        // rely on that order.
        return ask("client/waimai/msg/getmsgitems", "{\"order_id\":\"1004\",\"page\":1,\"limit\":10}").getAsJsonArray("items");
    }

    private static JsonObject last(JsonArray items) {
        // Takes the item at size minus one, so an empty list would throw.
        return items.get(items.size() - 1).getAsJsonObject().getAsJsonObject("content");
    }

    @Test
    public void chatSendsTextPhrasesPictureAndVoiceAndPollsForNewMessages() throws Exception {
        // The service is created by hand and its binder is given to the shadow application, so the
        // chat's bindService connects to this instance.
        MyMsgLooperService service = Robolectric.buildService(MyMsgLooperService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MyMsgLooperService.class), service.onBind(null));
        OrderDetailsActivity detail = open(OrderDetailsActivity.class,
                new Intent().putExtra(OrderDetailsActivity.ORDER_ID, "1004"));
        tap(shown(detail.getWindow().getDecorView(), "在线联系"));
        ContactDialogueActivity chat = open(ContactDialogueActivity.class, started(ContactDialogueActivity.class));
        View page = chat.getWindow().getDecorView();
        // The rider's seeded message and the shop-and-rider title must show before anything is
        // sent.
        shown(page, "您好，我是骑手张师傅，大约 15 分钟送到");
        shown(page, "老街面馆、骑手 张师傅");

        find(page, EditText.class).setText("请放在门卫");
        tap(shown(page, "发送"));
        find(page, EditText.class).setText("谢谢"); // the next text, typed while the first is on its way
        RecyclerView list = find(page, RecyclerView.class);
        // The first text lands in row 3, after the three rows already in the list.
        await(() -> text(row(list, 3), "请放在门卫") != null);
        tap(shown(page, "发送"));
        await(() -> "谢谢".equals(last(messages()).get("content").getAsString()));
        // The second send must not replace the first: both rows stay, in the order they were sent.
        await(() -> text(row(list, 3), "请放在门卫") != null && text(row(list, 4), "谢谢") != null);

        tap(shown(page, "常用语"));
        tap(shown(page, "+ 添加"));
        // The add-phrase dialog is a DialogFragment found by the tag add_quick_dialog.
        DialogFragment add = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("add_quick_dialog");
        ((EditText) add.getDialog().findViewById(R.id.et_quick_text)).setText("辣一点");
        tap(add.getDialog().findViewById(R.id.tv_quick_text_add));
        // Tapping the new phrase sends it as a text message.
        tap(shown(page, "辣一点"));
        await(() -> "辣一点".equals(last(messages()).get("content").getAsString()));

        File picture = new File(chat.getCacheDir(), "photo.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        tap(shown(page, "＋"));
        tap(shown(page, "相册"));
        // An empty chosen list comes back with RESULT_OK, and the last message must stay the
        // phrase.
        shadowOf(chat).receiveResult(started(MultiImageSelectorActivity.class), android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>()));
        ShadowLooper.idleMainLooper(); // nothing chosen: nothing is sent
        assertEquals("辣一点", last(messages()).get("content").getAsString());
        tap(shown(page, "＋"));
        tap(shown(page, "相册"));
        Intent pick = started(MultiImageSelectorActivity.class);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, chosen));
        // The chosen file is uploaded and sent as an img message whose content is a URL serving
        // exactly the file's bytes.
        await(() -> "img".equals(last(messages()).get("msg_type").getAsString()));
        try (InputStream served = new URL(last(messages()).get("content").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), served.readAllBytes());
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(shown(page, "语音"));
        MySpeakButton speak = find(page, MySpeakButton.class);
        // The button records from ACTION_DOWN to ACTION_UP; three seconds of shadow clock in
        // between give voice_length "3s" and the bubble "♪ 3s".
        speak.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        await(() -> "voice".equals(last(messages()).get("msg_type").getAsString()));
        assertEquals("3s", last(messages()).get("voice_length").getAsString());
        shown(page, "♪ 3s");

        // A message sent straight to the server for this order; the chat must pick it up after 31
        // seconds of shadow time, without any tap.
        ask("client/waimai/msg/sendtextmsg", "{\"order_id\":\"1004\",\"content\":\"另一台手机发的\"}");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        assertTrue(shown(page, "另一台手机发的") != null);
    }

    @Test
    public void messagesChatTabOpensTheOrdersChat() {
        MessageActivity messages = open(MessageActivity.class, new Intent());
        tap(messages.findViewById(R.id.tv_chat_title));
        ViewGroup chats = messages.findViewById(R.id.rvChatMessage);
        // The chat tab lists order 1004's shop with its last message, and tapping it opens that
        // order's chat through the PARAMS_ORDERID extra.
        shows(chats, "老街面馆", "好的，谢谢");
        tap(item(chats, "老街面馆"));
        assertEquals("1004", started(ContactDialogueActivity.class).getStringExtra(ContactDialogueActivity.PARAMS_ORDERID));
    }
}
