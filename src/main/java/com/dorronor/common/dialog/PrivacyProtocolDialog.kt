/*
 * Shows a privacy prompt sized to the screen width that tapping outside cannot dismiss. Agree
 * records false under the showPrivacyProtocol key through Hawk. Disagree closes the dialog and
 * also finishes the host when it is a MainActivity. Tapping the protocol text opens link in
 * WebActivity when one is given.
 */
package com.dorronor.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.dorronor.common.utils.dp2px
import com.dorronor.mall.activity.WebActivity
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MainActivity
import com.orhanobut.hawk.Hawk
import kotlinx.android.synthetic.main.dialog_privacy_protocol_layout.*

class PrivacyProtocolDialog(private val mContext: Context,
                            private val content: String?,
                            private val link: String?) : Dialog(mContext, R.style.Dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy_protocol_layout)
        this.setCanceledOnTouchOutside(false)

        val width: Int = context.resources.displayMetrics.widthPixels
        val attributes: WindowManager.LayoutParams? = window?.attributes
        // Subtracts dp2px(26) from each side of the screen width; the attributes are written back
        // below so the window applies the new width.
        attributes?.width = (width - 2 * dp2px(26, context)).toInt()

        window?.attributes = attributes
        tvContent.text = content
        tvDisagree.setOnClickListener {
            dismiss()
            (mContext as? MainActivity)?.finish()
        }
        tvAgree.setOnClickListener {
            dismiss()
            Hawk.put("showPrivacyProtocol", false)
        }

        tvProtocol.setOnClickListener {
            // A null or empty link makes the tap do nothing.
            if (link.isNullOrEmpty()) {
                return@setOnClickListener
            }
            context.startActivity(WebActivity.buildIntent(context, link))
        }
    }
}
