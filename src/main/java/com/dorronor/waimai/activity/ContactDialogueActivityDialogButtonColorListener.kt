/*
 * Colours an AlertDialog's negative and positive buttons when it is shown, using colour ints given
 * at construction.
 */
package com.dorronor.waimai.activity

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * 更改按钮颜色
 */
class ContactDialogueActivityDialogButtonColorListener(
    private val dialog: AlertDialog,
    private val negativeColor: Int,
    private val positiveColor: Int
) : DialogInterface.OnShowListener {
    /**
     * The colours are set in onShow because the dialog's buttons can be looked up only once it has
     * been shown.
     */
    override fun onShow(di: DialogInterface?) {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(negativeColor)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(positiveColor)
    }
}
