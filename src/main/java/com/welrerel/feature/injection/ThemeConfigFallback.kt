package com.welrerel.feature.injection

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

/**
 * Turns a config error into a config with a null theme instead of ending the stream.
 */
class ThemeConfigFallback : Function<Throwable, MaybeSource<out NewThemeConfig>> {

    override fun apply(it: Throwable): Maybe<NewThemeConfig> =
        Maybe.just(NewThemeConfig(null))

    companion object {
        val instance = ThemeConfigFallback()
    }
}
