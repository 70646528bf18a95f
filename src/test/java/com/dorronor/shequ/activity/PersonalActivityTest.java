/*
 * Drives the member settings page, PersonalActivity, under Robolectric after logging in as user
 * one: password change, bound phone change, profile edits with log out, and a refused token. Each
 * test builds the page, clicks a row and takes the activity that click starts. It then drives that
 * activity and checks both the views and what the server's client/member/info returns through
 * member(). Child results are handed back by hand with shadowOf(...).receiveResult, because
 * Robolectric does not deliver them itself. The nested Gallery provider is registered under the
 * MediaStore authority so that the image picker sees exactly one picture, the file
 * editPersonalInfo writes.
 */
package com.dorronor.shequ.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorronor.AccountStandInTest;
import com.dorronor.common.activity.Login2Activity;
import com.dorronor.common.activity.ModifyPasswordActivity;
import com.dorronor.common.model.Data;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.Auth;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.ChangeBindPhoneActivity;
import com.dorronor.waimai.mine.activity.ReceiveAddressActivity;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs A6, A7 and A9: the member's settings page (mine header → PersonalActivity). */
public class PersonalActivityTest extends AccountStandInTest {

    /** A 1x1 PNG: the picture in the device's gallery. */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGP4z8DwHwAFAAH/iZk9HQAAAABJRU5ErkJggg==");

    /**
     * Runs before every test, so each one starts logged in; the lapsed-login test overwrites
     * Api.TOKEN after this has run.
     */
    @Before
    public void loginAsUserOne() throws Exception {
        login("13800000001", "123456");
    }

    /** A6: a new password by SMS code to the member's phone; then the login page, where the new one works. */
    @Test
    public void modifyPassword() throws Exception {
        // setup() takes the activity through create, start and resume, so its views and first
        // requests exist before the click.
        ActivityController<PersonalActivity> personal = Robolectric.buildActivity(PersonalActivity.class).setup();
        personal.get().findViewById(R.id.ll_password).performClick();
        ModifyPasswordActivity modify = opened(ModifyPasswordActivity.class).get();
        // Opened from the settings page, the phone field is not shown, so the code goes to the
        // member's bound phone rather than a typed one.
        assertFalse(modify.findViewById(R.id.etPhoneNum).isShown());

        modify.findViewById(R.id.tvSendCode).performClick();
        // The code exists only once the send request has reached the server; reading it earlier
        // would yield null and fill in an empty code.
        await(() -> standIn.smsCode("13800000001") != null);
        ((EditText) modify.findViewById(R.id.etValidateCode)).setText(standIn.smsCode("13800000001"));
        ((EditText) modify.findViewById(R.id.etPasswordWord)).setText("abc12345");
        modify.findViewById(R.id.tvConfirm).performClick();
        // Confirm finishes the page, and only after that is Login2Activity expected as the next
        // started activity.
        await(modify::isFinishing);
        nextStarted(Login2Activity.class);
        // Logging in with the new password must succeed and return the same mobile, which proves
        // that the password was replaced.
        assertEquals("13800000001", login("13800000001", "abc12345").mobile);
    }

    /** A7: the new phone with its SMS code becomes the member's phone. */
    @Test
    public void changeBoundPhone() throws Exception {
        ActivityController<PersonalActivity> personal = Robolectric.buildActivity(PersonalActivity.class).setup();
        // The header masks the middle four digits, so user one shows as 138****0001; the wait also
        // means the member info has loaded before the row is used.
        await(() -> "138****0001".equals(text(personal.get(), R.id.tv_mobile)));
        personal.get().findViewById(R.id.ll_mobile).performClick();
        ChangeBindPhoneActivity bind = opened(ChangeBindPhoneActivity.class).get();

        // The bind form sits in the fragment hosted in bind_host_fragment, so its fields are
        // looked up in that fragment's view.
        View page = shown(bind, R.id.bind_host_fragment).requireView();
        ((EditText) page.findViewById(R.id.etPhoneNum)).setText("13900000007");
        page.findViewById(R.id.tvSendCode).performClick();
        await(() -> standIn.smsCode("13900000007") != null);
        ((EditText) page.findViewById(R.id.etValidateCode)).setText(standIn.smsCode("13900000007"));
        page.findViewById(R.id.tvConfirm).performClick();
        await(bind::isFinishing);

        // The page is expected to reload the phone on resume; without the pause and resume the old
        // masked number would stay.
        personal.pause().resume();
        await(() -> "139****0007".equals(text(personal.get(), R.id.tv_mobile)));
        // Both the user kept locally under the Hawk key "user" and the server's record must carry
        // the new number.
        assertEquals("13900000007", Hawk.<Data>get("user").mobile);
        assertEquals("13900000007", member().get("mobile").getAsString());
    }

    /** A9: nickname, avatar from the picture picker (uploaded and served back), addresses, log out. */
    @Test
    public void editPersonalInfo() throws Exception {
        ActivityController<PersonalActivity> controller = Robolectric.buildActivity(PersonalActivity.class).setup();
        PersonalActivity personal = controller.get();
        // The nickname arrives asynchronously with the member info, so the seeded name must show
        // before the rename starts.
        await(() -> "小明".equals(text(personal, R.id.tv_nickname)));

        personal.findViewById(R.id.ll_nickname).performClick();
        Intent renameIntent = nextStarted(RenameActivity.class);
        RenameActivity rename = open(RenameActivity.class, renameIntent);
        ((EditText) rename.findViewById(R.id.etNewName)).setText("大明");
        rename.findViewById(R.id.submit_bt).performClick();
        await(rename::isFinishing);
        // The rename result is passed back by hand; the page must show the new name from it, and
        // the server must already hold that name.
        shadowOf(personal).receiveResult(renameIntent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("大明", text(personal, R.id.tv_nickname));
        assertEquals("大明", member().get("nickname").getAsString());

        // The picture goes into the app's files dir, and its path is stored in Gallery.path before
        // the provider is registered, so every MediaStore query the picker makes returns this one
        // file.
        File picture = new File(personal.getFilesDir(), "face.png");
        Files.write(picture.toPath(), PICTURE);
        Gallery.path = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // Grants READ_MEDIA_IMAGES so the picker is allowed to read the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        personal.findViewById(R.id.ll_face).performClick();
        Intent pickIntent = nextStarted(MultiImageSelectorActivity.class);
        MultiImageSelectorActivity picker = open(MultiImageSelectorActivity.class, pickIntent);
        // The grid is found by type, as the first GridView in the picker's window.
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class, null);
        // One item, matching the single row that Gallery answers.
        await(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The finish button is matched by its text prefix, so any text after 完成 still matches.
        find(picker.getWindow().getDecorView(), TextView.class, "完成").performClick();
        assertTrue(picker.isFinishing());
        shadowOf(personal).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The upload is asynchronous; String.valueOf turns a missing face into "null", so the
        // check keeps polling instead of throwing.
        await(() -> String.valueOf(member().get("face")).contains("attachs/upload/"));
        // The face URL stored on the server must serve back exactly the bytes that were picked.
        try (InputStream in = new URL(member().get("face").getAsString()).openStream()) {
            assertArrayEquals(PICTURE, in.readAllBytes());
        }

        // Only checks that the address row starts ReceiveAddressActivity; that activity is never
        // opened here.
        personal.findViewById(R.id.ll_address).performClick();
        nextStarted(ReceiveAddressActivity.class);
        personal.findViewById(R.id.tv_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Log out must both clear the login and finish the settings page.
        await(() -> !Auth.hasLogin() && personal.isFinishing());
    }

    /** A lapsed login: the rename is refused and the login page opens once, though HttpUtils and the page both see it. */
    @Test
    public void aLapsedLoginOpensTheLoginPageOnce() throws Exception {
        // A token the server refuses, so the next request comes back as not logged in.
        Api.TOKEN = "lapsed";
        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class).setup().get();
        ((EditText) rename.findViewById(R.id.etNewName)).setText("大明");
        rename.findViewById(R.id.submit_bt).performClick();
        // After the single Login2Activity start, nothing else may be queued: a second start from
        // either HttpUtils or the page would make the null check fail.
        await(() -> !Auth.hasLogin());
        nextStarted(Login2Activity.class);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The member as client/member/info answers now (Api.TOKEN). */
    private static JsonObject member() {
        // The request is sent with an empty body and uses whatever Api.TOKEN holds at the time of
        // the call.
        return ask("client/member/info", "");
    }

    /** The first view of the type (and whose text starts with prefix, when given) in the tree. */
    private static <T extends View> T find(View root, Class<T> type, String prefix) {
        // Depth-first over the children in order, so the first match in that order wins; with a
        // prefix, a matching view is cast to TextView, so type must be TextView or a subclass.
        if (type.isInstance(root) && (prefix == null || ((TextView) root).getText().toString().startsWith(prefix))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when nothing in the tree matches.
        return null;
    }

    /** The device's gallery (MediaStore) as the picker reads it: one picture. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so that the test can set it before Robolectric creates the provider; query reads
         * it on each call.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query answers one row whose only column, DATA, holds path, whatever uri,
            // projection or selection it gets.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert answers null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
