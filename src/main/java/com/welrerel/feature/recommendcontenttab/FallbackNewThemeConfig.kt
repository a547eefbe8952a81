package com.welrerel.feature.recommendcontenttab

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.functions.Function

/**
 * Ignores the Throwable; every error yields a NewThemeConfig built from null.
 */
object FallbackNewThemeConfig : Function<Throwable, io.reactivex.l<out NewThemeConfig>> {
    override fun apply(it: Throwable): io.reactivex.k<NewThemeConfig> {
        return io.reactivex.k.b(NewThemeConfig(null))
    }
}
