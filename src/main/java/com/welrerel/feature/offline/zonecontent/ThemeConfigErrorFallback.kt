package com.welrerel.feature.offline.zonecontent

import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.functions.Function
import io.reactivex.k
import io.reactivex.l

internal object ThemeConfigErrorFallback : Function<Throwable, l<out NewThemeConfig>> {

    override fun apply(throwable: Throwable): k<NewThemeConfig> {
        return k.b(NewThemeConfig(null))
    }

}
