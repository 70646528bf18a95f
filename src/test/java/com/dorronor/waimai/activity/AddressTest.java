/*
 * Tests the member's addresses in ReceiveAddressActivity as user one, whose account starts with
 * two addresses, reached by routing the ucenter address link through JHRoute. listAddEditAndDelete
 * adds a third address through AddAddressActivity, edits it and deletes it, checking each step in
 * the RecyclerView and in the server list from addresses(). emptyNameOrPhoneIsRefused checks the
 * form's validation toasts. The map pick and the list's reload are driven by handing results back
 * with receiveResult.
 */
package com.dorronor.waimai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.JHRoute;
import com.dorronor.waimai.R;
import com.dorronor.waimai.home.activity.ReceivingAddressActivity;
import com.dorronor.waimai.mine.activity.ReceiveAddressActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** F6: my addresses, from the link: list, add, edit and delete. */
public class AddressTest extends WaimaiJobTest {

    /**
     * Asks only page 1, so the counts compared below rely on every address fitting on that page.
     */
    private static JsonArray addresses() {
        return ask("client/member/addr/index", "{\"page\":1}").getAsJsonArray("items");
    }

    private static void fill(AddAddressActivity form, String contact, String mobile) {
        ((EditText) form.findViewById(R.id.et_contact)).setText(contact);
        ((EditText) form.findViewById(R.id.et_mobile)).setText(mobile);
    }

    private static ReceiveAddressActivity openMine() throws Exception {
        login("13800000001", "123456");
        // Opening by link exercises the route table, not just the activity.
        JHRoute.route(Api.ROUTE_URL + "waimai/ucenter/addr/index.html");
        ReceiveAddressActivity mine = open(ReceiveAddressActivity.class, nextStarted());
        RecyclerView list = mine.findViewById(R.id.rv_address);
        // The two seeded addresses load asynchronously.
        await(() -> list.getAdapter().getItemCount() == 2);
        return mine;
    }

    @Test
    public void listAddEditAndDelete() throws Exception {
        ReceiveAddressActivity mine = openMine();
        RecyclerView list = mine.findViewById(R.id.rv_address);
        // A row shows the contact and the mobile joined by two spaces.
        assertEquals("小明  13800000001", text(row(list, 0), R.id.tv_contact));

        tap(mine.findViewById(R.id.tv_add_address));
        Intent adding = nextStarted();
        AddAddressActivity form = open(AddAddressActivity.class, adding);
        fill(form, "小明妈妈", "13900000009");
        tap(form.findViewById(R.id.tv_addr));
        // tv_addr starts a map pick; the test skips it and returns the result directly, with
        // address, lat and lng under ReceivingAddressActivity's keys.
        shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent()
                .putExtra(ReceivingAddressActivity.RESULT_ADDRESS, "杭州市上城区清河坊 8 号")
                .putExtra(ReceivingAddressActivity.RESULT_LAT, 30.2420).putExtra(ReceivingAddressActivity.RESULT_LNG, 120.1690));
        ((EditText) form.findViewById(R.id.et_house)).setText("2 楼");
        tap(form.findViewById(R.id.tv_save));
        await(form::isFinishing);
        assertEquals(3, addresses().size());
        // The new address is the third entry, index 2, so the server appends at the end.
        assertEquals("杭州市上城区清河坊 8 号", addresses().get(2).getAsJsonObject().get("addr").getAsString());
        // The list reloads on the add result; null data is enough, only RESULT_OK is given.
        shadowOf(mine).receiveResult(adding, Activity.RESULT_OK, null);
        await(() -> list.getAdapter().getItemCount() == 3);

        // The row at index 2 opens the same form with that address filled in; only the house field
        // is changed.
        tap(row(list, 2).findViewById(R.id.tv_edit));
        Intent editing = nextStarted();
        AddAddressActivity edit = open(AddAddressActivity.class, editing);
        ((EditText) edit.findViewById(R.id.et_house)).setText("3 楼");
        tap(edit.findViewById(R.id.tv_save));
        await(edit::isFinishing);
        assertEquals("3 楼", addresses().get(2).getAsJsonObject().get("house").getAsString());

        tap(row(list, 2).findViewById(R.id.tv_delete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // The row disappears only after the positive button of the confirm dialog, and the server
        // then holds two addresses again.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, addresses().size());
    }

    @Test
    public void emptyNameOrPhoneIsRefused() throws Exception {
        ReceiveAddressActivity mine = openMine();
        tap(mine.findViewById(R.id.tv_add_address));
        AddAddressActivity form = open(AddAddressActivity.class, nextStarted());
        fill(form, "", "13900000009");
        tap(form.findViewById(R.id.tv_save));
        // Each empty field gets its own toast.
        assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast());
        fill(form, "小明妈妈", "");
        tap(form.findViewById(R.id.tv_save));
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        // A refused save keeps the form open, adds nothing on the server and starts no activity.
        assertTrue(!form.isFinishing());
        assertEquals(2, addresses().size());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
