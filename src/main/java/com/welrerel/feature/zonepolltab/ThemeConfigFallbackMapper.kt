package com.welrerel.feature.zonepolltab

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.functions.Function

internal object ThemeConfigFallbackMapper : Function<Throwable, io.reactivex.l<out NewThemeConfig>> {
    override fun apply(it: Throwable): io.reactivex.k<NewThemeConfig> {
        return io.reactivex.k.just(NewThemeConfig(null))
    }
}
