package com.welrerel.feature.zonecontenttab

import com.welrerel.repository.model.Content
import io.reactivex.k
import io.reactivex.l
import io.reactivex.b.f

/**
 * Discards any error and builds the result from an empty content list.
 */
private object EmptyContentFallback : f<Throwable, l<out List<Content>>> {
    override fun a(it: Throwable): k<List<Content>> = k.b(emptyList())
}
