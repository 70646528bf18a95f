/*
 * Runs a phone-number and password login screen that also offers WeChat login, a
 * forgotten-password route and a protocol link. Once the host activity exists, it obtains a
 * validate-code view model through the activity and a login view model through the fragment,
 * subscribes to their LiveData, and then wires the views. Text watchers enable the login button
 * from field lengths, and the button passes both fields to loginByAccount. A WeChat auth result is
 * stored on the code view model before it is sent to loginByWeChat. The bind observer reads that
 * stored info to decide whether to open the binding screen.
 */
package com.dorronor.common.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.dorronor.common.activity.Login2Activity
import com.dorronor.common.model.WeChatLoginBean
import com.dorronor.common.utils.ProgressDialogUtil
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.LoginViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA

class AccountLoginFragment : Fragment() {
    //codeViewModel和loginViewModel分别用于处理验证码相关和登录相关的业务逻辑
    private lateinit var codeViewModel: ValidateCodeViewModel
    private lateinit var loginViewModel: LoginViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account_login, container, false)
    }

    /**
     * Both view models must be assigned before initObserver and initView run, because those read
     * the lateinit fields and would throw if the fields were still unset.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        codeViewModel = activity!!.obtainViewModel(ValidateCodeViewModel::class.java)
        loginViewModel = obtainViewModel(LoginViewModel::class.java)
        initObserver()
        initView()
    }

    private fun initView() {
        //返回
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.finish()
        }
        //切换到验证码登录
        requireView().findViewById<TextView>(R.id.tvValidateCodeLogin).setOnClickListener {
            //pop back stack to validate code fragment
            Navigation.findNavController(it).navigateUp()
        }
        //手机号输入框
        requireView().findViewById<EditText>(R.id.etPhoneNum).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Enables login only when the phone text has at least 11 characters and the password
            // field is non-empty. For example, a 10-digit phone number keeps the button disabled.
            // The clear icon is shown whenever the phone field holds any text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = requireView().findViewById<EditText>(R.id.etPhoneNum).text
                requireView().findViewById<TextView>(R.id.tvLogin).isEnabled = text != null && text.length >= 11 &&
                        !TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etPasswordWord).text)
                requireView().findViewById<ImageView>(R.id.ivCleanPhoneNum)
                        .visibility = if (text != null && text.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            }
        })
        //密码输入框
        requireView().findViewById<EditText>(R.id.etPasswordWord).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val phoneNum = requireView().findViewById<EditText>(R.id.etPhoneNum).text
                val password = requireView().findViewById<EditText>(R.id.etPasswordWord).text
                // This watcher also demands a password of at least 6 characters: with an 11-digit
                // phone, "12345" leaves login disabled and "123456" enables it.
                requireView().findViewById<TextView>(R.id.tvLogin).isEnabled = phoneNum != null && phoneNum.length >= 11 &&
                        !TextUtils.isEmpty(password) && password.length >= 6
                requireView().findViewById<ImageView>(R.id.ivCleanPassword)
                        .visibility = if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etPasswordWord).text))
                    View.INVISIBLE else View.VISIBLE

            }
        })
        //清除输入内容
        requireView().findViewById<ImageView>(R.id.ivCleanPhoneNum).setOnClickListener {
            // Clearing the text fires this field's watcher, which then hides the clear icon and
            // disables login.
            requireView().findViewById<EditText>(R.id.etPhoneNum).setText(null)
        }
        requireView().findViewById<ImageView>(R.id.ivCleanPassword).setOnClickListener {
            requireView().findViewById<EditText>(R.id.etPasswordWord).setText(null)
        }
        //登录按钮
        requireView().findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            loginViewModel.loginByAccount(requireView().findViewById<EditText>(R.id.etPhoneNum).text.toString(),
                    requireView().findViewById<EditText>(R.id.etPasswordWord).text.toString(), context)
        }
        //显示密码
        requireView().findViewById<ImageView>(R.id.ivShowPassword).setOnClickListener {
            // The view tag holds whether the password is currently shown, and a missing tag counts
            // as hidden. On the first tap the tag becomes true, the text turns plain and the icon
            // switches to icon_eyes_hidden. The next tap reverses all three.
            var isShow = (it.tag as? Boolean) ?: false
            it.tag = !isShow
            if (!isShow) {
                requireView().findViewById<EditText>(R.id.etPasswordWord).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                (it as ImageView).setImageResource(R.mipmap.icon_eyes_hidden)
            } else {
                (it as ImageView).setImageResource(R.mipmap.icon_eyes_show)
                requireView().findViewById<EditText>(R.id.etPasswordWord).transformationMethod =
                        PasswordTransformationMethod.getInstance()
            }
            // After the transformation switch, this puts the cursor back at the end of the
            // password text.
            if (requireView().findViewById<EditText>(R.id.etPasswordWord).text != null) {
                requireView().findViewById<EditText>(R.id.etPasswordWord)
                        .setSelection(requireView().findViewById<EditText>(R.id.etPasswordWord).text.length)
            }
        }
        //微信登录
        requireView().findViewById<ImageView>(R.id.ivWechat).setOnClickListener {
            // The tag keeps the time of the last accepted tap, and the default of -500 lets the
            // first tap pass. Any further tap within 500 ms of an accepted one is ignored, so the
            // auth flow is not started twice.
            val lastTime = (it.tag as? Long) ?: -500L
            if (System.currentTimeMillis() - lastTime > 500) {
                it.tag = System.currentTimeMillis()
                doWeChatLogin()
            }
        }

        //忘记密码
        requireView().findViewById<TextView>(R.id.tvForgetPassword).setOnClickListener {
            // Passes "forgetPassword" through buildArgs so the target fragment knows which mode it
            // was opened for.
            Navigation.findNavController(it).navigate(R.id.action_forget_password,
                    RetrieveOrForgetPasswordFragment.buildArgs("forgetPassword"))
        }
        //协议
        requireView().findViewById<TextView>(R.id.tvProtocol).text = Login2Activity.getProtocolStr(context!!)
        // LinkMovementMethod makes the links in the protocol text clickable, and the transparent
        // highlight color removes the tint behind a tapped link.
        requireView().findViewById<TextView>(R.id.tvProtocol).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.tvProtocol).highlightColor = Color.TRANSPARENT
    }

    /**
     * Does nothing if the fragment has no activity. The progress dialog is shown in onStart and
     * dismissed in each of the other three callbacks.
     */
    private fun doWeChatLogin() {
        val act = activity
        if (act != null) {
            loginViewModel.doWeChatAuth(act, object : UMAuthListener {
                override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
                    ProgressDialogUtil.dismiss(context)
                    // If the result map is null, only the dialog is dismissed. A missing key
                    // leaves the matching field null. The info is stored on codeViewModel before
                    // loginByWeChat so the bind observer can find it.
                    p2?.let {
                        val weChatInfo = WeChatLoginBean()
                        weChatInfo.openid = p2["openid"]
                        weChatInfo.unionid = p2["unionid"]
                        weChatInfo.name = p2["name"]
                        weChatInfo.imageUrl = p2["profile_image_url"]
                        codeViewModel.weChatAuthInfo = weChatInfo
                        loginViewModel.loginByWeChat(weChatInfo, context)
                    }
                }

                override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                    ProgressDialogUtil.dismiss(context)
                    ToastUtil.show(getString(R.string.授权取消))
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                    ProgressDialogUtil.dismiss(context)
                    ToastUtil.show(getString(R.string.授权失败))
                    p2?.printStackTrace()
                }

                override fun onStart(p0: SHARE_MEDIA?) {
                    ProgressDialogUtil.showProgressDialog(context)
                }

            })
        }
    }

    private fun initObserver() {
        codeViewModel.internationalCode.observe(viewLifecycleOwner, Observer {
            // The code is shown with a plus sign in front, so 86 is displayed as "+86".
            requireView().findViewById<TextView>(R.id.tvInternationalCode).text = "+$it"
        })
        loginViewModel.loginSuccessFlag.observe(viewLifecycleOwner, Observer {
            // The emitted value is not read. Any change of loginSuccessFlag is forwarded to
            // codeViewModel.
            codeViewModel.markLoginSuccess()
        })
        loginViewModel.needWeChatBindFlag.observe(viewLifecycleOwner, Observer { b ->
            view?.let {
                if (b) {
                    if (codeViewModel.weChatAuthInfo != null) {
                        Navigation.findNavController(it).navigate(R.id.action_we_chat_bind2)
                    }
                    // The flag is reset to false whether or not navigation happened, so a value
                    // delivered again later does not reopen the bind screen. The false value that
                    // this triggers falls through the if (b) check.
                    loginViewModel.needWeChatBindFlag.value = false
                }
            }
        })
    }
}
