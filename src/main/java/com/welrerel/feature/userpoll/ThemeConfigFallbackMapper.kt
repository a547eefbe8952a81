/*
 * Error fallback for theme-config streams. Any throwable is swallowed and replaced by one
 * NewThemeConfig built with null, so the stream completes instead of failing.
 */
package com.welrerel.feature.userpoll

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object ThemeConfigFallbackMapper : Function<Throwable, ObservableSource<NewThemeConfig>> {
    override fun apply(t: Throwable): ObservableSource<NewThemeConfig> {
        return Observable.just(NewThemeConfig(null))
    }
}
