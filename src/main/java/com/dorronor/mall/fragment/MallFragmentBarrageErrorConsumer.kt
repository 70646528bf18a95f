/*
 * Rx error handler that logs each Throwable's message under the tag "error".
 */
package com.dorronor.mall.fragment

import android.util.Log
import io.reactivex.functions.Consumer

internal object MallFragmentBarrageErrorConsumer : Consumer<Throwable>{
    override fun accept(t: Throwable) {
        Log.e("error", t.message.toString())
    }
}
