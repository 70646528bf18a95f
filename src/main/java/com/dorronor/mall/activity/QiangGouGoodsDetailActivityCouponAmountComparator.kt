/*
 * Sorts coupon items in ascending order of order_amount via toIntValue. Each compared element is
 * cast to ShopCouponsBean.ItemsBean, so only such items may be sorted.
 */
package com.dorronor.mall.activity

import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.model.ShopCouponsBean

import java.util.Comparator

import kotlin.comparisons.compareValues

class QiangGouGoodsDetailActivityCouponAmountComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as ShopCouponsBean.ItemsBean).order_amount.toIntValue(),
                (o2 as ShopCouponsBean.ItemsBean).order_amount.toIntValue())
    }

}
