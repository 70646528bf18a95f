/*
 * Read-only values PickCodeDialog displays; a null code skips the QR image.
 */
package com.dorronor.mall.dialog

class PickCodeInfo(val title: String, val count: Int, val type: String, val endTime: Long, val code: String?, val isUsed: Boolean = false) {
}
