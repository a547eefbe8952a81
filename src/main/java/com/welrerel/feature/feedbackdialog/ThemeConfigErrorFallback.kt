/*
 * Turns a theme config stream error into a single NewThemeConfig(null), so the presenter stores
 * that value and the stream does not end in an error.
 */
package com.welrerel.feature.feedbackdialog

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.ObservableSource
import io.reactivex.Observable
import io.reactivex.functions.Function

object ThemeConfigErrorFallback : Function<Throwable, ObservableSource<NewThemeConfig>> {
    override fun apply(it: Throwable) = Observable.just(NewThemeConfig(null))
}
