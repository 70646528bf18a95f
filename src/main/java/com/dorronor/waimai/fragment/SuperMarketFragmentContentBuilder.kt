/*
 * Builds the product RecyclerView for a SuperMarketFragment when invoked as a function: a
 * full-size vertical list backed by a MarketProductAdapter, whose spec and item clicks go back to
 * the fragment. It also attaches a ScrollChangeListener that keeps the fragment's category
 * adapters and tag layout selected on the category being scrolled through.
 */
package com.dorronor.waimai.fragment

import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorronor.waimai.R
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.adapter.MarketProductAdapter
import com.zhy.view.flowlayout.TagFlowLayout

internal class SuperMarketFragmentContentBuilder(private val fragment: SuperMarketFragment) :
        () -> RecyclerView {
    override fun invoke(): RecyclerView {
        // Requires the fragment to be attached. The cast during adapter setup also requires this
        // context to be a ShopActivity, or it throws.
        val context = fragment.context!!
        val recyclerProduct = RecyclerView(context)
        recyclerProduct.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        recyclerProduct.layoutManager = LinearLayoutManager(recyclerProduct.context)
        recyclerProduct.adapter = MarketProductAdapter(recyclerProduct.context!!)
        (recyclerProduct.adapter as MarketProductAdapter).let { adapter ->
            adapter.setOrderingPersonBean(fragment.orderingPersonBean)
            adapter.setShopActivityObject(recyclerProduct.context as ShopActivity)
            adapter.showSpecListener = { goods ->
                fragment.guigeDialog.setData(goods, fragment.orderingPersonBean)
                fragment.guigeDialog.show()
            }
            adapter.onItemClickListener2 = fragment::goShopGoodsDetail
        }
        recyclerProduct.itemAnimator = null
        val listener = ScrollChangeListener().apply {
            onCateChangeListener = { cateId: String ->
                // 更新左侧分类列表
                val position = fragment.subCategoryAdapter.setAndGetSelectPositionByCate(cateId)
                if (position >= 0) {
                    // A negative position means the category was not found, and the selection
                    // stays unchanged. Otherwise the tag layout is redrawn and its selected tag
                    // made unclickable.
                    fragment.subCategoryTagAdapter.setSelectPosition(position)
                    fragment.subCategoryTagAdapter.notifyDataChanged()
                    val tflSubCategory = fragment.view!!.findViewById<TagFlowLayout>(
                            R.id.tfl_sub_category)
                    tflSubCategory.interceptClickEvent(position)
                }
            }
        }
        recyclerProduct.addOnScrollListener(listener)
        return recyclerProduct
    }
}
