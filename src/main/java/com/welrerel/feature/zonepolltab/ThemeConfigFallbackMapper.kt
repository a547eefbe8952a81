/*
 * Replaces any error in the theme config stream with a single NewThemeConfig(null), so subscribers
 * receive one value and completion instead of the error.
 */
package com.welrerel.feature.zonepolltab

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.functions.Function

internal object ThemeConfigFallbackMapper : Function<Throwable, io.reactivex.ObservableSource<out NewThemeConfig>> {
    override fun apply(it: Throwable): io.reactivex.Observable<NewThemeConfig> {
        return io.reactivex.Observable.just(NewThemeConfig(null))
    }
}
