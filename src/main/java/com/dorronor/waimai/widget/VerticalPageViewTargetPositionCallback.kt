/*
 * Function that returns the fixed position given at construction.
 */
package com.dorronor.waimai.widget

internal class VerticalPageViewTargetPositionCallback(private val position: Int) : () -> Int {
    override fun invoke(): Int = position
}
