/*
 * Used as the error handler for the category request: a GsonConvertForRx.ServerErrorException has
 * its message passed to ToastUtil.show, and any non-null throwable's stack trace is printed.
 */
package com.dorronor.common.utils

import com.dorronor.waimai.utils.GsonConvertForRx

import io.reactivex.functions.Consumer

object LifeCateErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable?) {
        if (it is GsonConvertForRx.ServerErrorException) {
            ToastUtil.show(it.message)
        }
        it?.printStackTrace() ?: Unit
    }
}
