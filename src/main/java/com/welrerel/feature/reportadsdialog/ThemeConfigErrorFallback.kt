/*
 * Turns any error from the theme-config stream into a single NewThemeConfig built with null, so
 * the presenter's subscription ends normally rather than with an error.
 */
package com.welrerel.feature.reportadsdialog

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.ObservableSource

internal class ThemeConfigErrorFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
    override fun apply(it: Throwable): Observable<NewThemeConfig> = Observable.just(NewThemeConfig(null))
    companion object {
        val instance = ThemeConfigErrorFallback()
    }
}
