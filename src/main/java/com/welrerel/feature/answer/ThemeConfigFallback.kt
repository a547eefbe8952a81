/*
 * Replaces a failed theme-config stream with one NewThemeConfig(null), so observeNewThemeConfig
 * still stores a value and can call loadAnswer.
 */
package com.welrerel.feature.answer

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object ThemeConfigFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
    override fun apply(t: Throwable): Observable<NewThemeConfig> {
        return Observable.just(NewThemeConfig(null))
    }
}
