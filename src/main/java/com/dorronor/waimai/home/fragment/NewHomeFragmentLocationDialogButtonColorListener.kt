/*
 * Colors the positive button's text once the dialog shows, because before that the button may not
 * exist yet and getButton returns null.
 */
package com.dorronor.waimai.home.fragment

import android.content.DialogInterface
import android.graphics.Color
import androidx.appcompat.app.AlertDialog

internal class NewHomeFragmentLocationDialogButtonColorListener(private val alertDialog: AlertDialog) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        val positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton?.setTextColor(Color.parseColor("#14AAE4"))
    }
}
