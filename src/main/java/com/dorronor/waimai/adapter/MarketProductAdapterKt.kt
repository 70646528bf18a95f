/*
 * Puts a category's goods in display order. sortData asks getComparator for the lambda that
 * matches currentSortType. When there is one, it sorts a new list with it. When there is none,
 * such as for type 3, it returns getCopyData() unchanged.
 */
@file:JvmName("MarketProductAdapterKt")

package com.dorronor.waimai.adapter

import com.dorronor.waimai.model.CateNodeInfo
import com.dorronor.waimai.model.Goods

/**
 * 根据排序条件(升序/降序/不排序)等进行产品排序
 */
fun CateNodeInfo.sortData(): ArrayList<Goods> {
    val comparator = getComparator(this.currentSortType) ?: return this.getCopyData()
    // ArrayList(...) builds a new list, so sortWith never reorders the list that getCopyData
    // returned.
    val temp = ArrayList(this.getCopyData())
    temp.sortWith(Comparator(comparator))
    return temp
}

// 1: diffprice descending, 2: sales descending, 4: price ascending, 5: price descending
fun getComparator(sortType: Int): ((Goods, Goods) -> Int)? {
    return when (sortType) {
        1 -> {
            { o1: Goods, o2: Goods ->
                val diff1 = com.dorronor.common.utils.Utils.parseDouble(o1.diffprice)
                val diff2 = com.dorronor.common.utils.Utils.parseDouble(o2.diffprice)
                // A larger diffprice returns -1 and so sorts first, e.g. 5.0 comes before 2.5.
                if (diff1 > diff2) -1 else if (diff1 < diff2) 1 else 0
            }
        }

        // The subtraction is negated, so sales of 10 and 30 give -(10-30)=20 and 30 sorts first.
        2 -> {
            { o1: Goods, o2: Goods -> -(com.dorronor.common.utils.Utils.parseInt(o1.productsEntity.sales) - com.dorronor.common.utils.Utils.parseInt(o2.productsEntity.sales)) }
        }
        5 -> {
            { o1: Goods, o2: Goods ->
                val diff1 = com.dorronor.common.utils.Utils.parseDouble(o1.price)
                val diff2 = com.dorronor.common.utils.Utils.parseDouble(o2.price)
                if (diff1 > diff2) -1 else if (diff1 < diff2) 1 else 0
            }
        }
        4 -> {
            { o1: Goods, o2: Goods ->
                val diff1 = com.dorronor.common.utils.Utils.parseDouble(o1.price)
                val diff2 = com.dorronor.common.utils.Utils.parseDouble(o2.price)
                // The signs are the reverse of type 5, so a price of 2.0 sorts before 8.0.
                if (diff1 > diff2) 1 else if (diff1 < diff2) -1 else 0
            }
        }
        else -> null
    }
}
