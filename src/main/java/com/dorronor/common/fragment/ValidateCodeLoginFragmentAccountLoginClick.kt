/*
 * Click listener that navigates from the clicked view's navigation controller to the account login
 * destination.
 */
package com.dorronor.common.fragment

import android.view.View
import androidx.navigation.Navigation
import com.dorronor.waimai.R

internal object ValidateCodeLoginFragmentAccountLoginClick : View.OnClickListener {
    override fun onClick(v: View) {
        Navigation.findNavController(v).navigate(R.id.action_account_login)
    }
}
