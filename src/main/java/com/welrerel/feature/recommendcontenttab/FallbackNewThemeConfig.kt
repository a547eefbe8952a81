/*
 * RxJava error handler for an Observable that turns any Throwable into one NewThemeConfig(null)
 * emission followed by completion, so the error never reaches subscribers.
 */
package com.welrerel.feature.recommendcontenttab

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.functions.Function

object FallbackNewThemeConfig : Function<Throwable, io.reactivex.ObservableSource<out NewThemeConfig>> {
    override fun apply(it: Throwable): io.reactivex.Observable<NewThemeConfig> {
        return io.reactivex.Observable.just(NewThemeConfig(null))
    }
}
