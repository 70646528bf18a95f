/*
 * Wraps an item type integer, which stays mutable through itemType.
 */
package com.dorronor.mall.model

class GoodsItem(type: Int) {
    var itemType: Int = type
}
