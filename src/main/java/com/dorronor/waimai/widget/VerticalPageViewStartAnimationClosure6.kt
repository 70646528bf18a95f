package com.dorronor.waimai.widget

internal class VerticalPageViewStartAnimationClosure6(private val position: Int) : () -> Int {
    override fun invoke(): Int = position
}
