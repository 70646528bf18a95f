package com.dorronor.waimai.home.fragment

import android.util.Log
import io.reactivex.functions.Consumer

internal object NewHomeFragmentGetBarrageClosure3 : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Log.e("error", t?.message.toString())
    }
}
