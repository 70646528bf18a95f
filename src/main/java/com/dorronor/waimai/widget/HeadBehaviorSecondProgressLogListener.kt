package com.dorronor.waimai.widget

import android.util.Log

/**
 * Logs the second-stage progress ratio of a [HeadBehavior].
 */
internal class HeadBehaviorSecondProgressLogListener(private val behavior: HeadBehavior) : (Float, Float) -> Unit {
    /**
     * HeadBehavior calls this only with total above zero, so the ratio never divides by zero.
     */
    override fun invoke(progress: Float, total: Float) {
        Log.e(behavior.TAG, "second->${progress / total}")
    }
}
