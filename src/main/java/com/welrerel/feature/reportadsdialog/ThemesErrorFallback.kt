package com.welrerel.feature.reportadsdialog

import com.welrerel.repository.model.theme.Themes
import io.reactivex.b.f
import io.reactivex.o
import io.reactivex.s

/**
 * Any error becomes a Themes with both fields null instead of reaching the presenter as a failure.
 */
internal class ThemesErrorFallback : f<Throwable, s<out Themes>> {
    override fun a(it: Throwable): o<Themes> = o.a(Themes(null, null))
    companion object {
        // Holds no state, so one shared instance serves every subscription.
        val instance = ThemesErrorFallback()
    }
}
