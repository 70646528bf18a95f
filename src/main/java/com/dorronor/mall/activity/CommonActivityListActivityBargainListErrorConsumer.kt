/*
 * Rx error consumer for the bargain list that prints the throwable's stack trace and does nothing
 * more.
 */
package com.dorronor.mall.activity

import io.reactivex.functions.Consumer

internal object CommonActivityListActivityBargainListErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {

        e.printStackTrace()
    }
}
