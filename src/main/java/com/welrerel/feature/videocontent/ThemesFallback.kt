package com.welrerel.feature.videocontent

import com.welrerel.repository.model.theme.Themes
import io.reactivex.functions.Function
import io.reactivex.o
import io.reactivex.s

object ThemesFallback : Function<Throwable, s<out Themes>> {

    /**
     * Ignores the throwable; every error yields Themes with both fields null.
     */
    override fun apply(throwable: Throwable): o<Themes> = o.a(Themes(null, null))
}
