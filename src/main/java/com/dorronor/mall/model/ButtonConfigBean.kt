/*
 * Holds a button key with its text, color and background resource ids.
 */
package com.dorronor.mall.model

class ButtonConfigBean(
    val buttonKey: String,
    val textRes: Int,
    val colorRes: Int,
    val backgroundRes: Int
)
