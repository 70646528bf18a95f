/*
 * Turns an Rx interval tick into the seconds left: with count 60, tick 0 gives 60 and tick 60
 * gives 0.
 */
package com.dorronor.common.viewmodel

import io.reactivex.functions.Function

class CountDownMapper(val count: Long) : Function<Long, Long> {
    override fun apply(it: Long): Long {
        return count - it
    }

}
