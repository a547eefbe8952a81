/*
 * Error handler mapping any Throwable to a Single of Themes built from two nulls.
 */
package com.welrerel.feature.zonecontenttab

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

private object EmptyThemesFallback : Function<Throwable, SingleSource<out Themes>> {
    override fun apply(it: Throwable): Single<Themes> = Single.just(Themes(null, null))
}
