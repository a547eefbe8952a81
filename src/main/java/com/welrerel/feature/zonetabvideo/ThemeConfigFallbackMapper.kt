package com.welrerel.feature.zonetabvideo

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

/**
 * Replaces any error with a config holding null, so the stream yields a value instead of failing.
 */
object ThemeConfigFallbackMapper : Function<Throwable, MaybeSource<out NewThemeConfig>> {
    override fun apply(t: Throwable): MaybeSource<out NewThemeConfig> {
        return Maybe.just(NewThemeConfig(null))
    }
}
