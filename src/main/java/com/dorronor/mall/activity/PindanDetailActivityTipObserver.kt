/*
 * LiveData observer that toasts group-buy detail tips; it needs a non-null message, since !!
 * throws on null.
 */
package com.dorronor.mall.activity

import androidx.lifecycle.Observer

import com.dorronor.common.utils.ToastUtil

/**
 * 监测拼团详情提示消息
 */
internal object PindanDetailActivityTipObserver : Observer<String?> {
    override fun onChanged(text: String?) {
        ToastUtil.show(text!!)
    }
}
