package com.welrerel.feature.notificationcenter.dialog

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.k
import io.reactivex.l

// Replaces a loading error with an empty NewThemeConfig
internal object ThemeConfigFallback : io.reactivex.b.f<Throwable, l<out NewThemeConfig>> {
    /**
     * The throwable is discarded, so every error yields the same empty config.
     */
    override fun a(t: Throwable): k<NewThemeConfig> {
        return k.b(NewThemeConfig(null))
    }
}
