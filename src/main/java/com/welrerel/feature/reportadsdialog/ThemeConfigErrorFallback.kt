package com.welrerel.feature.reportadsdialog

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.b.f
import io.reactivex.k
import io.reactivex.l

/**
 * Every error, whatever its kind, becomes a config built from null.
 */
internal class ThemeConfigErrorFallback : f<Throwable, l<out NewThemeConfig>> {
    override fun a(it: Throwable): k<NewThemeConfig> = k.b(NewThemeConfig(null))
    companion object {
        val instance = ThemeConfigErrorFallback()
    }
}
