/*
 * Maps any Throwable to an Observable that emits one NewThemeConfig(null), so an error becomes a
 * default value.
 */
package com.welrerel.feature.content

import com.welrerel.repository.model.config.NewThemeConfig

private object ThemeConfigFallback : io.reactivex.functions.Function<Throwable, io.reactivex.ObservableSource<out NewThemeConfig>> {
    override fun apply(t: Throwable): io.reactivex.Observable<NewThemeConfig> = io.reactivex.Observable.just(NewThemeConfig(null))
}
