/*
 * View-type codes that PintuanListAdapter uses to choose between order rows and its empty
 * placeholder row.
 */
package com.dorronor.mall.adapter

const val VIEW_TYPE_NORMAL = 18
const val VIEW_TYPE_EMPTY = 19
