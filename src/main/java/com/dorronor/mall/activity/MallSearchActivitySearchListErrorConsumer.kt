/*
 * Prints each search-list error's stack trace to standard error instead of logging it.
 */
package com.dorronor.mall.activity

import io.reactivex.functions.Consumer

object MallSearchActivitySearchListErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) = t!!.printStackTrace()
}
