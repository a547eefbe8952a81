package com.welrerel.feature.recommendcontenttab

import io.reactivex.functions.Function

/**
 * Any error becomes an empty list, so failures look like no items.
 */
object ErrorToEmptyList : Function<Throwable, io.reactivex.s<out List<Any>>> {
    override fun apply(it: Throwable): io.reactivex.o<List<Any>> {
        return io.reactivex.o.a(emptyList<Any>())
    }
}
