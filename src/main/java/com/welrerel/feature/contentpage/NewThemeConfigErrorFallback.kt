/*
 * Replaces any error with a NewThemeConfig whose theme is null, so the theme stream emits once and
 * completes instead of failing.
 */
package com.welrerel.feature.contentpage

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object NewThemeConfigErrorFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
    override fun apply(it: Throwable): Observable<NewThemeConfig> {
        return Observable.just(NewThemeConfig(null))
    }

}
