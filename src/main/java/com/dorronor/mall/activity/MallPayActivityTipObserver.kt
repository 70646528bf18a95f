/*
 * LiveData observer that hands each emitted tip string, which may be null, to ToastUtil.show.
 */
package com.dorronor.mall.activity

import androidx.lifecycle.Observer
import com.dorronor.common.utils.ToastUtil

internal object MallPayActivityTipObserver : Observer<String?> {
    override fun onChanged(t: String?) {
        ToastUtil.show(t)
    }

}
