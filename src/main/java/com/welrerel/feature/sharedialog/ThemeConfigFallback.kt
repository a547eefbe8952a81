package com.welrerel.feature.sharedialog

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.functions.Function
import io.reactivex.k
import io.reactivex.l

internal object ThemeConfigFallback : Function<Throwable, l<out NewThemeConfig>> {
    override fun apply(it: Throwable): l<out NewThemeConfig> = k.b(NewThemeConfig(null))
}
