package com.welrerel.feature.content

import com.welrerel.repository.model.theme.Themes

private object ThemesFallback : io.reactivex.b.f<Throwable, io.reactivex.s<out Themes>> {
    /**
     * Every Throwable, of any type, maps to Themes(null, null).
     */
    override fun a(t: Throwable): io.reactivex.o<Themes> = io.reactivex.o.a(Themes(null, null))
}
