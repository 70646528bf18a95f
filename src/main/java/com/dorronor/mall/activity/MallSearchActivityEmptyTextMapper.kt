/*
 * Maps a CharSequence to true exactly when its length is 0, and to false otherwise.
 */
package com.dorronor.mall.activity

import io.reactivex.functions.Function

object MallSearchActivityEmptyTextMapper : Function<CharSequence, Boolean> {
    override fun apply(t: CharSequence) = t.length == 0
}
