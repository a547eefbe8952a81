/*
 * Turns any error from a theme config stream into one NewThemeConfig built with null, so the
 * stream ends with a value instead of failing.
 */
package com.welrerel.feature.zonetabvideo

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object ThemeConfigFallbackMapper : Function<Throwable, ObservableSource<out NewThemeConfig>> {
    override fun apply(t: Throwable): ObservableSource<out NewThemeConfig> {
        // The Throwable is ignored, so every kind of error gives the same fallback.
        return Observable.just(NewThemeConfig(null))
    }
}
