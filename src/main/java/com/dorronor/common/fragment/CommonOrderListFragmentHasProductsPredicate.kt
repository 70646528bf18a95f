/*
 * RxJava predicate passing a group only when its product list is non-null and non-empty, checking
 * null before size.
 */
package com.dorronor.common.fragment

import com.dorronor.common.model.OrderdetailModel

import io.reactivex.functions.Predicate

object CommonOrderListFragmentHasProductsPredicate : Predicate<OrderdetailModel.ProductBean> {
    override fun test(productBean: OrderdetailModel.ProductBean): Boolean {
        return productBean.product !=null && productBean.product.size>0
    }
}
