/*
 * Shows each string it receives as a toast; a null value throws.
 */
package com.dorronor.mall.fragment

import androidx.lifecycle.Observer

import com.dorronor.common.utils.ToastUtil

internal object WebFragmentOrderTipObserver : Observer<String?> {
    override fun onChanged(it: String?) {
        ToastUtil.show(it!!)
    }
}
