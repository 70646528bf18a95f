/*
 * Adapts an AnimatorSet to Runnable, so running it starts the whole set.
 */
package com.dorronor.waimai.widget

import android.animation.AnimatorSet

internal class VerticalPageViewStartAnimatorRunnable(private val animatorSet: AnimatorSet) : Runnable {
    override fun run() = animatorSet.start()
}
