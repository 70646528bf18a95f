/*
 * RxJava flat-map function expanding one product group into an Observable of its products, in list
 * order.
 */
package com.dorronor.common.fragment

import com.dorronor.common.model.OrderdetailModel
import com.dorronor.common.model.ProductModle

import io.reactivex.Observable
import io.reactivex.functions.Function

object CommonOrderListFragmentProductsMapper : Function<OrderdetailModel.ProductBean, Observable<ProductModle>> {
    override fun apply(productBean: OrderdetailModel.ProductBean): Observable<ProductModle> {
        // fromIterable throws on a null product list.
        return Observable.fromIterable(productBean.product)
    }
}
