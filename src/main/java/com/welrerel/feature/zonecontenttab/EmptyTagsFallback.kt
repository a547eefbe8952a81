/*
 * Error handler mapping any Throwable to an Observable emitting one empty string set.
 */
package com.welrerel.feature.zonecontenttab

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

private object EmptyTagsFallback : Function<Throwable, ObservableSource<out Set<String>>> {
    override fun apply(it: Throwable): Observable<Set<String>> = Observable.just(emptySet())
}
