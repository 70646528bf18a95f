/*
 * Relabels a TipDialog's positive and negative buttons with confirm and cancel texts, as one
 * shared stateless object.
 */
package com.dorronor.common.fragment

import android.widget.TextView

import com.dorronor.common.dialog.TipDialog

internal object CommonOrderListFragmentOrderConfirmButtonsCallback : TipDialog.TipPositiveAndtipNegativecolor {
    override fun settingAllcolor(TipPositive: TextView, tipNegativecolor: TextView) {
        TipPositive.text = "确认"
        tipNegativecolor.text = "取消"
    }
}
