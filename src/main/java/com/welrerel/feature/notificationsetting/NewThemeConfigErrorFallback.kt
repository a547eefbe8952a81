/*
 * Turns any error from the theme config stream into one NewThemeConfig with a null theme, so the
 * presenter still caches and applies a value.
 */
package com.welrerel.feature.notificationsetting

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.ObservableSource
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object NewThemeConfigErrorFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
    override fun apply(it: Throwable): ObservableSource<out NewThemeConfig> {
        return Observable.just(NewThemeConfig(null))
    }
}
