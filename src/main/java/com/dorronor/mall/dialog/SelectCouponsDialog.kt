/*
 * A bottom sheet for choosing one coupon or red packet, or none, and reporting the chosen id. A
 * "no use" row, built from the same item layout, sits above a list whose adapter ticks the
 * currently selected id. Both the row and the list items go through select, which closes the sheet
 * and calls the listener only when the choice differs from the current one. setSelectUniqueId must
 * be called before the dialog is first shown, because onCreate reads it only once.
 */
package com.dorronor.mall.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorronor.common.listener.BaseListener
import com.dorronor.mall.adapter.CouponsInterface
import com.dorronor.mall.adapter.CouponsListAdapter
import com.dorronor.waimai.R

/**
 * 下单页选择优惠券 / 红包：列表中当前使用的一项打勾，最上面一行是“不使用”。
 * 选择后关闭并回调所选项的 id，“不使用”回调 "0"。
 */
class SelectCouponsDialog(context: Context,
                          private val coupons: List<CouponsInterface>?,
                          private val title: String,
                          private val noUseText: String) :
        BottomSheetDialog(context, R.style.mall_bottom_dialog) {

    companion object {
        /** 不使用优惠券 / 红包 */
        const val NO_USE_ID = "0"
    }

    /**
     * The id that was in use when the sheet opened; null and NO_USE_ID both count as "no use" for
     * the tick on the top row.
     */
    private var selectUniqueId: String? = null
    private var selectListener: ((String) -> Unit)? = null

    fun setSelectUniqueId(id: String?) {
        selectUniqueId = id
    }

    fun setSelectListener(listener: (String) -> Unit) {
        selectListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_select_coupons)
        window?.apply {
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        findViewById<TextView>(R.id.tv_title)?.text = title
        // “不使用”一行与优惠券条目同样式
        findViewById<ViewGroup>(R.id.fl_no_use)?.let { container ->
            val noUseView = LayoutInflater.from(context).inflate(R.layout.mall_list_item_coupons_layout, container, false)
            noUseView.findViewById<TextView>(R.id.tv_title).text = noUseText
            noUseView.findViewById<TextView>(R.id.tv_description).visibility = View.GONE
            // The no-use tick is set when there is no selection, when the selection is "0", or
            // when no coupon has the selected id. If coupons is null, none yields null, so with a
            // selection such as "12" the row stays unticked.
            noUseView.findViewById<ImageView>(R.id.iv_select).isSelected = selectUniqueId == null ||
                    selectUniqueId == NO_USE_ID || coupons?.none { it.getUniqueId() == selectUniqueId } == true
            noUseView.setOnClickListener { select(NO_USE_ID) }
            container.addView(noUseView)
        }

        val adapter = CouponsListAdapter(context)
        adapter.selectedUniqueId = selectUniqueId
        adapter.addData(coupons)
        adapter.setOnItemClickListener(object : BaseListener<CouponsInterface> {
            override fun onItemClick(position: Int, bean: CouponsInterface) {
                select(bean.getUniqueId())
            }
        })
        findViewById<RecyclerView>(R.id.rv_coupons)?.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        findViewById<View>(R.id.iv_close)?.setOnClickListener { dismiss() }
    }

    /**
     * Only a change is reported. With "5" selected, tapping "5" just closes the sheet. With
     * nothing selected (null), tapping the top row sends "0", because "0" differs from null.
     */
    private fun select(id: String) {
        dismiss()
        if (id != selectUniqueId) {
            selectListener?.invoke(id)
        }
    }
}
