/*
 * Error handler that turns any Throwable into an Observable emitting one empty Content list.
 */
package com.welrerel.feature.zonecontenttab

import com.welrerel.repository.model.Content
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

private object EmptyContentFallback : Function<Throwable, ObservableSource<out List<Content>>> {
    override fun apply(it: Throwable): Observable<List<Content>> = Observable.just(emptyList())
}
