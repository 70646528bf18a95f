/*
 * RxJava mapper reducing each product to its product_id string.
 */
package com.dorronor.common.fragment

import com.dorronor.common.model.ProductModle

import io.reactivex.functions.Function

object CommonOrderListFragmentProductIdMapper : Function<ProductModle, String> {
    override fun apply(it: ProductModle): String = it.product_id

}
