package com.dorronor.mall.activity

import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.model.ShopCouponsBean

// Orders coupons by their minimum order amount.
class BargainGoodsDetailsActivitySetCouponsAndSpecInlinedSortByClosure<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val v0 = (first as ShopCouponsBean.ItemsBean).order_amount.toIntValue()
        val v1 = (second as ShopCouponsBean.ItemsBean).order_amount.toIntValue()
        return compareValues(v0, v1)
    }
}
