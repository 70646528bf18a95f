/*
 * Answers every list update by redrawing all rows of the held adapter through
 * notifyDataSetChanged.
 */
package com.dorronor.waimai.home.fragment

import androidx.recyclerview.widget.RecyclerView

class NewHomeFragmentRecommendShopUpdateListener(private val listAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) : UpdateListListener {
    override fun onUpdateList() {
        listAdapter.notifyDataSetChanged()
    }
}
