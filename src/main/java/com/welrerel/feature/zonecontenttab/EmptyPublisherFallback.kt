package com.welrerel.feature.zonecontenttab

import com.welrerel.repository.model.Publisher
import io.reactivex.k
import io.reactivex.l
import io.reactivex.b.f

/**
 * Discards the error whatever its type and builds the result from an empty publisher list.
 */
private object EmptyPublisherFallback : f<Throwable, l<out List<Publisher>>> {
    override fun a(it: Throwable): k<List<Publisher>> = k.b(emptyList())
}
