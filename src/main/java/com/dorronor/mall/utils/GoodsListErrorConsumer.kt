/*
 * Prints goods list request failures after the load-more rollback runs.
 */
package com.dorronor.mall.utils

import io.reactivex.functions.Consumer

object GoodsListErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
