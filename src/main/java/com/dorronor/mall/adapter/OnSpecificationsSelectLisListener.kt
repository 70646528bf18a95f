/*
 * Declares a callback reporting whether submission should be enabled.
 */
package com.dorronor.mall.adapter

interface OnSpecificationsSelectLisListener {
    fun onSubmitEnable(isEnable: Boolean)
}
