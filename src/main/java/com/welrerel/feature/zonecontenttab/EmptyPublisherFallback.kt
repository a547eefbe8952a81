/*
 * Error handler that turns any Throwable into an Observable emitting one empty Publisher list.
 */
package com.welrerel.feature.zonecontenttab

import com.welrerel.repository.model.Publisher
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

private object EmptyPublisherFallback : Function<Throwable, ObservableSource<out List<Publisher>>> {
    override fun apply(it: Throwable): Observable<List<Publisher>> = Observable.just(emptyList())
}
