/*
 * Shows a full-screen two-level picker: tapping a top-level category loads its children into the
 * sub-category list, and each chosen child also appears as a removable chip in
 * llCategoryContainer. The sub-category adapter reports each selection or deselection through
 * onSubCategoryChange, which adds or removes the matching chip and then refreshes the confirm
 * label from the chip count. Chips carry their cate_id in the view tag, so a chip and an adapter
 * entry can be matched by id. On confirm, the adapter's selected list is handed to
 * onConfirmClickListener and the dialog closes.
 */
package com.dorronor.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorronor.common.adapter.HpCategoryAdapter
import com.dorronor.common.adapter.HpSubCategoryAdapter
import com.dorronor.common.listener.BaseListener
import com.dorronor.common.model.HpCateInfoBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.dialog_hp_select_cate_layout.*

class HpSelectCateDialog(context: Context,
                         private val cateList: List<HpCateInfoBean>,
                         private val selectedSubCategoryList: List<HpCateInfoBean.HpSubCateInfoBean>?) : Dialog(context, R.style.Dialog) {

    // Set by the caller before confirm is tapped; if it is null, confirm only closes the dialog.
    var onConfirmClickListener: ((List<HpCateInfoBean.HpSubCateInfoBean>) -> Unit)? = null
    // Assigned in onCreate before any chip is built, because chip click handlers call into it.
    private lateinit var subCateAdapter: HpSubCategoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_hp_select_cate_layout)
        // Stretches the dialog window to fill the screen both ways; the attributes are assigned
        // back so the window applies the change.
        window?.run {
            attributes = attributes?.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        rvSubCategory.layoutManager = LinearLayoutManager(context)
        subCateAdapter = HpSubCategoryAdapter(context)
        // The list opens on the first category's children, so cateList needs at least one entry.
        subCateAdapter.addData(cateList[0].child)
        subCateAdapter.setSelectedChangeListener { subCategory, addFlag -> onSubCategoryChange(subCategory, addFlag) }
        // Existing selections are marked in the adapter here, while their chips are added
        // separately further down.
        subCateAdapter.setSelectedSubCategory(selectedSubCategoryList)
        rvSubCategory.adapter = subCateAdapter

        rvCategory.layoutManager = LinearLayoutManager(context)
        val adapter = HpCategoryAdapter(context)
        adapter.addData(cateList)
        adapter.setOnItemClickListener(object : BaseListener<HpCateInfoBean> {
            override fun onItemClick(position: Int, dataBean: HpCateInfoBean) {
                // Reuses the same subCateAdapter, the one whose selected list confirm reads, and
                // only replaces its rows.
                subCateAdapter.clearData()
                subCateAdapter.addData(dataBean.child)
                subCateAdapter.notifyDataSetChanged()
            }
        })
        rvCategory.adapter = adapter
        selectedSubCategoryList?.forEach {
            llCategoryContainer.addView(getSubCategoryView(it))
        }
        // Sets the first label from the chips just added; for example, two preselected items give
        // a count of 2.
        changeBtnText()

        btConfirm.setOnClickListener {
            // The result comes from the adapter's selection, not from the chips.
            onConfirmClickListener?.invoke(subCateAdapter.getSelectedSubCategoryList())
            dismiss()
        }
        ivClose.setOnClickListener { dismiss() }
    }

    // addFlag true means the adapter selected the item and false that it was deselected; in both
    // cases the label count is refreshed.
    private fun onSubCategoryChange(subCategory: HpCateInfoBean.HpSubCateInfoBean, addFlag: Boolean) {
        if (addFlag) {
            llCategoryContainer.addView(getSubCategoryView(subCategory))
        } else {
            removeSubCategory(subCategory.cate_id)
        }
        changeBtnText()
    }

    private fun changeBtnText() {
        btConfirm.text = context.getString(R.string.confirm_format, llCategoryContainer.childCount)
    }

    private fun getSubCategoryView(subCategory: HpCateInfoBean.HpSubCateInfoBean): View {
        // Inflated with the container as parent but not attached, so the caller's addView attaches
        // it with the container's layout params.
        val view = layoutInflater.inflate(R.layout.item_hp_sub_cate_layout, llCategoryContainer, false)
        view.findViewById<TextView>(R.id.tv_name).text = subCategory.title
        // the tag holds the cate_id so removeSubCategory can find this view again
        view.tag = subCategory.cate_id
        // Tapping a chip deselects its id in the adapter and removes the chip itself.
        view.setOnClickListener {
            subCateAdapter.removeSubCategory(subCategory.cate_id)
            llCategoryContainer.removeView(it)
        }
        return view
    }

    private fun removeSubCategory(cate_id: String) {
        // Stops at the first match, so only one chip per cate_id is removed; a tag that is not a
        // String never matches.
        for (i in 0 until llCategoryContainer.childCount) {
            val child = llCategoryContainer.getChildAt(i)
            if (cate_id == child.tag as? String) {
                llCategoryContainer.removeView(child)
                return
            }
        }
    }
}
