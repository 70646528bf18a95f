/*
 * Drives the login screen through each of its ways in: password, SMS code with a picture captcha,
 * one-tap operator token, WeChat with phone binding, and password reset. Each test opens
 * Login2Activity from the app's own login intent, moves between pages by tapping, and then waits
 * until the login host shows the expected fragment. Codes the backend issued are read straight
 * from standIn, which records them. Success is judged by the screen finishing and by the user that
 * Hawk now holds; refusals by the toast text and the screen staying open.
 */
package com.dorronor.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorronor.AccountStandInTest;
import com.dorronor.common.dialog.ImageCodeDialog;
import com.dorronor.common.fragment.AccountLoginFragment;
import com.dorronor.common.fragment.InputValidateCodeFragment;
import com.dorronor.common.fragment.RetrieveOrForgetPasswordFragment;
import com.dorronor.common.fragment.WeChatBindFragment;
import com.dorronor.common.model.Data;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.Auth;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.mine.fragment.NewMineFragment;
import com.orhanobut.hawk.Hawk;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs A1-A5: the login page that every login-gated action opens, and its ways to log in. */
public class Login2ActivityTest extends AccountStandInTest {

    /** A1: the mine tab's login tap → password login → the mine tab shows the user. */
    @Test
    public void passwordLoginFromTheMineTab() {
        // setup() runs MainActivity through create, start, resume and visible, so the mine tab is
        // live before its login row is tapped.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        NewMineFragment mine = openMineTab(main.get());
        // 立即登录 in the name field is what the tab shows while logged out; waiting for it means the
        // tab has drawn its logged-out state before the tap.
        await(() -> "立即登录".equals(text(mine.requireView(), R.id.tvName)));
        mine.requireView().findViewById(R.id.clLogin).performClick();
        // Pausing and stopping the start page before the login screen comes up follows the
        // system's order when one screen covers another; restart().resume() below brings it back
        // the same way, and the user's name is expected only after that.
        main.pause().stop();
        Login2Activity login = opened(Login2Activity.class).get();

        logIn(accountPage(login), "13800000001", "123456");
        await(login::isFinishing);

        // The login screen reports success to its caller with RESULT_OK, and the token kept in Api
        // must equal the one stored in Hawk.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13800000001", Hawk.<Data>get("user").mobile);
        assertEquals(Api.TOKEN, Hawk.get("user_token"));
        main.restart().resume();
        await(() -> "小明".equals(text(mine.requireView(), R.id.tvName)));
    }

    /** A1 refused: an empty phone or password leaves the button off; a wrong password shows the server's message. */
    @Test
    public void passwordLoginRefusals() {
        Login2Activity login = openLogin();
        View page = accountPage(login);
        EditText phone = page.findViewById(R.id.etPhoneNum);
        EditText password = page.findViewById(R.id.etPasswordWord);
        phone.setText("13800000001");
        // The login button needs both fields filled: phone alone leaves it off, password with an
        // emptied phone leaves it off, and only both together (checked next) turn it on.
        assertFalse(page.findViewById(R.id.tvLogin).isEnabled());
        password.setText("123456");
        phone.setText("");
        assertFalse(page.findViewById(R.id.tvLogin).isEnabled());

        phone.setText("13800000001");
        // 1234567 differs from user 1's password 123456 by one digit, so the server refuses it;
        // the screen stays open and the token stays empty.
        password.setText("1234567");
        assertTrue(page.findViewById(R.id.tvLogin).isEnabled());
        page.findViewById(R.id.tvLogin).performClick();
        await(() -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertTrue(Api.TOKEN.isEmpty());
    }

    /**
     * A2: SMS code login; a wrong code is refused; asking again too soon demands the picture captcha, whose
     * wrong code is refused and whose right code sends the SMS.
     */
    @Test
    public void smsCodeLoginWithCaptcha() {
        Login2Activity login = openLogin();
        // The login host's first page takes the phone and asks for an SMS code; after a successful
        // send the host switches to the code-entry fragment.
        View start = shown(login, R.id.login_host_fragment).requireView();
        ((EditText) start.findViewById(R.id.etPhoneNum)).setText("13800000002");
        start.findViewById(R.id.tvGetValidateCode).performClick();
        await(() -> shown(login, R.id.login_host_fragment) instanceof InputValidateCodeFragment);
        assertEquals("短信验证码已发送", toast());
        String code = standIn.smsCode("13800000002");

        View codePage = shown(login, R.id.login_host_fragment).requireView();
        // The retry link counting down while disabled shows the resend timer has begun; going back
        // and asking again at once is the too-soon case that brings up the captcha.
        await(() -> text(codePage, R.id.tvRetry).endsWith("秒后重新获取") && !codePage.findViewById(R.id.tvRetry).isEnabled());
        codePage.findViewById(R.id.back_iv).performClick();
        await(() -> !(shown(login, R.id.login_host_fragment) instanceof InputValidateCodeFragment));
        shown(login, R.id.login_host_fragment).requireView().findViewById(R.id.tvGetValidateCode).performClick();
        ImageCodeDialog captcha = captchaDialog();
        ((EditText) captcha.findViewById(R.id.etCode)).setText("x");
        captcha.findViewById(R.id.tvConfirm).performClick();
        await(() -> "图形验证码错误".equals(toast()));
        // An unchanged code proves the wrong captcha sent no new SMS.
        assertEquals(code, standIn.smsCode("13800000002"));

        shown(login, R.id.login_host_fragment).requireView().findViewById(R.id.tvGetValidateCode).performClick();
        ImageCodeDialog again = captchaDialog();
        ((EditText) again.findViewById(R.id.etCode)).setText(standIn.captchaCode());
        again.findViewById(R.id.tvConfirm).performClick();
        await(() -> shown(login, R.id.login_host_fragment) instanceof InputValidateCodeFragment);
        String newCode = standIn.smsCode("13800000002");

        View vcv = shown(login, R.id.login_host_fragment).requireView().findViewById(R.id.vcvCode);
        // wrong() changes only the last digit, so the code keeps its length and the app submits
        // it, getting the refusal toast.
        type(vcv, wrong(newCode));
        await(() -> "验证码错误或已过期".equals(toast()));
        // Six deletes clear the six digits just typed, so the right code goes into an empty field.
        for (int i = 0; i < 6; i++) {
            vcv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
        type(vcv, newCode);
        await(login::isFinishing);
        assertEquals("13800000002", Hawk.<Data>get("user").mobile);
    }

    /** A3: one-tap login is unavailable; with the operator's token for a phone, the page logs that phone in. */
    @Test
    public void oneTapLogin() {
        Login2Activity unavailable = openLogin();
        // With verification off, the one-tap login button is hidden.
        assertEquals(View.GONE, unavailable.findViewById(R.id.tvLogin).getVisibility());
        try {
            JVerificationInterface.setVerifyEnable(true);
            // The next login auth call is answered with standIn's operator token for this phone;
            // opening the screen alone then logs that phone in, with no tap.
            JVerificationInterface.answerNextLoginAuth(6000, standIn.oneTapToken("13800000002"), "CM");
            Login2Activity login = openLogin();
            await(login::isFinishing);
        } finally {
            // Restored in finally even when the wait fails, so tests after this one see one-tap
            // unavailable, as the first half here assumes.
            JVerificationInterface.setVerifyEnable(false);
        }
        assertEquals("13800000002", Hawk.<Data>get("user").mobile);
    }

    /**
     * A4: WeChat sign-in fails without WeChat; a new WeChat id binds a phone by SMS code (back from the code page
     * corrects the phone), then logs straight in.
     */
    @Test
    public void weChatLoginBindsAPhone() {
        Login2Activity refused = openLogin();
        // No platform info is prepared for this tap, so the WeChat sign-in fails with 授权失败.
        refused.findViewById(R.id.ivWechat).performClick();
        await(() -> "授权失败".equals(toast()));

        Login2Activity login = openLogin();
        // The next WeChat platform call answers with weChatProfile(); the page then asks for a
        // phone to bind.
        UMShareAPI.answerNextPlatformInfo(SHARE_MEDIA.WEIXIN, weChatProfile());
        login.findViewById(R.id.ivWechat).performClick();
        await(() -> shown(login, R.id.login_host_fragment) instanceof WeChatBindFragment);
        // Going back from the code page for 13900000009 returns to the bind page, where the phone
        // is corrected to 13900000003.
        tap(bindCodePage(login, "13900000009").findViewById(R.id.back_iv));
        assertTrue(shown(login, R.id.login_host_fragment) instanceof WeChatBindFragment);
        type(bindCodePage(login, "13900000003").findViewById(R.id.vcvCode), standIn.smsCode("13900000003"));
        await(login::isFinishing);
        assertEquals("13900000003", Hawk.<Data>get("user").mobile);

        // After signing out, the same profile, now bound to 13900000003, is expected to log in
        // with no bind page.
        Auth.signOut();
        Login2Activity again = openLogin();
        UMShareAPI.answerNextPlatformInfo(SHARE_MEDIA.WEIXIN, weChatProfile());
        again.findViewById(R.id.ivWechat).performClick();
        await(again::isFinishing);
        assertEquals("13900000003", Hawk.<Data>get("user").mobile);
    }

    /** A5: forgot password → new password by SMS code; the new one logs in, the old one no longer does. */
    @Test
    public void forgottenPassword() throws Exception {
        Login2Activity login = openLogin();
        // 忘记密码 sits on the account page, so that page is opened first.
        text(accountPage(login), "忘记密码").performClick();
        await(() -> shown(login, R.id.login_host_fragment) instanceof RetrieveOrForgetPasswordFragment);
        View page = shown(login, R.id.login_host_fragment).requireView();
        ((EditText) page.findViewById(R.id.etPhoneNum)).setText("13800000002");
        page.findViewById(R.id.tvSendCode).performClick();
        // Waits until standIn holds a code for the phone, which means the send request reached it.
        await(() -> standIn.smsCode("13800000002") != null);
        ((EditText) page.findViewById(R.id.etValidateCode)).setText(standIn.smsCode("13800000002"));
        ((EditText) page.findViewById(R.id.etPasswordWord)).setText("newpass88");
        page.findViewById(R.id.tvConfirm).performClick();
        // A successful reset returns the host to the password page, where the new password is
        // tried.
        await(() -> shown(login, R.id.login_host_fragment) instanceof AccountLoginFragment);

        logIn(shown(login, R.id.login_host_fragment).requireView(), "13800000002", "newpass88");
        await(login::isFinishing);
        // 654321 is taken as this phone's former password; standIn must now refuse it with error
        // 400.
        assertEquals("400", answer("client/passport/login", "{\"mobile\":\"13800000002\",\"passwd\":\"654321\"}")
                .get("error").getAsString());
    }

    /** "Password login": the account page. */
    private static View accountPage(Login2Activity login) {
        // Tapping 密码登录 switches the host to the account page; the wait covers the fragment swap.
        text(login.getWindow().getDecorView(), "密码登录").performClick();
        await(() -> shown(login, R.id.login_host_fragment) instanceof AccountLoginFragment);
        return shown(login, R.id.login_host_fragment).requireView();
    }

    /** The WeChat bind page asks a code for this phone: the code page. */
    private static View bindCodePage(Login2Activity login, String mobile) {
        View bind = shown(login, R.id.login_host_fragment).requireView();
        ((EditText) bind.findViewById(R.id.etPhoneNum)).setText(mobile);
        bind.findViewById(R.id.tvGetValidateCode).performClick();
        await(() -> shown(login, R.id.login_host_fragment) instanceof InputValidateCodeFragment);
        return shown(login, R.id.login_host_fragment).requireView();
    }

    /**
     * Fills both fields and taps login; the outcome arrives later, so callers wait for the screen
     * to finish or for a toast.
     */
    private static void logIn(View accountPage, String mobile, String passwd) {
        ((EditText) accountPage.findViewById(R.id.etPhoneNum)).setText(mobile);
        ((EditText) accountPage.findViewById(R.id.etPasswordWord)).setText(passwd);
        accountPage.findViewById(R.id.tvLogin).performClick();
    }

    private static Login2Activity openLogin() {
        // Opens the screen from the app's own login intent, as a login-gated action would.
        return open(Login2Activity.class, Utils.getLoginIntent(RuntimeEnvironment.getApplication()));
    }

    /** The captcha dialog, once it shows the stand-in's picture (100 x 40). */
    private static ImageCodeDialog captchaDialog() {
        // Waits for the latest dialog to be a showing ImageCodeDialog, then for its picture to
        // decode at width 100, so the code is typed only after the picture has arrived.
        await(() -> ShadowDialog.getLatestDialog() instanceof ImageCodeDialog && ShadowDialog.getLatestDialog().isShowing());
        ImageCodeDialog dialog = (ImageCodeDialog) ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.ivImage);
        await(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap() != null
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 100);
        return dialog;
    }

    private static String wrong(String code) {
        // Adds one to the sixth digit, wrapping 9 to 0: 482915 becomes 482916 and 123459 becomes
        // 123450; the code must have at least six characters with a digit at index 5.
        return code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
    }

    private static Map<String, String> weChatProfile() {
        Map<String, String> profile = new HashMap<>();
        // Fixed openid and unionid make the second WeChat login in the test match the account
        // bound by the first.
        profile.put("openid", "o-wx-1");
        profile.put("unionid", "u-wx-1");
        profile.put("name", "微信用户");
        profile.put("profile_image_url", "attachs/wx/face.png");
        return profile;
    }
}
