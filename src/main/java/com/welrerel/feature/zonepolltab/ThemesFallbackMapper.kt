package com.welrerel.feature.zonepolltab

import com.welrerel.repository.model.theme.Themes
import io.reactivex.functions.Function

internal object ThemesFallbackMapper : Function<Throwable, io.reactivex.s<out Themes>> {
    override fun apply(it: Throwable): io.reactivex.o<Themes> {
        return io.reactivex.o.just(Themes(null, null))
    }
}
