/*
 * Click listener that ignores the clicked view and only shows the 支付超时 string resource through
 * ToastUtil.
 */
package com.dorronor.mall.activity

import android.view.View
import com.dorronor.common.utils.ToastUtil
import com.dorronor.waimai.R

internal object MallPayActivityPayTimeoutClick : View.OnClickListener {
    override fun onClick(v: View?) {
        ToastUtil.show(R.string.支付超时)
    }
}
