package com.welrerel.feature.content

import com.welrerel.repository.model.config.NewThemeConfig

private object ThemeConfigFallback : io.reactivex.b.f<Throwable, io.reactivex.l<out NewThemeConfig>> {
    /**
     * Every Throwable, of any type, maps to NewThemeConfig(null).
     */
    override fun a(t: Throwable): io.reactivex.k<NewThemeConfig> = io.reactivex.k.b(NewThemeConfig(null))
}
