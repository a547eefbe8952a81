package com.welrerel.feature.videocontent

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.functions.Function
import io.reactivex.k
import io.reactivex.l

object NewThemeConfigFallback : Function<Throwable, l<out NewThemeConfig>> {

    /**
     * Ignores the throwable; every error yields a NewThemeConfig built with null.
     */
    override fun apply(throwable: Throwable): k<NewThemeConfig> =
            k.b(NewThemeConfig(null))
}
