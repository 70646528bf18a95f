/*
 * Logs each Rx error's message under the tag "error"; a null throwable or a null message logs
 * "null".
 */
package com.dorronor.waimai.home.fragment

import android.util.Log
import io.reactivex.functions.Consumer

internal object NewHomeFragmentBarrageErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Log.e("error", t?.message.toString())
    }
}
