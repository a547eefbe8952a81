/*
 * An RxJava BiFunction that ignores its Boolean and Long arguments and returns Unit.
 */
package com.welrerel.feature.content

private object NoOpBiConsumer : io.reactivex.functions.BiFunction<Boolean, Long, Unit> {
    override fun apply(t1: Boolean, t2: Long) {
    }
}
