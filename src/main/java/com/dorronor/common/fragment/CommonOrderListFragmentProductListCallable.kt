/*
 * Callable returning a new, empty ArrayList on every call, so no two callers share one list.
 */
package com.dorronor.common.fragment

import com.dorronor.common.model.ProductModle

import java.util.ArrayList
import java.util.concurrent.Callable

object CommonOrderListFragmentProductListCallable : Callable<ArrayList<ProductModle>>{
    override fun call(): ArrayList<ProductModle> {
        return arrayListOf()
    }
}
