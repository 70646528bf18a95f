package com.dorronor.common.fragment

/**
 * Hands the order list fragment to the click closures created for one order item
 * (e.g. [CommonOrderListFragmentInitViewClosure4x10], which cancels an errand order).
 */
interface CommonOrderListItemHost {
    fun getFragment(): CommonOrderListFragment
}
