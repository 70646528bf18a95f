/*
 * Rx error consumer that logs the throwable's message at error level under the tag "tag"; a null
 * message is logged as the text "null".
 */
package com.dorronor.mall.activity

import android.util.Log
import io.reactivex.functions.Consumer

internal object CommonActivityListActivityCategoryErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.e("tag", e.message.toString())
    }
}
