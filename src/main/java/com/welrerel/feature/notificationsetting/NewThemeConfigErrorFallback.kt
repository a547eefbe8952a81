package com.welrerel.feature.notificationsetting

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

/**
 * A read error yields a config with a null theme rather than an error.
 */
internal object NewThemeConfigErrorFallback : Function<Throwable, MaybeSource<out NewThemeConfig>> {
    override fun apply(it: Throwable): MaybeSource<out NewThemeConfig> {
        return Maybe.just(NewThemeConfig(null))
    }
}
