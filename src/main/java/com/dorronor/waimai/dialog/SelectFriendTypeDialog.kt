/*
 * Shows a centred dialog offering two friend-pay options and reports the tapped one to
 * onSelectListener as a Boolean before closing itself.
 */
package com.dorronor.waimai.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

class SelectFriendTypeDialog(context: Context) : Dialog(context, R.style.Dialog) {
    /**
     * Receives false for the normal option and true for the WeChat option; taps are ignored when
     * unset.
     */
    var onSelectListener: ((Boolean) -> Unit)? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_friend_layout)
        window?.apply {
            attributes?.apply {
                gravity = Gravity.CENTER
                val width = context.resources.displayMetrics.widthPixels
                val widthPadding = dp2px(50, context).toInt()
                // The width is the screen width minus twice the dp2px result for 50. For example,
                // 150 on a 1080-pixel screen gives 780.
                this.width = width - 2 * widthPadding
                // The attributes are assigned back so that the window applies the new gravity and
                // width.
                window!!.attributes = this
            }
        }
        findViewById<View>(R.id.v_friend_normal).setOnClickListener {
            onSelectListener?.invoke(false)
            dismiss()
        }
        findViewById<View>(R.id.v_friend_wechat).setOnClickListener {
            onSelectListener?.invoke(true)
            dismiss()
        }
    }
}
