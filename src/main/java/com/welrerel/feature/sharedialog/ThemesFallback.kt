package com.welrerel.feature.sharedialog

import com.welrerel.repository.model.theme.Themes
import io.reactivex.functions.Function
import io.reactivex.o
import io.reactivex.s

internal object ThemesFallback : Function<Throwable, s<out Themes>> {
    override fun apply(it: Throwable): s<out Themes> {
        return o.a(Themes(null, null))
    }
}
