/*
 * A bottom sheet that lists every group passed in, shows their count in the title, and hands the
 * tapped group to the join listener. The list is built once in onCreate from the constructor's
 * list, and tapping a row both closes the sheet and reports that row's group.
 */
package com.dorronor.mall.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorronor.common.listener.BaseListener
import com.dorronor.mall.adapter.PintuanInfoAdapter
import com.dorronor.mall.model.PintuanInfoBean
import com.dorronor.waimai.R

/**
 * 商品详情“查看更多”：正在拼的全部团，点“去拼团”关闭列表并回调该团
 */
class PinTuanListDialog(context: Context, private val groups: List<PintuanInfoBean.PintuanGroupInfo>?) :
        BottomSheetDialog(context, R.style.mall_bottom_dialog) {

    /**
     * Null until setJoinGroupListener is called; while null, tapping a group only closes the
     * sheet.
     */
    private var joinGroupListener: ((PintuanInfoBean.PintuanGroupInfo) -> Unit)? = null

    fun setJoinGroupListener(listener: (PintuanInfoBean.PintuanGroupInfo) -> Unit) {
        joinGroupListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_pintuan_list)
        // Stretches the sheet to the full screen width; without this the window keeps the width
        // the dialog style gives it.
        window?.apply {
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        // The count falls back to 0 when groups is null, so the title still formats.
        findViewById<TextView>(R.id.tv_title)?.text =
                context.getString(R.string.mall_pintuan_list_title, groups?.size ?: 0)
        val adapter = PintuanInfoAdapter(context)
        adapter.addData(groups)
        adapter.setOnItemClickListener(object : BaseListener<PintuanInfoBean.PintuanGroupInfo> {
            override fun onItemClick(position: Int, bean: PintuanInfoBean.PintuanGroupInfo) {
                // The sheet is dismissed before the callback runs, so whatever the callback opens
                // appears with this list already closed.
                dismiss()
                joinGroupListener?.invoke(bean)
            }
        })
        findViewById<RecyclerView>(R.id.rv_list)?.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        findViewById<View>(R.id.iv_close)?.setOnClickListener { dismiss() }
    }
}
