/*
 * RxJava error handler for a Single that replaces any Throwable with an empty list and drops the
 * error.
 */
package com.welrerel.feature.recommendcontenttab

import io.reactivex.functions.Function

object ErrorToEmptyList : Function<Throwable, io.reactivex.SingleSource<out List<Any>>> {
    override fun apply(it: Throwable): io.reactivex.Single<List<Any>> {
        return io.reactivex.Single.just(emptyList<Any>())
    }
}
