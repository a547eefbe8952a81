/*
 * Error handler that replaces any Throwable with an Observable emitting one NewThemeConfig built
 * from null.
 */
package com.welrerel.feature.zonecontenttab

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

private object DefaultThemeConfigFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
    override fun apply(it: Throwable): Observable<NewThemeConfig> = Observable.just(NewThemeConfig(null))
}
