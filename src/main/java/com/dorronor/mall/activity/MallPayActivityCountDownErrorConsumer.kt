/*
 * RxJava error consumer that prints the stack trace of each throwable it receives and ignores
 * null.
 */
package com.dorronor.mall.activity

import io.reactivex.functions.Consumer

internal object MallPayActivityCountDownErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        t?.printStackTrace()
    }

}
