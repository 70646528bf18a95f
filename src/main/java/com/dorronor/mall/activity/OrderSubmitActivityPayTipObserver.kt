/*
 * LiveData observer that shows each emitted order-submission tip as a toast.
 */
package com.dorronor.mall.activity

import androidx.lifecycle.Observer

import com.dorronor.common.utils.ToastUtil

/**
 * 监测订单信息提交提示消息
 */
internal object OrderSubmitActivityPayTipObserver : Observer<String?> {
    override fun onChanged(text: String?) {
        ToastUtil.show(text)
    }
}
