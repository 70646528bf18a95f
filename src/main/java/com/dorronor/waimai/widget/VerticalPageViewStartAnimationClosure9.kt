package com.dorronor.waimai.widget

import android.animation.AnimatorSet

internal class VerticalPageViewStartAnimationClosure9(private val animatorSet: AnimatorSet) : Runnable {
    override fun run() = animatorSet.start()
}
