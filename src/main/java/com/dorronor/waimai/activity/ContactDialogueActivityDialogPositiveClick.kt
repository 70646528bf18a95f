/*
 * Handles a dialog's positive-button click by running the optional action, then dismissing the
 * dialog.
 */
package com.dorronor.waimai.activity

import android.content.DialogInterface

class ContactDialogueActivityDialogPositiveClick(
    private val positiveAction: (() -> Unit)?
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        positiveAction?.invoke()
        di.dismiss()
    }
}
