/*
 * Click listener that hands one item's order to the host fragment's order handling.
 */
package com.dorronor.common.fragment

import android.view.View

import com.dorronor.common.model.CommonOrderItemBean

/**
 * Cancels the errand order of the clicked item.
 */
class CommonOrderListFragmentCancelErrandOrderClick(private val host: CommonOrderListItemHost, private val itemBean:CommonOrderItemBean) : View.OnClickListener{
    override fun onClick(v: View) {
        val fragment = host.getFragment()
        // Only the fixed endpoint path and the item's order_id are passed on; the clicked view is
        // ignored.
        fragment.dealWithOrder("client/paotui/order/canel",itemBean.order_id)
    }

}
