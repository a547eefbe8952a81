/*
 * Ignores the Throwable it is given and returns an Observable that emits one NewThemeConfig(null).
 * An error can therefore be replaced by that value instead of ending the stream.
 */
package com.welrerel.feature.videocontent

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.ObservableSource

object NewThemeConfigFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {

    override fun apply(throwable: Throwable): Observable<NewThemeConfig> =
            Observable.just(NewThemeConfig(null))
}
