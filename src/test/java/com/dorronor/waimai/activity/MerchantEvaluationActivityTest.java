/*
 * Rates order 1005 from the orders tab of MainActivity, checks comment_status on the backend, then
 * opens the rating view to see each field come back. The photo step never shows a picker: it
 * writes a small file to the cache and returns its path as the picker's result through
 * receiveResult. The h2400dp qualifier gives a tall screen for the order list and the form.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;

import com.dorronor.OrdersTest;
import com.dorronor.waimai.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** D6: a done order is rated (scores, text, a photo, anonymous) and the rating reads back as sent. */
@Config(qualifiers = "h2400dp")
public class MerchantEvaluationActivityTest extends OrdersTest {

    @Test
    public void ratingIsSentWithItsPhotoAndReadsBack() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewGroup list = ordersTab(main);
        // The order with these goods is the done, unrated one that later reads back as 1005.
        tap(text(item(list, "葱油拌面 x1，卤蛋 x2"), "去评价"));
        MerchantEvaluationActivity rate = open(MerchantEvaluationActivity.class, started(MerchantEvaluationActivity.class));
        shown(rate.getWindow().getDecorView(), "卤蛋");

        ((RatingBar) rate.findViewById(R.id.rb_eva_shop)).setRating(4);
        ((EditText) rate.findViewById(R.id.et_eva_shop)).setText("面很劲道");
        tap(rate.findViewById(R.id.cb_hide_name));
        File photo = new File(rate.getCacheDir(), "noodles.jpg");
        // Writes three bytes, the first two being the JPEG start marker FF D8, so a real file
        // exists at the path handed back.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 9});
        tap(rate.findViewById(R.id.iv_take_photo));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        // Answers the intent the photo tap started, returning the one path in the EXTRA_RESULT
        // list.
        shadowOf(rate).receiveResult(started(MultiImageSelectorActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, chosen));
        tap(rate.findViewById(R.id.tv_eva_publish));
        // Sending closes the screen, so waiting for isFinishing waits for the send to finish.
        await(rate::isFinishing);
        assertEquals("1", order("1005").get("comment_status").getAsString());

        // Pausing and resuming MainActivity refreshes the orders tab, whose button then reads
        // 查看评价.
        controller.pause().resume();
        shows(list, "葱油拌面 x1，卤蛋 x2", "查看评价");
        tap(text(item(list, "葱油拌面 x1，卤蛋 x2"), "查看评价"));
        LookMerchantEvaluationActivity look = open(LookMerchantEvaluationActivity.class,
                started(LookMerchantEvaluationActivity.class));
        View page = look.getWindow().getDecorView();
        shown(page, "面很劲道");
        shown(page, "葱油拌面");
        // The 4 stars set above come back, within 0.01.
        assertEquals(4, ((RatingBar) look.findViewById(R.id.rb_eva_shop)).getRating(), 0.01);
        assertTrue(((CheckBox) look.findViewById(R.id.cb_hide_name)).isChecked());
        // The single photo sent shows as one grid cell.
        assertEquals(1, ((GridView) look.findViewById(R.id.PhonoGrild)).getAdapter().getCount());
    }
}
