/*
 * Watches a vertical product list and, when the first visible row changes during a user scroll,
 * reports that row's category id through onCateChangeListener. Rows are read through
 * MarketProductAdapter: product rows give cat_id, and category header rows give their node's
 * cate_id. preCateId and prePosition hold the last values seen, so the callback fires once per
 * change.
 */
package com.dorronor.waimai.fragment

import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorronor.waimai.adapter.MarketProductAdapter

class ScrollChangeListener : RecyclerView.OnScrollListener() {
    var onCateChangeListener: ((cateId: String) -> Unit)? = null
    private val TAG = javaClass.canonicalName
    private var preCateId: String = ""
    private var prePosition: Int = -1
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        Log.e(TAG, "isSmoothScrolling:${recyclerView.layoutManager?.isSmoothScrolling}")
        if (recyclerView.layoutManager?.isSmoothScrolling == true) {
            // 平滑滚动过程中不处理
            return
        }
        val position = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
        // Null comes when the manager is not a LinearLayoutManager, and -1 when no row is visible;
        // both are skipped, as is a repeat of the last position.
        if (position != null && position >= 0 && prePosition != position) {
            prePosition = position
            (recyclerView.adapter as? MarketProductAdapter)?.process(position = position)
        }
    }

    /**
     * 处理滚动更改左侧列表
     * @param position
     */
    private fun MarketProductAdapter.process(position: Int) {
        when (getItemViewType(position)) {
            MarketProductAdapter.VIEW_TYPE_PRODUCT -> {
                val item = getTrueItemData(position)
                // preCateId starts empty, so the first non-null id always fires; after that,
                // moving between rows of the same category stays silent.
                if (item.cat_id != null && item.cat_id != preCateId) {
                    onCateChangeListener?.invoke(item.cat_id)
                    preCateId = item.cat_id
                }
            }
            MarketProductAdapter.VIEW_TYPE_CATE_NODE -> {
                val cateInfo = getTrueItemData(position).cateNodeInfo
                if (cateInfo != null && cateInfo.cate_id != preCateId) {
                    onCateChangeListener?.invoke(cateInfo.cate_id)
                    preCateId = cateInfo.cate_id
                }

            }
        }

    }
}
