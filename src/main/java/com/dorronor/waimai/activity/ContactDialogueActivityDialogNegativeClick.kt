/*
 * Handles a dialog's negative-button click by running the optional action and then dismissing.
 */
package com.dorronor.waimai.activity

import android.content.DialogInterface

class ContactDialogueActivityDialogNegativeClick(
    private val negativeText: Int?, private val negativeAction: (() -> Unit)?
) : DialogInterface.OnClickListener {
    /**
     * The action runs before dismiss, while the dialog is still showing.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        negativeAction?.invoke()
        di.dismiss()
    }
}
