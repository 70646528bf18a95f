/*
 * Lets the user type a number, ask ValidateCodeViewModel for a validation code, and move on to
 * InputValidateCodeFragment once the view model reports the SMS as sent. onCreateView only
 * inflates the layout. onActivityCreated then gets the view model from the host activity,
 * registers the LiveData observers and wires the text watcher and click listeners.
 * internationalCode drives the prefix label, and sendSmsSuccessFlag drives navigation.
 */
package com.dorronor.common.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R

class WeChatBindFragment : Fragment() {

    private lateinit var codeViewModel: ValidateCodeViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_we_chat_bind, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        codeViewModel = requireActivity().obtainViewModel(ValidateCodeViewModel::class.java)

        // This must run after codeViewModel is assigned above, because both observers dereference
        // that lateinit field.
        initObserver()

        requireView().findViewById<EditText>(R.id.etPhoneNum).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // The request button is enabled only at eleven or more characters, so ten characters
            // leave it disabled. The clear icon shows for any non-empty text, and INVISIBLE keeps
            // its layout space so the field does not shift.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<TextView>(R.id.tvGetValidateCode).isEnabled =
                    s != null && s.length >= 11
                if (s != null && s.isNotEmpty()) {
                    requireView().findViewById<ImageView>(R.id.ivCleanPhoneNum).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivCleanPhoneNum).visibility =
                        View.INVISIBLE
                }

            }
        })

        requireView().findViewById<TextView>(R.id.tvGetValidateCode).setOnClickListener {
            codeViewModel.getValidateCode(requireView().findViewById<EditText>(R.id.etPhoneNum).text.toString())
        }

        requireView().findViewById<TextView>(R.id.title_tv).setText(R.string.微信绑定)
        requireView().findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            Navigation.findNavController(it).navigateUp()
        }
    }

    /**
     * The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
     * reattach with the new view after the screen returns from the back stack.
     */
    private fun initObserver() {
        codeViewModel.internationalCode.observe(viewLifecycleOwner, Observer {
            // An emitted value of 1 is displayed as +1.
            requireView().findViewById<TextView>(R.id.tvInternationalCode).text = "+$it"
        })

        codeViewModel.sendSmsSuccessFlag.observe(viewLifecycleOwner, Observer {
            if (it) {
                // The view may already be gone when the value arrives. In that case nothing
                // navigates, but the flag below is still reset.
                view?.let { view ->
                    Navigation.findNavController(view).navigate(
                        R.id.action_input_validate_code2,
                        InputValidateCodeFragment.buildArgs("weChatBind")
                    )
                }
                // Resetting to false stops LiveData from redelivering true to the observer when
                // this view is recreated, which would navigate forward again. The false update
                // itself is ignored by the if above.
                codeViewModel.sendSmsSuccessFlag.value = false
            }
        })
    }
}
