/*
 * Logs each hot-keyword request error at error level, using toString() when the message is null.
 */
package com.dorronor.mall.activity

import android.util.Log

import io.reactivex.functions.Consumer

object MallSearchActivityHotSearchKeywordErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) { Log.e("tag", t!!.message ?: t.toString()) }
}
