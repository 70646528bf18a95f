/*
 * Hosts the phone-rebinding flow around a navigation host fragment and a shared
 * ValidateCodeViewModel. An optional service phone from the launch intent is written into the view
 * model. When the model's image-code flag turns true, a dialog opens, and its confirmed input is
 * passed to getValidateCode with the model's current phone number. Both the back icon and the
 * toolbar's up action go through the navigation controller's navigateUp.
 */
package com.dorronor.waimai.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import com.dorronor.common.dialog.ImageCodeDialog
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R

class ChangeBindPhoneActivity : AppCompatActivity() {

    companion object {
        private const val INTENT_PARAM_SERVICE_PHONE = "servicePhone"
        @JvmStatic
        fun buildIntent(context: Context, servicePhone: String?): Intent {
            return Intent(context, ChangeBindPhoneActivity::class.java)
                .apply {
                    putExtra(INTENT_PARAM_SERVICE_PHONE, servicePhone)
                }
        }
    }
    private lateinit var codeViewModel: ValidateCodeViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_bind_phone)
        // The view model must exist before the intent extra is read, because that extra is written
        // into it.
        codeViewModel = obtainViewModel(ValidateCodeViewModel::class.java)
        val servicePhone = intent.getStringExtra(INTENT_PARAM_SERVICE_PHONE)
        // A missing extra leaves any servicePhone value already in the view model unchanged.
        if (servicePhone != null) {
            codeViewModel.servicePhone.value = servicePhone
        }
        // Only a true emission opens the dialog, so every true value opens a new one, and a false
        // value does nothing.
        codeViewModel.showImageCodeFlag.observe(this, Observer {
            if (it) {
                showImageCodeDialog()
            }
        })
        findViewById<TextView>(R.id.title_tv).setText(R.string.换绑手机号)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            // navigateUp returns false at the start destination, so the activity finishes there
            // instead of doing nothing.
            val result = findNavController(R.id.bind_host_fragment).navigateUp()
            if (!result) {
                finish()
            }
            Log.e("TAG", "reuslt:${result}")

        }
    }

    private fun showImageCodeDialog() {
        val dialog = ImageCodeDialog(this)
        // If phoneNum holds no value, confirming sends no request.
        dialog.onConfirmClickListener = {
            codeViewModel.phoneNum.value?.let { phone ->
                codeViewModel.getValidateCode(phone, it)
            }

        }
        dialog.show()
    }

    /**
     * The toolbar's up action pops the navigation stack but, unlike the back icon, never finishes
     * the activity.
     */
    override fun onSupportNavigateUp(): Boolean {

        val result = findNavController(R.id.bind_host_fragment).navigateUp()
        Log.e("TAG", "result2:${result}")
        return result
    }
}
