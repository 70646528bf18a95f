package com.dorronor.common.fragment

/**
 * Hands the order list fragment to the click listeners created for one order item
 * (e.g. [CommonOrderListFragmentCancelErrandOrderClick], which cancels an errand order).
 */
interface CommonOrderListItemHost {
    /**
     * Listeners keep the host and ask for the fragment at click time.
     */
    fun getFragment(): CommonOrderListFragment
}
