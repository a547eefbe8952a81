package com.welrerel.feature.zonecontenttab

import com.welrerel.repository.model.theme.Themes
import io.reactivex.o
import io.reactivex.s
import io.reactivex.b.f

/**
 * Discards any error and builds the result from Themes holding two nulls.
 */
private object EmptyThemesFallback : f<Throwable, s<out Themes>> {
    override fun a(it: Throwable): o<Themes> = o.a(Themes(null, null))
}
