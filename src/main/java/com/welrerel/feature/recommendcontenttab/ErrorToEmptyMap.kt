package com.welrerel.feature.recommendcontenttab

import io.reactivex.functions.Function

/**
 * Any error becomes an empty map, so failures look like no entries.
 */
object ErrorToEmptyMap : Function<Throwable, io.reactivex.s<out Map<String, Int>>> {
    override fun apply(it: Throwable): io.reactivex.o<Map<String, Int>> {
        return io.reactivex.o.a(emptyMap<String, Int>())
    }
}
