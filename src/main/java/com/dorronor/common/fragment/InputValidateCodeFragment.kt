package com.dorronor.common.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.LoginViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.common.widget.VerifyCodeView
import com.dorronor.waimai.R

/**
 * Screen for entering a verification code; the "type" argument decides whether a finished code
 * logs in or binds a WeChat account.
 */
class InputValidateCodeFragment : Fragment() {

    /**
     * Obtained from the activity, so the phone number, countdown and WeChat auth info here are
     * shared with the activity's other screens.
     */
    private lateinit var codeViewModel: ValidateCodeViewModel
    /**
     * Obtained with the fragment as receiver, unlike codeViewModel, which uses the activity.
     */
    private lateinit var loginViewModel: LoginViewModel

    companion object {
        private const val ARGS_KEY_TYPE = "type"

        /** 验证码登录 */
        const val TYPE_VALIDATE_CODE_LOGIN = "validateCodeLogin"

        /** 微信绑定 */
        const val TYPE_WECHAT_BIND = "weChatBind"

        /**
         * Pass TYPE_VALIDATE_CODE_LOGIN or TYPE_WECHAT_BIND; with any other value, finishing the
         * code input does nothing.
         */
        fun buildArgs(type: String) = Bundle().apply {
            putString(ARGS_KEY_TYPE, type)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_input_validate_code, container, false)

    /**
     * Both view models must be assigned before initObserver and initView run, because those read
     * the lateinit fields and would throw if called first.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loginViewModel = obtainViewModel(LoginViewModel::class.java)
        codeViewModel = activity!!.obtainViewModel(
            ValidateCodeViewModel::class.java
        )
        // Marks the code window as open in the shared view model; onDestroy clears the mark.
        codeViewModel.isInputCodeWindow = true
        initObserver()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reset here so the shared view model no longer reports this window as open once the
        // fragment is gone.
        codeViewModel.isInputCodeWindow = false
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvRetry).setOnClickListener {

            // 重新获取验证码
            val phone = codeViewModel.phoneNum.value
            // With no phone number yet, the retry tap is ignored.
            if (phone != null) {
                codeViewModel.getValidateCode(phone)
            }
        }
        requireView().findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            Navigation.findNavController(it).navigateUp()
        }
        requireView().findViewById<VerifyCodeView>(R.id.vcvCode).setInputFinishCallback(object :
            VerifyCodeView.InputFinishCallback {
            // result is the full code typed into the VerifyCodeView.
            override fun onFinish(result: String) {
                val type = arguments?.getString(ARGS_KEY_TYPE)

                if (TYPE_VALIDATE_CODE_LOGIN == type) {
                    loginViewModel.loginByValidateCode(
                        codeViewModel.phoneNum.value!!,
                        result,
                        context
                    )
                } else if (TYPE_WECHAT_BIND == type) {
                    val weChatAuthInfo = codeViewModel.weChatAuthInfo
                    val phoneNum = codeViewModel.phoneNum.value
                    // Binding needs both the stored auth info and a non-empty phone number;
                    // without either, the finished code is dropped.
                    if (weChatAuthInfo != null && !TextUtils.isEmpty(phoneNum)) {
                        loginViewModel.bindWeChat(
                            weChatAuthInfo,
                            phoneNum!!,
                            result,
                            context
                        )
                    }
                }
            }
        })
    }

    private fun initObserver() {
        codeViewModel.phoneNum.observe(
            viewLifecycleOwner,
            Observer {
                // With no international code set, the tip uses "+86" as the prefix before the
                // phone number.
                val iCode = codeViewModel.internationalCode.value ?: "+86"
                requireView().findViewById<TextView>(R.id.tvTip).text =
                    getString(R.string.validate_tip_format, iCode, it)
            })
        codeViewModel.countDownResult.observe(viewLifecycleOwner, Observer {
            // Retry is disabled while the countdown is positive: at 30 it is disabled and shows
            // the countdown text; at 0 or below it is enabled and shows its normal label.
            requireView().findViewById<TextView>(R.id.tvRetry).isEnabled = (it <= 0)
            if (it > 0) {
                requireView().findViewById<TextView>(R.id.tvRetry).text =
                    getString(R.string.countdown_tip_format, it)
            } else {
                requireView().findViewById<TextView>(R.id.tvRetry).setText(R.string.重新获取)
            }
        })

        loginViewModel.loginSuccessFlag.observe(viewLifecycleOwner, Observer {
            // Only a true flag is forwarded to the shared view model; false values are ignored.
            if (it) {
                codeViewModel.markLoginSuccess()
            }
        })
    }
}
