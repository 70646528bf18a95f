/*
 * Runs one screen for two password flows, picked by a bundle argument. In the modify flow the
 * phone number comes from the code view model, so the user types only the code and the new
 * password; in the other flow the user also types a phone number. View models are fetched first,
 * then observers are attached, then views are wired. Text watchers show or hide the clear icons
 * and recompute whether confirm is enabled. Confirm calls the view model method for the chosen
 * flow, and its success flags either navigate up or restart at login.
 */
package com.dorronor.common.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.LoginViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R

class RetrieveOrForgetPasswordFragment : Fragment() {
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Fetched through the host activity rather than this fragment; supplies the phone number,
     * international code and resend countdown.
     */
    private lateinit var codeViewModel:ValidateCodeViewModel
    /**
     * Set from the arguments in initView; until then it is false, which means the forget flow.
     */
    private var isModifyType = false

    companion object {
        const val TYPE_MODIFY_PASSWORD = "modifyPassword"
        const val TYPE_FORGET_PASSWORD = "forgetPassword"

        private const val ARG_KEY_TYPE = "type"

        /**
         * Pass TYPE_MODIFY_PASSWORD or TYPE_FORGET_PASSWORD; a missing or any other value falls
         * through to the forget flow in initView.
         */
        fun buildArgs(type: String): Bundle {
            val args = Bundle()
            args.putString(ARG_KEY_TYPE, type)
            return args
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_retrieve_or_forget_password, container, false)
    }

    /**
     * Observers are registered before initView, so a LiveData value delivered later always finds
     * the views already inflated.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        codeViewModel = activity!!.obtainViewModel(ValidateCodeViewModel::class.java)
        loginViewModel = obtainViewModel(LoginViewModel::class.java)
        initObserver()
        initView()
    }

    private fun initView() {
        val type = arguments?.getString(ARG_KEY_TYPE)
        // For example, a bundle from buildArgs(TYPE_MODIFY_PASSWORD) gives true: title
        // retrieve_password, phone tip shown, forget-only group hidden.
        isModifyType = type == TYPE_MODIFY_PASSWORD
        val titleResId = if (isModifyType) R.string.retrieve_password else R.string.forget_password
        requireView().findViewById<TextView>(R.id.title_tv).setText(titleResId)
        requireView().findViewById<TextView>(R.id.tvPhoneNumTip).let {
            it.visibility = if (isModifyType) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        requireView().findViewById<Group>(R.id.groupForget).let {
            it.visibility = if (isModifyType) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        requireView().findViewById<EditText>(R.id.etPhoneNum).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<ImageView>(R.id.ivCleanPhoneNum).let {
                    // Reads the field's current text instead of s; empty text hides the clear icon
                    // but keeps its space (INVISIBLE).
                    it.visibility = if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etPhoneNum).text)) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                }

                changeButtonState()

            }

        })
        requireView().findViewById<EditText>(R.id.etValidateCode).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<ImageView>(R.id.ivCleanCode).let {
                    it.visibility = if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etValidateCode).text)) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                }
                changeButtonState()
            }

        })
        requireView().findViewById<EditText>(R.id.etPasswordWord).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<ImageView>(R.id.ivCleanPassword).let {
                    it.visibility = if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etPasswordWord).text)) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                }
                changeButtonState()
            }

        })
        requireView().findViewById<ImageView>(R.id.ivShowPassword).setOnClickListener {
            // A missing tag counts as false. The first tap stores true and shows plain text; the
            // next stores false and masks the text again.
            val tag = it.tag
            val isChecked = if (tag is Boolean){
                tag
            } else{
                false
            }
            it.setTag(!isChecked)

            if (!isChecked){
                (it as ImageView).setImageResource(R.mipmap.icon_eyes_hidden)
                requireView().findViewById<EditText>(R.id.etPasswordWord).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else{
                (it as ImageView).setImageResource(R.mipmap.icon_eyes_show)
                requireView().findViewById<EditText>(R.id.etPasswordWord).transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Changing the transformation method resets the cursor, so it is moved back to the end
            // of the text.
            if (requireView().findViewById<EditText>(R.id.etPasswordWord).text!=null){
                requireView().findViewById<EditText>(R.id.etPasswordWord).setSelection(requireView().findViewById<EditText>(R.id.etPasswordWord).text.length)
            }
        }
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // The modify flow sends only the code and password; the forget flow also sends the
            // typed phone number.
            if (isModifyType){
                loginViewModel.retrievePassword(requireView().findViewById<EditText>(R.id.etValidateCode).text.toString() , requireView().findViewById<EditText>(R.id.etPasswordWord).text.toString(),context)
            } else {
                loginViewModel.forgetPassword(requireView().findViewById<EditText>(R.id.etPhoneNum).text.toString() , requireView().findViewById<EditText>(R.id.etValidateCode).text.toString(),requireView().findViewById<EditText>(R.id.etPasswordWord).text.toString(),context)
            }
        }
        requireView().findViewById<TextView>(R.id.tvSendCode).setOnClickListener {
            if (isModifyType){
               // Nothing is requested when the shared phone number has no value.
               codeViewModel.phoneNum.value?.let {
                   codeViewModel.getValidateCode(it)
               }
            } else{
                requireView().findViewById<EditText>(R.id.etPhoneNum).text?.let {
                    // Typed numbers shorter than 11 characters are ignored with no feedback.
                    if (requireView().findViewById<EditText>(R.id.etPhoneNum).text.length >= 11){
                        codeViewModel.getValidateCode(requireView().findViewById<EditText>(R.id.etPhoneNum).text.toString())
                    }
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            // The modify flow finishes the whole activity, while the forget flow pops back within
            // the navigation graph.
            if (isModifyType){
                activity?.finish()
            } else{
                Navigation.findNavController(it).navigateUp()
            }
        }
        requireView().findViewById<ImageView>(R.id.ivCleanCode).setOnClickListener {
            // Clearing the field fires its text watcher, which hides this icon and disables
            // confirm again.
            requireView().findViewById<EditText>(R.id.etValidateCode).setText(null)
        }
        requireView().findViewById<ImageView>(R.id.ivCleanPassword).setOnClickListener {
            requireView().findViewById<EditText>(R.id.etPasswordWord).setText(null)
        }
        requireView().findViewById<ImageView>(R.id.ivCleanPhoneNum).setOnClickListener {
            requireView().findViewById<EditText>(R.id.etPhoneNum).setText(null)
        }
    }
    // 改变按钮状态
    private fun changeButtonState(){
        val loginName = requireView().findViewById<EditText>(R.id.etPhoneNum).text?: ""
        val code = requireView().findViewById<EditText>(R.id.etValidateCode).text ?: ""
        val password = requireView().findViewById<EditText>(R.id.etPasswordWord).text?: ""
        // Phone length counts only in the forget flow. For example, with an 11-digit phone, a
        // 6-character code and a 5-character password, the button stays disabled until the
        // password reaches 6.
        requireView().findViewById<TextView>(R.id.tvConfirm).isEnabled = (isModifyType || loginName.length >= 11) && password.length >= 6 && code.length >= 6
       }
    private fun initObserver() {
        codeViewModel.internationalCode.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.tvInternationalCode).text = "+$it"
        })
        codeViewModel.phoneNum.observe(this, Observer {
            // Falls back to "86" when no international code has been set yet.
            var internationalCode = codeViewModel.internationalCode.value
            if (internationalCode == null){
                internationalCode = "86"
            }
            requireView().findViewById<TextView>(R.id.tvPhoneNumTip).text = getString(R.string.validate_tip_format2,internationalCode,it)

        })

        codeViewModel.countDownResult.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.tvSendCode).setTextColor(ContextCompat.getColor(context!!,R.color.text_color_code_selector))
            // A positive count disables the button and shows the seconds left; zero or below
            // enables it with the retry label.
            requireView().findViewById<TextView>(R.id.tvSendCode).isEnabled = it <=0
            if (it > 0){
                requireView().findViewById<TextView>(R.id.tvSendCode).text = getString(R.string.countdown_tip_format,it)
            } else{
                requireView().findViewById<TextView>(R.id.tvSendCode).setText(R.string.重新获取)
           }
        })

        loginViewModel.forgetPasswordFlag.observe(this, Observer {
            // view can be null if the flag arrives after the view is destroyed; navigation is
            // skipped then.
            view?.let { it1 -> Navigation.findNavController(it1).navigateUp() }
        })
        loginViewModel.modifyPasswordSuccessFlag.observe(this, Observer {
            // The activity is finished before the login intent is started from this fragment.
            activity?.finish()
            startActivity(Utils.getLoginIntent(context))
        })
    }
}
