/*
 * Combiner that keeps the Boolean and drops the Long; (true, 42) gives true.
 */
package com.welrerel.feature.zonecontenttab

import io.reactivex.functions.BiFunction

private object LatestOnlyCombiner : BiFunction<Boolean, Long, Boolean> {
    override fun apply(t1: Boolean, t2: Long): Boolean = t1
}
