/*
 * Rebinds the account to a new phone number checked by an SMS code. The code view model is shared
 * through the activity and drives the send-code countdown, the international prefix and the
 * service phone. The login view model sends the rebind request. The confirm button is enabled only
 * while both fields are long enough. When the rebind flag turns true, the stored user's mobile
 * number is updated and the activity finishes.
 */
package com.dorronor.waimai.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.dorronor.common.model.Data
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.LoginViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R
import com.orhanobut.hawk.Hawk

/**
 * 换绑手机号：新手机号 + 短信验证码（ChangeBindPhoneActivity 的 bind_host_fragment）
 */
class ChangeBindPhoneFragment : Fragment() {
    private lateinit var codeViewModel: ValidateCodeViewModel
    private lateinit var loginViewModel: LoginViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_bind_phone, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Obtained from the activity, so its code, countdown and phone number are shared with the
        // host activity, while the login view model below is scoped to this fragment.
        codeViewModel = requireActivity().obtainViewModel(ValidateCodeViewModel::class.java)
        loginViewModel = obtainViewModel(LoginViewModel::class.java)
        // Observers are set up before the listeners; both need the view, which exists because
        // onActivityCreated runs after onCreateView.
        initObserver()
        initView()
    }

    private fun initView() {
        val etPhoneNum = requireView().findViewById<EditText>(R.id.etPhoneNum)
        val etValidateCode = requireView().findViewById<EditText>(R.id.etValidateCode)
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Both fields feed one watcher, so the button is rechecked after any edit, e.g. 11
                // digits of phone and 5 of code leave it disabled until a sixth code digit.
                requireView().findViewById<TextView>(R.id.tvConfirm).isEnabled =
                        etPhoneNum.length() >= 11 && etValidateCode.length() >= 6
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        etPhoneNum.addTextChangedListener(watcher)
        etValidateCode.addTextChangedListener(watcher)
        //获取验证码
        requireView().findViewById<TextView>(R.id.tvSendCode).setOnClickListener {
            // A number shorter than 11 characters does nothing on tap, with no message.
            if (etPhoneNum.length() >= 11) {
                codeViewModel.getValidateCode(etPhoneNum.text.toString())
            }
        }
        //换绑
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            loginViewModel.changeBindPhone(etPhoneNum.text.toString(), etValidateCode.text.toString(), context)
        }
        //客服电话
        requireView().findViewById<TextView>(R.id.tvServicePhone).setOnClickListener {
            Utils.platformPhone(context, codeViewModel.servicePhone.value)
        }
    }

    private fun initObserver() {
        codeViewModel.internationalCode.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tvInternationalCode).text = "+$it"
        })
        codeViewModel.countDownResult.observe(viewLifecycleOwner, Observer {
            // A positive count disables the button and shows the seconds left; zero or less
            // enables it again with the retry text.
            requireView().findViewById<TextView>(R.id.tvSendCode).isEnabled = it <= 0
            if (it > 0) {
                requireView().findViewById<TextView>(R.id.tvSendCode).text = getString(R.string.countdown_tip_format, it)
            } else {
                requireView().findViewById<TextView>(R.id.tvSendCode).setText(R.string.重新获取)
            }
        })
        // The service phone view is shown only once a value arrives, so it stays in its layout
        // state until then.
        codeViewModel.servicePhone.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tvServicePhone).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvServicePhone).text = getString(R.string.account_service_phone, it)
        })
        loginViewModel.changeBindPhoneFlag.observe(viewLifecycleOwner, Observer {
            // A false flag leaves the page open so the user can try again.
            if (it) {
                // 登录信息里的手机号随之更新（修改密码时向它发送验证码）
                Hawk.get<Data>("user")?.let { user ->
                    user.mobile = codeViewModel.phoneNum.value
                    Hawk.put("user", user)
                }
                // The activity finishes on success even when no user is stored and nothing is
                // updated.
                activity?.finish()
            }
        })
    }
}
