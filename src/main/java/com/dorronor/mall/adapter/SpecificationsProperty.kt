/*
 * One specification group for SpecificationsAdapter: its title, option tags and current selection.
 */
package com.dorronor.mall.adapter

/**
 * 规格属性， 用于显示规格信息
 * 如 颜色，尺寸
 */
interface SpecificationsProperty {
    val specificationsTitle: String
    fun getSpecifications(): List<SpecificationsDetail>
    var selectedSpecifications: SpecificationsDetail?
}
