/*
 * Turns any themes loading error into a Themes built from two nulls, so the stream emits a value
 * instead of failing.
 */
package com.welrerel.feature.category

import com.welrerel.repository.model.theme.Themes
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

object ThemesErrorFallback : Function<Throwable, SingleSource<out Themes>> {
    override fun apply(t: Throwable): Single<Themes> {
        return Single.just(Themes(null, null))
    }

}
