/*
 * Replaces an error on the theme-config stream with a single NewThemeConfig(null), so observers
 * receive a value instead of failing.
 */
package com.welrerel.feature.replycomment

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object ThemeConfigFallback : Function<Throwable, ObservableSource<out NewThemeConfig>> {
    override fun apply(it: Throwable): ObservableSource<out NewThemeConfig> {
        return Observable.just(NewThemeConfig(null))
    }
}
