/*
 * Line direction for LineDrawbale: VERTICAL runs top to bottom, HORIZONTAL runs left to right.
 */
package com.dorronor.common.widget

enum class Orientation {
    VERTICAL, HORIZONTAL
}
