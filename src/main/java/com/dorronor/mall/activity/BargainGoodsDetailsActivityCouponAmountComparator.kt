/*
 * Comparator for sorting coupon items. Both arguments are cast to ShopCouponsBean.ItemsBean, so
 * every element must be of that type or a ClassCastException is thrown.
 */
package com.dorronor.mall.activity

import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.model.ShopCouponsBean

// Orders coupons by their minimum order amount.
class BargainGoodsDetailsActivityCouponAmountComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        // The order is ascending: a coupon whose order_amount converts to 50 sorts before one that
        // converts to 100.
        return compareValues(
                (first as ShopCouponsBean.ItemsBean).order_amount.toIntValue(),
                (second as ShopCouponsBean.ItemsBean).order_amount.toIntValue()
        )
    }
}
