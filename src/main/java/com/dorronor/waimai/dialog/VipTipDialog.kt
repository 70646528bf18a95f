/*
 * Shows a centered offer to join the membership plan, filled from one PacketBean: title, red
 * packet amount, usage limit and the price on the open button. Amounts are parsed to doubles and
 * formatted with the shared NumberFormatUtils instance. The open button closes the dialog and
 * passes the bean, which may be null, to the listener.
 */
package com.dorronor.waimai.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.model.VipRedPacketBean

/**
 * 未开通会员时的提示：会员套餐的价格、可得红包金额和使用说明，“立即开通”回调套餐（由调用方打开开通页面）
 */
class VipTipDialog(context: Context, private val packet: VipRedPacketBean.PacketBean?) :
        Dialog(context, R.style.Dialog) {

    private var onOpenClickListener: ((VipRedPacketBean.PacketBean?) -> Unit)? = null

    fun setOnOpenClickListener(listener: (VipRedPacketBean.PacketBean?) -> Unit) {
        onOpenClickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vip_tip)
        window?.apply {
            attributes = attributes.apply {
                // Four fifths of the screen width, e.g. 1080 px gives 864 px.
                width = Utils.getScreenW(context) * 4 / 5
            }
        }
        val format = NumberFormatUtils.getInstance()
        // A null packet or an empty title falls back to the default title resource.
        findViewById<TextView>(R.id.tv_title).text =
                if (TextUtils.isEmpty(packet?.title)) context.getString(R.string.vip_tip_default_title) else packet?.title
        findViewById<TextView>(R.id.tv_hongbao_amount).text = context.getString(R.string.vip_tip_hongbao_format,
                format.format(Utils.parseDouble(packet?.hongbao_amount)))
        findViewById<TextView>(R.id.tv_limit).apply {
            text = packet?.limit
            // The limit text is hidden when null or empty, so no blank line is left.
            visibility = if (TextUtils.isEmpty(packet?.limit)) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_open).apply {
            text = context.getString(R.string.vip_tip_open_format, format.format(Utils.parseDouble(packet?.amount)))
            // The dialog closes before the listener runs, and a null packet is passed on as is.
            setOnClickListener {
                dismiss()
                onOpenClickListener?.invoke(packet)
            }
        }
        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
    }
}
