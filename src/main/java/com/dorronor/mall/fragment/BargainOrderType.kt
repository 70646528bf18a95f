/*
 * Holds the integer codes 0 to 5 for bargain order list filters, exposed as constants on a
 * source-only annotation for fields and parameters.
 */
package com.dorronor.mall.fragment

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
annotation class BargainOrderType {

    companion object {
        const val TYPE_ALL = 0
        const val TYPE_WAIT_BARGAIN = 1
        const val TYPE_WAIT_PAY = 2
        const val TYPE_WAIT_SEND_OUT = 3
        const val TYPE_WAIT_RECEIVE = 4
        const val TYPE_WAIT_CONSUME = 5
    }

}
