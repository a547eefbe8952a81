package com.welrerel.feature.notificationcenter

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.functions.Function
import io.reactivex.k
import io.reactivex.l

internal object ThemeConfigFallback : Function<Throwable, l<out NewThemeConfig>> {

    override fun apply(it: Throwable): k<NewThemeConfig> {
        return k.b(NewThemeConfig(null))
    }

}
