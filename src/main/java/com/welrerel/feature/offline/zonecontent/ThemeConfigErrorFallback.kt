/*
 * Replaces any error from the theme config stream with one NewThemeConfig holding null, so a value
 * still arrives and the presenter's null checks on the config pass.
 */
package com.welrerel.feature.offline.zonecontent

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.ObservableSource

internal object ThemeConfigErrorFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {

    override fun apply(throwable: Throwable): Observable<NewThemeConfig> {
        return Observable.just(NewThemeConfig(null))
    }

}
