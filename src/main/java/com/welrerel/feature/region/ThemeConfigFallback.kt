/*
 * Error handler that replaces a failing theme-config stream with a single NewThemeConfig(null),
 * ignoring the error itself.
 */
package com.welrerel.feature.region

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object ThemeConfigFallback : Function<Throwable, ObservableSource<NewThemeConfig>> {
    override fun apply(it: Throwable): Observable<NewThemeConfig> =
            Observable.just(NewThemeConfig(null))
}
