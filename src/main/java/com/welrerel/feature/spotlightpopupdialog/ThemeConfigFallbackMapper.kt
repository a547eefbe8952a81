/*
 * Error fallback for the theme-config stream: any error becomes one NewThemeConfig built with
 * null, after which the stream completes.
 */
package com.welrerel.feature.spotlightpopupdialog

import com.welrerel.repository.model.config.NewThemeConfig

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object ThemeConfigFallbackMapper : Function<Throwable, ObservableSource<out NewThemeConfig>> {
    override fun apply(it: Throwable): Observable<NewThemeConfig> {
        return Observable.just(NewThemeConfig(null))
    }
}
