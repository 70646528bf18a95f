/*
 * Singleton RxJava error consumer that logs the throwable's message under tag "error", or "null"
 * when there is no message.
 */
package com.dorronor.mall.activity

import android.util.Log
import io.reactivex.functions.Consumer

internal object YellowPageActivityShareInfoErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.e("error", e.message.toString())
    }

}
