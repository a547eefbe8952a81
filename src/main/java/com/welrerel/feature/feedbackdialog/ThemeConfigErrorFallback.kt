package com.welrerel.feature.feedbackdialog

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

/**
 * This emits a config with a null theme instead of an error.
 */
object ThemeConfigErrorFallback : Function<Throwable, MaybeSource<NewThemeConfig>> {
    override fun apply(it: Throwable) = Maybe.just(NewThemeConfig(null))
}
