/*
 * Maps any Throwable to a Single of Themes(null, null), so a failure becomes a default value.
 */
package com.welrerel.feature.content

import com.welrerel.repository.model.theme.Themes

private object ThemesFallback : io.reactivex.functions.Function<Throwable, io.reactivex.SingleSource<out Themes>> {
    override fun apply(t: Throwable): io.reactivex.Single<Themes> = io.reactivex.Single.just(Themes(null, null))
}
