/*
 * RxJava error handler for a Single that replaces any Throwable with an empty String-to-Int map,
 * so the error is not propagated.
 */
package com.welrerel.feature.recommendcontenttab

import io.reactivex.functions.Function

object ErrorToEmptyMap : Function<Throwable, io.reactivex.SingleSource<out Map<String, Int>>> {
    override fun apply(it: Throwable): io.reactivex.Single<Map<String, Int>> {
        return io.reactivex.Single.just(emptyMap<String, Int>())
    }
}
