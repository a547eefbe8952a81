/*
 * Turns a theme-config loading error into one NewThemeConfig built with null, so the stream emits
 * that value and completes instead of failing.
 */
package com.welrerel.feature.notificationcenter.dialog

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Observable
import io.reactivex.ObservableSource

// Replaces a loading error with an empty NewThemeConfig
internal object ThemeConfigFallback : io.reactivex.functions.Function<Throwable, ObservableSource<out NewThemeConfig>> {
    override fun apply(t: Throwable): Observable<NewThemeConfig> {
        return Observable.just(NewThemeConfig(null))
    }
}
