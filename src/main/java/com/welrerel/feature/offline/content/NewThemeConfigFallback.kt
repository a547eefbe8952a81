/*
 * Turns a failed theme config stream into one config with a null theme, so the presenter still
 * gets a non-null config and can continue.
 */
package com.welrerel.feature.offline.content

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object NewThemeConfigFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
    override fun apply(t: Throwable): ObservableSource<out NewThemeConfig> {
        return Observable.just(NewThemeConfig(null))
    }
}
