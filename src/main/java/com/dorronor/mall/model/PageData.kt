/*
 * Pairs a page number with that page's data of any type.
 */
package com.dorronor.mall.model

class PageData<T>(
    val page: Int,
    val data: T
)
