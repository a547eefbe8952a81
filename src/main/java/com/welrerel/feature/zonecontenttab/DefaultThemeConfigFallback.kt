package com.welrerel.feature.zonecontenttab

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.k
import io.reactivex.l
import io.reactivex.b.f

/**
 * Discards any error and builds the result from a NewThemeConfig holding null.
 */
private object DefaultThemeConfigFallback : f<Throwable, l<out NewThemeConfig>> {
    override fun a(it: Throwable): k<NewThemeConfig> = k.b(NewThemeConfig(null))
}
