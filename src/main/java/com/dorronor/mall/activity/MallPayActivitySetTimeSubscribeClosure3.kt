package com.dorronor.mall.activity

import io.reactivex.functions.Consumer

internal object MallPayActivitySetTimeSubscribeClosure3 : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        t?.printStackTrace()
    }

}
