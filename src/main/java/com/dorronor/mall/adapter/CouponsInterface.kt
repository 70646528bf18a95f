/*
 * Describes a coupon row: a title, a description built with a Context and a unique id.
 */
package com.dorronor.mall.adapter

import android.content.Context

interface CouponsInterface {

    val title: String

    fun getDescription(context:Context): String

    fun getUniqueId() : String
}
