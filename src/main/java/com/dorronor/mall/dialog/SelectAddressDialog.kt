/*
 * A bottom sheet for picking a delivery address from the given list, with a confirm button and an
 * add-address entry. The adapter tracks which row is selected, and the confirm handler asks it for
 * that choice. The sheet closes and calls the selected listener only when an address is chosen,
 * and the add-address entry closes it and calls its own listener.
 */
package com.dorronor.mall.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorronor.common.model.AddressBean
import com.dorronor.common.utils.ToastUtil
import com.dorronor.mall.adapter.SelectAddressAdapter
import com.dorronor.waimai.R

/**
 * 选择收货地址（砍价发起时）：点地址选中，“确定”回调选中的地址；没有地址时可去新增
 */
class SelectAddressDialog(context: Context, private val addressList: List<AddressBean>?) :
        BottomSheetDialog(context, R.style.mall_bottom_dialog) {

    /**
     * Each listener is optional, so a null listener turns its action into a plain dismiss.
     */
    private var onSelectedListener: ((AddressBean) -> Unit)? = null
    private var onAddAddressClickListener: (() -> Unit)? = null

    fun setOnSelectedListener(listener: (AddressBean) -> Unit) {
        onSelectedListener = listener
    }

    fun setOnAddAddressClickListener(listener: () -> Unit) {
        onAddAddressClickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_select_address)
        window?.apply {
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        val adapter = SelectAddressAdapter(context)
        adapter.addData(addressList)
        findViewById<RecyclerView>(R.id.rv_address)?.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        findViewById<View>(R.id.tv_add_address)?.setOnClickListener {
            // Dismissing first means an add-address screen opened by the callback is not covered
            // by this sheet.
            dismiss()
            onAddAddressClickListener?.invoke()
        }
        findViewById<View>(R.id.bt_confirm)?.setOnClickListener {
            // With nothing selected, the sheet shows a toast and stays open, and the selected
            // listener is not called.
            val address = adapter.getSelectAddress()
            if (address == null) {
                ToastUtil.show(R.string.mall_select_address_empty)
                return@setOnClickListener
            }
            dismiss()
            onSelectedListener?.invoke(address)
        }
        findViewById<View>(R.id.iv_close)?.setOnClickListener { dismiss() }
    }
}
