/*
 * Singleton RxJava error consumer that prints the stack trace, then logs the message under tag
 * "error", or "null" when there is none.
 */
package com.dorronor.mall.activity

import android.util.Log
import io.reactivex.functions.Consumer

internal object YellowPageActivityYellowInfoErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
        Log.e("error", e.message.toString())
    }

}
