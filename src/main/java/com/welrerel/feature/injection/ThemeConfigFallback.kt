/*
 * Turns a failed theme config stream into a single NewThemeConfig(null) value, so the stream
 * completes instead of erroring; one shared instance is used.
 */
package com.welrerel.feature.injection

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class ThemeConfigFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {

    override fun apply(it: Throwable): Observable<NewThemeConfig> =
        Observable.just(NewThemeConfig(null))

    companion object {
        val instance = ThemeConfigFallback()
    }
}
