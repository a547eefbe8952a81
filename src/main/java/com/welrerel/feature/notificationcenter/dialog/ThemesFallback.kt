package com.welrerel.feature.notificationcenter.dialog

import com.welrerel.repository.model.theme.Themes
import io.reactivex.o
import io.reactivex.s

// Replaces a loading error with an empty Themes
internal object ThemesFallback : io.reactivex.b.f<Throwable, s<out Themes>> {
    /**
     * The throwable is discarded; every error yields the same empty Themes.
     */
    override fun a(t: Throwable): o<Themes> {
        return o.a(Themes(null, null))
    }
}
