/*
 * Login page that tries the carrier one-tap login first and offers phone plus SMS code as a
 * fallback. If one-tap is unavailable on create, it opens Login2Activity at once and waits for its
 * result. Code requests and login go through ValidateCodeViewModel and LoginViewModel. Their
 * LiveData drive the image-code dialog, the countdown label and the final RESULT_OK finish. Any
 * result from Login2Activity is copied onto this page, which then closes.
 */
package com.dorronor.shequ.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.VerifyListener
import com.dorronor.common.activity.Login2Activity
import com.dorronor.common.dialog.ImageCodeDialog
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.LoginViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.common.utils.ToastUtil
import com.dorronor.waimai.R

/**
 * 快捷登录：优先用极光认证“本机号码一键登录”；手机号 + 短信验证码登录；
 * 本机不支持一键登录、微信登录和“其他方式登录”都转到普通登录页 [Login2Activity]，登录成功后带 RESULT_OK 返回。
 */
class QuickLoginActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "QuickLoginActivity"
        /**
         * Matched in onActivityResult; a result under this code always closes this page.
         */
        private const val REQUEST_LOGIN = 0x100
        /** 极光认证取号成功 */
        private const val VERIFY_SUCCESS = 6000
    }

    @BindView(R.id.tv_title)
    lateinit var tvTitle: TextView
    @BindView(R.id.iv_back)
    lateinit var ivBack: ImageView
    @BindView(R.id.mobile_et)
    lateinit var mMobileEt: EditText
    @BindView(R.id.verify_btn)
    lateinit var mVerifyBtn: TextView
    @BindView(R.id.verify_et)
    lateinit var mVerifyEt: EditText
    @BindView(R.id.login_btn)
    lateinit var mLoginBtn: Button
    @BindView(R.id.login_tv)
    lateinit var mLoginTv: TextView
    @BindView(R.id.wechat_ll)
    lateinit var mWechatLl: LinearLayout

    private lateinit var codeViewModel: ValidateCodeViewModel
    private lateinit var loginViewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_login)
        ButterKnife.bind(this)
        tvTitle.text = "快捷登录"
        // Both view models must exist before initObserver runs, because it observes their
        // LiveData.
        codeViewModel = obtainViewModel(ValidateCodeViewModel::class.java)
        loginViewModel = obtainViewModel(LoginViewModel::class.java)
        initObserver()

        // One-tap needs both a successful SDK init and a positive checkVerifyEnable. Otherwise
        // this page stays open only until Login2Activity returns.
        if (isVerifyEnable()) {
            loginAuth()
        } else {
            // 本机不支持一键登录：直接用普通登录页
            goNormalLogin()
        }
    }

    private fun initObserver() {
        // Only a true flag opens the dialog; false or null does nothing.
        codeViewModel.showImageCodeFlag.observe(this, Observer { show ->
            if (show == true) showImageCodeDialog()
        })
        codeViewModel.countDownResult.observe(this, Observer {
            // The button is disabled while seconds remain and re-enabled at 0 or below. For
            // example, 59 shows "59s后重新获取" and the button is disabled; 0 restores "获取验证码".
            mVerifyBtn.isEnabled = it <= 0
            if (it > 0) {
                mVerifyBtn.text = "${it}s后重新获取"
            } else {
                mVerifyBtn.text = "获取验证码"
            }
        })
        // Only a true flag finishes the page; a false flag leaves the form open.
        loginViewModel.loginSuccessFlag.observe(this, Observer {
            if (it == true) {
                onLoginSuccess()
            }
        })
    }

    @OnClick(R.id.iv_back, R.id.verify_btn, R.id.login_btn, R.id.login_tv, R.id.wechat_ll, R.id.button)
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.verify_btn -> {
                val phone = mMobileEt.text.toString().trim()
                if (!isPhoneNumber(phone)) {
                    ToastUtil.show("请输入正确的手机号")
                    return
                }
                // The number is stored before the request, so the image-code dialog can resend for
                // the same phone.
                codeViewModel.phoneNum.value = phone
                codeViewModel.getValidateCode(phone)
            }
            R.id.login_btn -> {
                val phone = mMobileEt.text.toString().trim()
                val code = mVerifyEt.text.toString().trim()
                if (!isPhoneNumber(phone)) {
                    ToastUtil.show("请输入正确的手机号")
                    return
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show("请输入验证码")
                    return
                }
                // Reached only with an 11-digit phone and a non-blank code. Success comes back
                // through loginSuccessFlag, not as a return value.
                loginViewModel.loginByValidateCode(phone, code, this)
            }
            R.id.button -> {
                // 本机号码一键登录
                if (isVerifyEnable()) {
                    loginAuth()
                } else {
                    // When one-tap is unavailable, the user gets a toast and then the normal login
                    // page.
                    ToastUtil.show(R.string.不支持认证)
                    goNormalLogin()
                }
            }
            // 其他方式登录、微信登录（含绑定手机号）都在普通登录页完成
            R.id.login_tv, R.id.wechat_ll -> goNormalLogin()
        }
    }

    private fun isVerifyEnable(): Boolean =
        JVerificationInterface.isInitSuccess() && JVerificationInterface.checkVerifyEnable(this)

    /**
     * 唤起一键登录授权页，取号成功后用运营商 token 登录
     */
    private fun loginAuth() {
        // The success path passes content, the token, to loginViewModel.loginAuth. The failure
        // toast is wrapped in runOnUiThread in case the callback arrives off the main thread.
        JVerificationInterface.loginAuth(this, object : VerifyListener {
            override fun onResult(code: Int, content: String?, operator: String?) {
                Log.d(TAG, "code:$code,content:$content,operator:$operator")
                // Only code 6000 with non-null content is accepted. Any other code just shows the
                // toast and leaves the SMS form usable.
                if (code == VERIFY_SUCCESS && content != null) {
                    loginViewModel.loginAuth(content, this@QuickLoginActivity)
                } else {
                    runOnUiThread { ToastUtil.show("一键登录失败，请使用验证码登录") }
                }
            }
        })
    }

    private fun showImageCodeDialog() {
        val dialog = ImageCodeDialog(this)
        // Resends the SMS request with the entered image code for the saved number. If no number
        // was saved, nothing is sent.
        dialog.onConfirmClickListener = { code ->
            val phoneNum = codeViewModel.phoneNum.value
            if (phoneNum != null) codeViewModel.getValidateCode(phoneNum, code)
        }
        dialog.show()
    }

    private fun goNormalLogin() {
        // Started for a result so onActivityResult can copy the outcome onto this page.
        startActivityForResult(Intent(this, Login2Activity::class.java), REQUEST_LOGIN)
    }

    private fun onLoginSuccess() {
        Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_LOGIN) {
            // 普通登录页的结果就是本页的结果
            setResult(resultCode, data)
            // Finishes on any result code, so backing out of Login2Activity also leaves this page,
            // passing RESULT_CANCELED up.
            finish()
        }
    }

    /**
     * Exactly 11 characters, all digits. Callers trim first. For example, "12345678901" passes,
     * while "123 4567 8901" fails.
     */
    private fun isPhoneNumber(phone: String): Boolean = phone.length == 11 && TextUtils.isDigitsOnly(phone)
}
