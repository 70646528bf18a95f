/*
 * Rx error consumer for the rush buy list that prints the throwable's stack trace and does nothing
 * more.
 */
package com.dorronor.mall.activity

import io.reactivex.functions.Consumer

internal object CommonActivityListActivityRushBuyListErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {

        e.printStackTrace()
    }
}
