/*
 * Lets a logged-in user change their password. It reuses RetrieveOrForgetPasswordFragment, started
 * in its "modifyPassword" mode. The stored user's mobile number is copied into
 * ValidateCodeViewModel, and that number is what the image-code dialog later submits with the
 * entered code.
 */
package com.dorronor.common.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.dorronor.common.dialog.ImageCodeDialog
import com.dorronor.common.fragment.RetrieveOrForgetPasswordFragment
import com.dorronor.common.model.Data
import com.dorronor.common.utils.obtainViewModel
import com.dorronor.common.viewmodel.ValidateCodeViewModel
import com.dorronor.waimai.R
import com.orhanobut.hawk.Hawk

class ModifyPasswordActivity : AppCompatActivity() {
    private lateinit var codeViewModel: ValidateCodeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_password)
        codeViewModel = this.obtainViewModel(ValidateCodeViewModel::class.java)
        codeViewModel.showImageCodeFlag.observe(this, Observer { show ->
            if (show) showImageCodeDialog()
        })
        // If no user is stored under "user", data and mobile are both null. phoneNum then stays
        // null, and confirming the dialog sends nothing.
        val data = Hawk.get<Data>("user")
        val mobile = data?.mobile
        codeViewModel.phoneNum.value = mobile
        val bundle = RetrieveOrForgetPasswordFragment.buildArgs("modifyPassword")
        val fragment = RetrieveOrForgetPasswordFragment()
        fragment.arguments = bundle

        // commitNow attaches the fragment right away, after phoneNum has been set above.
        supportFragmentManager.beginTransaction().replace(R.id.fm_container, fragment).commitNow()

    }

    private fun showImageCodeDialog() {
        val dialog = ImageCodeDialog(this)
        // As on the login screen, the code is sent only together with a non-null phone number.
        dialog.onConfirmClickListener = { code ->
            val phoneNum = codeViewModel.phoneNum.value
            if (phoneNum != null) codeViewModel.getValidateCode(phoneNum, code)
        }
        dialog.show()
    }}
