package com.welrerel.feature.zonecontenttab

import io.reactivex.k
import io.reactivex.l
import io.reactivex.b.f

/**
 * Discards any error and builds the result from an empty set of tags.
 */
private object EmptyTagsFallback : f<Throwable, l<out Set<String>>> {
    override fun a(it: Throwable): k<Set<String>> = k.b(emptySet())
}
