/*
 * Logs category request failures, using toString when the message is null.
 */
package com.dorronor.mall.utils

import android.util.Log
import io.reactivex.functions.Consumer

object CategoryErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.e("tag", t.message ?: t.toString())
    }
}
