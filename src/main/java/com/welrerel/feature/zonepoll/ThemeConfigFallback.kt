package com.welrerel.feature.zonepoll

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

internal object ThemeConfigFallback : Function<Throwable, MaybeSource<out NewThemeConfig>> {
    override fun apply(t: Throwable): Maybe<NewThemeConfig> {
        // Any read error turns into a config with a null field, so the stream emits instead of
        // failing.
        return Maybe.just(NewThemeConfig(null))
    }
}
