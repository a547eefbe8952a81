/*
 * Error handler for an Observable of theme config: it ignores the Throwable and emits one
 * NewThemeConfig built with null, then completes.
 */
package com.welrerel.feature.zonepoll

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object ThemeConfigFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
    override fun apply(t: Throwable): Observable<NewThemeConfig> {
        return Observable.just(NewThemeConfig(null))
    }
}
