/*
 * Returns the Boolean argument unchanged and ignores the Long.
 */
package com.welrerel.feature.videocontent

import io.reactivex.functions.BiFunction

object BooleanFirstCombiner : BiFunction<Boolean, Long, Boolean> {

    override fun apply(t1: Boolean, t2: Long): Boolean = t1
}
