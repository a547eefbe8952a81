/*
 * Replaces a failed theme-config stream with one config built with null, so subscribers still get
 * a value.
 */
package com.welrerel.feature.sharedialog

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.ObservableSource

internal object ThemeConfigFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
    /**
     * The error itself is ignored.
     */
    override fun apply(it: Throwable): ObservableSource<out NewThemeConfig> = Observable.just(NewThemeConfig(null))
}
