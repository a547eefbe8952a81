/*
 * Replaces any error on the config stream with a single NewThemeConfig holding null, so
 * subscribers receive that value and completion instead of the error.
 */
package com.welrerel.feature.zonequestion

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object ConfigErrorFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
    override fun apply(throwable: Throwable): Observable<NewThemeConfig> {
        return Observable.just(NewThemeConfig(null))
    }
}
