package com.welrerel.feature.recommendcontenttab

import com.welrerel.repository.model.theme.Themes
import io.reactivex.functions.Function

/**
 * Any error becomes Themes(null, null), so the cause never reaches downstream.
 */
object ErrorToEmptyThemes : Function<Throwable, io.reactivex.s<out Themes>> {
    override fun apply(it: Throwable): io.reactivex.o<Themes> {
        return io.reactivex.o.a(Themes(null, null))
    }
}
