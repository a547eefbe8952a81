package com.welrerel.feature.publisher

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.functions.Function
import io.reactivex.k
import io.reactivex.l

internal object ThemeConfigFallback : Function<Throwable, l<out NewThemeConfig>> {
    override fun apply(t: Throwable): l<out NewThemeConfig> {
        return k.b(NewThemeConfig(null))
    }
}
