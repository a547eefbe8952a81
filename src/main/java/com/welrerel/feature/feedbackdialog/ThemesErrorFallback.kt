package com.welrerel.feature.feedbackdialog

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * This emits a Themes value instead of an error, so the stream ends normally.
 */
object ThemesErrorFallback : Function<Throwable, ObservableSource<Themes>> {
    override fun apply(it: Throwable) = Observable.just(Themes(null, null))
}
