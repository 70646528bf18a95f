package com.dorronor.mall.activity

import io.reactivex.functions.Consumer

object MallSearchActivityRequestSearchListClosure3 : Consumer<Throwable> {
    override fun accept(t: Throwable?) = t!!.printStackTrace()
}
