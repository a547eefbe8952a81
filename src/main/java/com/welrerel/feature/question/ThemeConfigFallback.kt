/*
 * Replaces a failing theme-config stream with a single config holding null, so the presenter still
 * gets a first value and can load the question.
 */
package com.welrerel.feature.question

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object ThemeConfigFallback : Function<Throwable, ObservableSource<NewThemeConfig>> {
    override fun apply(t: Throwable): Observable<NewThemeConfig> {
        return Observable.just(NewThemeConfig(null))
    }
}
