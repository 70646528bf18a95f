/*
 * UpdateListListener that redraws the wrapped RecyclerView adapter with notifyDataSetChanged
 * whenever onUpdateList is called.
 */
package com.dorronor.mall.fragment

import androidx.recyclerview.widget.RecyclerView
import com.dorronor.waimai.home.fragment.UpdateListListener

class MallFragmentRecommendShopUpdateListener internal constructor(private val listAdapter: RecyclerView.Adapter<*>): UpdateListListener {

    override fun onUpdateList() {
        listAdapter.notifyDataSetChanged()
    }
}
