/*
 * LiveData observer that toasts each message; a null value throws through !!.
 */
package com.dorronor.waimai.fragment

import androidx.lifecycle.Observer

import com.dorronor.common.utils.ToastUtil

internal object NewWebFragmentOrderTipListener : Observer<String?> {
    override fun onChanged(s: String?) {
        ToastUtil.show(s!!)
    }
}
