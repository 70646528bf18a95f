package com.dorronor.waimai.activity

import android.content.DialogInterface

class ContactDialogueActivityShowAlterDialogInlinedApplyLambda1(
    private val negativeText: Int?, private val negativeAction: (() -> Unit)?
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        negativeAction?.invoke()
        di.dismiss()
    }
}
