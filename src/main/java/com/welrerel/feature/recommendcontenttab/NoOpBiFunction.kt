/*
 * RxJava BiFunction that ignores its Boolean and Long inputs and returns Unit.
 */
package com.welrerel.feature.recommendcontenttab

import io.reactivex.functions.BiFunction

object NoOpBiFunction : BiFunction<Boolean, Long, Unit> {
    override fun apply(t1: Boolean, t2: Long) {}
}
