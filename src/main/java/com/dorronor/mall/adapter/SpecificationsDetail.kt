package com.dorronor.mall.adapter

/**
 * 规格详情, 用于显示规格下标签的详细信息 如 颜色:红 等
 */
interface SpecificationsDetail {
    val uniqueId: String
    val specificationsName: String//红
    //是否可用
    var isSpecificationsEnable: Boolean
    /**
     * The adapter reads this to decide whether a tap clears or selects.
     */
    var isSelected: Boolean//是否是选中状态
}
