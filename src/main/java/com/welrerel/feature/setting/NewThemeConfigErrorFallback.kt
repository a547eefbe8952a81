/*
 * Replaces any error in a NewThemeConfig stream with one NewThemeConfig(null) emission, after
 * which the stream completes.
 */
package com.welrerel.feature.setting

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object NewThemeConfigErrorFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
    override fun apply(t: Throwable): Observable<NewThemeConfig> = Observable.just(NewThemeConfig(null))
}
