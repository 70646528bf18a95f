/*
 * Refreshes the recycler's adapter only when it is an RvNearbyAdapter; a null recycler, a missing
 * adapter or any other adapter type does nothing.
 */
package com.dorronor.waimai.home.fragment

import androidx.recyclerview.widget.RecyclerView
import com.dorronor.mall.adapter.RvNearbyAdapter

class NewHomeFragmentShopListUpdateListener(private val recyclerView: RecyclerView?) : UpdateListListener {
    override fun onUpdateList() {
        val nearbyAdapter = recyclerView?.adapter as? RvNearbyAdapter
        nearbyAdapter?.let { it.notifyDataSetChanged() }
    }
}
