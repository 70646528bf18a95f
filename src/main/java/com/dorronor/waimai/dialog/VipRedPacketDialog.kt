/*
 * Shows a full-width bottom list of red packets that members can claim. The list is put into a
 * VipRedPacketAdapter, whose item clicks are forwarded to the listener given by
 * setOnItemClickListener. A claim tap does not close the dialog; only the close icon does.
 */
package com.dorronor.waimai.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.listener.BaseListener
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.VipRedPacketAdapter
import com.dorronor.waimai.model.VipRedPacketBean

/**
 * 会员红包：列出会员可领取的店铺红包，点“领取”回调所选红包（领取成功后由调用方关闭）
 */
class VipRedPacketDialog(context: Context, private val redPackets: List<VipRedPacketBean.RedPacketBean>?) :
        Dialog(context, R.style.Dialog) {

    /**
     * Null until set; a click before a listener is set is ignored.
     */
    private var onItemClickListener: ((VipRedPacketBean.RedPacketBean?) -> Unit)? = null

    fun setOnItemClickListener(listener: (VipRedPacketBean.RedPacketBean?) -> Unit) {
        onItemClickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vip_red_packet)
        window?.apply {
            attributes = attributes.apply {
                // The width is set to the display's full pixel width so the sheet spans the
                // screen.
                width = context.resources.displayMetrics.widthPixels
                gravity = Gravity.BOTTOM
            }
        }
        val adapter = VipRedPacketAdapter(context)
        adapter.addData(redPackets)
        adapter.setOnItemClickListener(object : BaseListener<VipRedPacketBean.RedPacketBean> {
            // The adapter position is dropped; the caller receives only the bean.
            override fun onItemClick(position: Int, bean: VipRedPacketBean.RedPacketBean) {
                onItemClickListener?.invoke(bean)
            }
        })
        findViewById<RecyclerView>(R.id.rv_red_packet).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
    }
}
